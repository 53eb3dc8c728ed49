/*
 * Reads the JSON list response with a streaming reader into a Result. Its data is a list of Video,
 * and its extra Bundle holds the message and status fields. parse selects a handler by method. The
 * handler walks the top-level object and passes the items array to parseListVideos, which reads
 * each element with parseVideo.
 */
package com.quasarex.soccerclip.datacenter;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.quasarex.soccerclip.utils.Video;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class Parser {

	private static final String TAG = "Parser";

	public static Result parse(InputStream inputStream, Params params) {
		JsonReader reader = null;
		try {
			reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "parse");
		Result result = null;
		// Both branches parse a list. DataHelper sends GET_VIDEO_LINK responses to WebParser, so
		// only list requests reach this switch.
		switch (params.getMethod()) {
		case GET_LIST_VIDEO:
			result = parseListVideoReponse(reader);
			break;
		default:
			result = parseListVideoReponse(reader);
			break;
		}
		return result;
	}

	/**
	 * Reads the top-level object and skips unknown fields. Malformed JSON, or a value of an
	 * unexpected type, gives SERVER_ERROR with whatever was parsed so far.
	 */
	private static Result parseListVideoReponse(JsonReader reader) {
		Result result = new Result();
		Bundle b = new Bundle();
		try {
			reader.beginObject();

			while (reader.hasNext()) {
				String name = reader.nextName();
				
				// Null values are skipped before the name checks, so nextString and nextInt never
				// see a null; a null items field leaves the data unset.
				if (reader.peek() == JsonToken.NULL){
					reader.skipValue();
					continue;
				}
				
				// The Bundle is attached only in the message and msg branches. success or status
				// without either message never reaches the Result; if they appear before a
				// message, they are included through the shared Bundle.
				if (name.equals("message")) {
					String msg = reader.nextString();
					Log.e(TAG, msg);
					b.putString("message", msg);
					result.setExtraBundle(b);
				}else if (name.equals("msg")) {
					String msg = reader.nextString();
					Log.e(TAG, msg);
					b.putString("msg", msg);
					result.setExtraBundle(b);
				}else if (name.equals("success")) {
					b.putInt("success", reader.nextInt());
				}else if (name.equals("status")) {
					b.putInt("status", reader.nextInt());
				} else if (name.equals("items")) {
					List<Video> videos = parseListVideos(reader);
					if (videos != null) {
						result.setData(videos);
					}
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException | IllegalStateException | NumberFormatException e) {
			result.setError(Error.SERVER_ERROR);
		}
		return result;
	}

	private static List<Video> parseListVideos(JsonReader reader)
			throws IOException {
		
		List<Video> videos = new ArrayList<Video>();
		
		// If items is not an array, this throws IllegalStateException. The caller then records
		// SERVER_ERROR, and the list read so far is not set.
		reader.beginArray();
		while (reader.hasNext()) {
			Video video = parseVideo(reader);
			if (video != null) {
				videos.add(video);
			}
		}
		reader.endArray();
		return videos;
	}

	/**
	 * Sets the link from url_video, the title from title and the image from thumbnail. Other
	 * fields and nulls are skipped, so missing fields stay unset. Never returns null.
	 */
	private static Video parseVideo(JsonReader reader) throws IOException {
		Video video = new Video();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			
			if (reader.peek() == JsonToken.NULL) {
				reader.skipValue();
				continue;
			}
			
			if (name.equals("url_video")) {
				video.setLink(reader.nextString());
			} else if (name.equals("title")) {
				video.setTitle(reader.nextString());
			} else if (name.equals("thumbnail")) {
				video.setImage(reader.nextString());
			} else {
				reader.skipValue();
			}
		}

		reader.endObject();
		return video;
	}

}
