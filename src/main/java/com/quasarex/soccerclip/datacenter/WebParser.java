/*
 * Scrapes HTML pages fetched by DataHelper into Results whose data is a list: Video entries for a
 * list page, or playable link strings for a clip page. parse dispatches on the method and, for
 * GET_VIDEO_LINK, on the quality and live values that getVideoLink put in the Params bundle. Any
 * other method gives null.
 */
package com.quasarex.soccerclip.datacenter;

import android.os.Bundle;
import android.util.Log;

import com.quasarex.soccerclip.Constants;
import com.quasarex.soccerclip.utils.SPManager;
import com.quasarex.soccerclip.utils.Utils;
import com.quasarex.soccerclip.utils.Video;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebParser {
	private static String TAG = "WebParser";
	/**
	 * A quality equal to SPManager.QUALITY_DESKTOP selects the desktop scraper; any other value
	 * selects the mobile one.
	 */
	public static Result parse(Document doc, Params params) {
		Result result = null;
		switch (params.getMethod()) {
		case GET_LIST_VIDEO:
			result = parseListVideo(doc);
			break;
		case GET_VIDEO_LINK:
			Bundle b = params.getExtraBundle();
			if (b.getString("quality").equals(SPManager.QUALITY_DESKTOP)){
				result = parseDesktopVideoLink(doc, b.getBoolean("live"));
			}else {
				result = parseMobileVideoLink(doc, b.getBoolean("live"));
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Takes elements whose class starts with newsItem, within elements whose id starts with block.
	 * Each item's anchors are tried in order until isEnoughData holds, each one overwriting the
	 * link, image and title. The first non-empty paragraph becomes the description. Items still
	 * lacking data are left out.
	 */
	private static Result parseListVideo(Document doc) {
		Elements elements = doc.select("[id^=block]").select(
				"[class^=newsItem]");
		List<Video> videos = new ArrayList<Video>();
		for (Element element : elements) {

			Elements childElements = element.getElementsByTag("a");

			Video video = new Video();
			for (Element e : childElements) {
				video.setLink(e.attr("href"));
				Elements imgElements = e.getElementsByTag("img");
				// Within an anchor, images are tried until one gives both a non-empty src and a
				// non-empty alt.
				for (Element imgE : imgElements) {
					video.setImage(imgE.attr("src"));
					video.setTitle(imgE.attr("alt"));
					if (video.getImage() != null && !video.getImage().equals("")
							&& video.getTitle() != null
							&& !video.getTitle().equals("")) {
						break;
					}
				}
				if (video.isEnoughData()) {
					break;
				}
			}

			Elements descElement = element.getElementsByTag("p");
			for (Element e : descElement) {
				String temp = e.text();
				if (!temp.equals("")) {
					video.setDesc(temp);
					break;
				}
			}
			if (video.isEnoughData()) {
				videos.add(video);
			}
		}

		return (new Result()).setData(videos);
	}
	
	/**
	 * Recorded clips: only the first inline script that contains an MP4 or 3GP link is scanned.
	 * Every href value in it is prefixed with the mobile host; MP4 links go to the first list and
	 * all others to the second. Live clips: hrefs of elements with class xemVideo are kept
	 * unchanged, and only MP4 or 3GP ones are kept.
	 */
	private static Result parseMobileVideoLink(Document doc, boolean live) {
		Log.e(TAG, "parseMobileVideoLink");
		List<String> links = new ArrayList<String>();
		List<String> links3GP = new ArrayList<String>();
		if (live == false) {
			Elements elements = doc.select("script[type=text/javascript]");
			for (Element e : elements) {
				String temp = e.toString();
				if (Utils.containsMp4Link(temp) || Utils.contains3gpLink(temp)) {
					int en = 0;
					while (true) {
						// href=" is 6 characters, so the value starts 6 after st and ends at the
						// next quote. For href="/a.mp4" at index 10, this gives substring(16, 22)
						// = "/a.mp4", and the next search starts from that closing quote.
						int st = temp.indexOf("href=\"", en);
						if (st == -1)
							break;
						en = temp.indexOf("\"", st + 7);
						if (en == -1)
							break;
						String link = temp.substring(st + 6, en);
						if (Utils.isMp4Link(link)) {
							links.add(Constants.SERVER_MOBILE_SHORT_URL + link);
						} else {
							links3GP.add(Constants.SERVER_MOBILE_SHORT_URL + link);
						}
					}
					break;
				}
			}
		} else {
			Elements videoClassElements = doc.getElementsByClass("xemVideo");
			for (Element element : videoClassElements) {
				String temp = element.attr("href");
				if (Utils.isMp4Link(temp)) {
					links.add(temp);
				} else if (Utils.is3gpLink(temp)) {
					links3GP.add(temp);
				}
			}
		}
		// Non-MP4 links are appended after the MP4 ones, so callers see MP4 links first.
		links.addAll(links3GP);
		return (new Result()).setData(links);
	}
	
	/**
	 * Recorded clips: each embedUrl link's href yields the text from just after file= through
	 * .mp4. For example, "p?file=v.mp4&x" gives substring(7, 12) = "v.mp4". Live clips: each row
	 * whose id starts with video and contains an MP4 link contributes at most one link, the first
	 * file= value that is an MP4 link.
	 */
	private static Result parseDesktopVideoLink(Document doc, boolean live) {
		List<String> links = new ArrayList<String>();
		if (live == false) {
			Elements elements = doc.select("link[itemprop=embedUrl]");
			for (Element element : elements) {
				String temp = element.attr("href");
				int start = temp.indexOf("file=");
				int end = temp.indexOf(".mp4");
				// The link is skipped when either marker is missing or the first .mp4 comes before
				// file=.
				if (start != -1 && end > start) {
					links.add(temp.substring(start + 5, end + 4));
				}
			}
		} else {
			Elements videoClassElements = doc.select("tr[id^=video]");
			for (Element e : videoClassElements) {
				String temp = e.toString();
				if (Utils.containsMp4Link(temp)) {
					int en = 0;
					while (true) {
						int st = temp.indexOf("file=", en);
						if (st == -1)
							break;
						// The value runs from just after file= to the next quote.
						en = temp.indexOf("\"", st + 7);
						if (en == -1)
							break;
						String link = temp.substring(st + 5, en);
						if (Utils.isMp4Link(link)) {
							links.add(link);
							break;
						}
					}
				}
			}
		}
		return (new Result()).setData(links);
	}
}
