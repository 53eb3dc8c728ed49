/*
 * Runs HTTP requests off the main thread and passes each parsed Result to registered observers. A
 * public call builds Params and a URL. excute then starts an HttpTask unless a task for that URL
 * is already in mPoolExcutingTask. The task checks connectivity and opens the connection, and
 * request sends a GET or POST and reads the body with the JSON Parser or the HTML WebParser
 * depending on the method. Failures come back as Results carrying an Error, not as exceptions. At
 * most three tasks run at once; a fourth pushes the eldest out and queues a copy of it, and each
 * finished task starts one queued task.
 */
package com.quasarex.soccerclip.datacenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.quasarex.soccerclip.Constants;
import com.quasarex.soccerclip.FVApplication;
import com.quasarex.soccerclip.utils.SPManager;
import com.quasarex.soccerclip.utils.Video;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jsoup.Jsoup;

public class DataHelper extends Observable {

	private static final String TAG = "DataHelper";
	public static final int INITIAL_SIZE = 15;

	/**
	 * volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly built instance.
	 */
	private volatile static DataHelper mInstance;

	/**
	 * Most tasks kept running at once; removeEldestEntry enforces it.
	 */
	private final int MAX_SIZE_POOL = 3;
	/**
	 * Used as both the connect and the read timeout, in milliseconds (15 s).
	 */
	private final int TIME_OUT_CONNECTION = 15000;

	/**
	 * Running tasks keyed by URL, oldest first. excute skips a URL already present, so a repeat
	 * request for a running URL is dropped, not queued.
	 */
	private LinkedHashMap<String, HttpTask> mPoolExcutingTask = new LinkedHashMap<String, HttpTask>(
			MAX_SIZE_POOL) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(
				java.util.Map.Entry<String, HttpTask> eldest) {
			// When a put raises the size to 4, the eldest task is cancelled (which queues a copy
			// in mWaitingTask) and its entry removed, leaving 3.
			if (size() > MAX_SIZE_POOL) {
				eldest.getValue().cancelTask();
				return true;
			}
			return false;
		}
	};
	/**
	 * Tasks pushed out of the pool wait here in FIFO order until a running task finishes.
	 */
	private Queue<HttpTask> mWaitingTask = new ConcurrentLinkedQueue<HttpTask>();

	private ConnectivityManager mCm;

	/**
	 * Looks up the connectivity service once, from the application context.
	 */
	private DataHelper() {
		mCm = (ConnectivityManager) FVApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * The outer check avoids locking once the instance exists; the inner check stops two threads
	 * that both saw null from building two instances.
	 */
	public static DataHelper getInstance() {
		if (mInstance == null) {
			synchronized (DataHelper.class) {
				if (mInstance == null) {
					mInstance = new DataHelper();
				}
			}
		}
		return mInstance;
	}

	@SuppressLint("NewApi")
	private void excute(String url, Params params) {
		if (mPoolExcutingTask.get(url) == null) {
			HttpTask task = new HttpTask(url, params);
			mPoolExcutingTask.put(url, task);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(Void[]) null);
			} else {
				task.execute((Void[]) null);
			}
		}
	}

	@SuppressLint("NewApi")
	private void excute(String url, Map<String, String> data, Params params) {
		if (mPoolExcutingTask.get(url) == null) {
			HttpTask task = new HttpTask(url, params, data);
			mPoolExcutingTask.put(url, task);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(Void[]) null);
			} else {
				task.execute((Void[]) null);
			}
		}
	}

	/**
	 * A non-null postData is sent as a POST body; otherwise the request is a GET. Status 200 or
	 * 201 is parsed, and any other status yields a Result with SERVER_ERROR. Returns null only if
	 * the chosen parser returns null. I/O exceptions propagate to doInBackground, which maps them
	 * to error Results.
	 */
	private Result request(HttpURLConnection conn, String postData,
			Params params) throws SocketTimeoutException,
			FileNotFoundException, IOException {

		if (postData != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = new BufferedOutputStream(
					conn.getOutputStream());
			out.write(postData.getBytes());
			out.flush();
			out.close();
		} else {
			conn.setRequestMethod("GET");
		}

		// This call sends the request and blocks until the status arrives, so the timeouts take
		// effect here.
		int httpCode = conn.getResponseCode();
		if (httpCode == HttpURLConnection.HTTP_OK
				|| httpCode == HttpURLConnection.HTTP_CREATED) {
			// Both parsers finish reading this stream before the finally block in doInBackground
			// disconnects.
			InputStream in = new BufferedInputStream(conn.getInputStream());
			// Clip pages are HTML, read by WebParser; everything else is the JSON API.
			Result fvResult = params.getMethod() == Method.GET_VIDEO_LINK ? WebParser.parse(
					Jsoup.parse(ConvertStreamToString(in), conn.getURL().toString()), params)
					: Parser.parse(in, params);
			if (fvResult == null) {
				return null;
			}
			// The attached Params let observers tell which request this Result answers.
			fvResult.setParams(params);
			return fvResult;
		} else {
			Result result = new Result();
			result.setParams(params);
			result.setError(Error.SERVER_ERROR);
			return result;
		}
	}

	/**
	 * Reads the whole stream as UTF-8 in 1024-char chunks. A null stream, or an IOException
	 * partway through, gives an empty string and discards any text already read.
	 */
	public String ConvertStreamToString(InputStream inputStream) {

		if (inputStream != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(
						inputStream, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} catch (IOException e) {
				return "";
			}
			return writer.toString();
		} else {
			return "";
		}
	}

	/**
	 * One request. doInBackground performs it and returns a Result. onPostExecute then runs on the
	 * main thread, frees the pool slot, starts one waiting task and notifies observers. The
	 * connection is held in a field so cancelTask can disconnect it.
	 */
	private class HttpTask extends AsyncTask<Void, Void, Result> {
		String mUrl;
		Params mParams;
		Map<String, String> mDataPost;
		HttpURLConnection mHttpUrlConnection;

		public HttpTask(String url, Params params) {
			mUrl = url;
			mParams = params;
		}

		public HttpTask(String url, Params params, Map<String, String> datapost) {
			mUrl = url;
			mDataPost = datapost;
			mParams = params;
		}

		public String getUrl() {
			return mUrl;
		}

		/**
		 * Disconnects so a blocked read fails, then cancels. A new HttpTask with the same URL,
		 * params and post data is queued because an AsyncTask can be executed only once.
		 */
		public void cancelTask() {
			if (mHttpUrlConnection != null) {
				mHttpUrlConnection.disconnect();
			}
			this.cancel(true);
			// Add back to the waiting task
			mWaitingTask.add(new HttpTask(mUrl, mParams, mDataPost));
		}

		@Override
		protected Result doInBackground(Void... params) {
			// If there is no active network, or it is neither connected nor connecting, the result
			// is NETWORK_NO_CONNECTION and no connection is opened.
			if (mCm.getActiveNetworkInfo() == null
					|| !mCm.getActiveNetworkInfo().isConnectedOrConnecting()) {
				Result result = new Result();
				result.setError(Error.NETWORK_NO_CONNECTION);
				result.setParams(mParams);
				return result;
			}
			Result result = null;
			// The catches are ordered subclass first: FileNotFoundException maps to SERVER_ERROR,
			// SocketTimeoutException to NETWORK_TIMED_OUT, and any other IOException to
			// NETWORK_ERROR.
			try {
				URL url = new URL(mUrl);
				mHttpUrlConnection = (HttpURLConnection) url.openConnection();
				mHttpUrlConnection.setConnectTimeout(TIME_OUT_CONNECTION);
				mHttpUrlConnection.setReadTimeout(TIME_OUT_CONNECTION);
				mHttpUrlConnection.setDoInput(true);
				result = request(mHttpUrlConnection, getParamsString(mDataPost),
						mParams);
			} catch (FileNotFoundException fe) {
				result = new Result();
				result.setError(Error.SERVER_ERROR);
				result.setParams(mParams);
			} catch (SocketTimeoutException se) {
				result = new Result();
				result.setError(Error.NETWORK_TIMED_OUT);
				result.setParams(mParams);
			} catch (IOException e) {
				result = new Result();
				result.setError(Error.NETWORK_ERROR);
				result.setParams(mParams);
			} finally {
				if (mHttpUrlConnection != null) {
					mHttpUrlConnection.disconnect();
				}
			}
			return result;
		}

		@SuppressLint({ "NewApi", "NewApi" })
		@Override
		protected void onPostExecute(Result result) {
			// The slot is freed first so the size check below can promote one waiting task; each
			// finished task starts at most one.
			mPoolExcutingTask.remove(mUrl);
			if (mPoolExcutingTask.size() < MAX_SIZE_POOL) {
				HttpTask task = mWaitingTask.poll();
				if (task != null) {
					// The size is below three at this point, so this put never triggers an
					// eviction.
					mPoolExcutingTask.put(task.getUrl(), task);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								(Void[]) null);
					} else {
						task.execute((Void[]) null);
					}
				}
			}
			// Without setChanged, notifyObservers does nothing. Observers get the Result on the
			// main thread, and it is null when a parser returned null.
			setChanged();
			notifyObservers(result);
		}
	}

	/**
	 * Joins key=value pairs with '&'. Values are URL-encoded as UTF-8 and keys are left as they
	 * are, so {q: "a b"} gives "q=a+b". A null map gives null, which makes request use GET.
	 */
	private String getParamsString(Map<String, String> params) {
		if (params != null) {
			String ret = "";
			for (String key : params.keySet()) {
				String value = params.get(key);
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ret += key + "=" + value + "&";
			}
			// Removes the trailing '&' the loop leaves.
			ret = ret.substring(0, ret.length() - 1);
			return ret;
		} else {
			return null;
		}
	}

	/**
	 * Fills the page into the URL template, so page 2 ends the URL with page=2. Observers receive
	 * a Result whose method is GET_LIST_VIDEO.
	 */
	public void getListVideo(int page) {
		Params params = new Params(Method.GET_LIST_VIDEO);
		String url = String.format(Urls.GET_LIST_VIDEO, page);
		excute(url, params);
	}

	/**
	 * Reads the video's page on the desktop host for quality "desktop", on the mobile host
	 * otherwise. The links arrive through the observers.
	 */
	public void getVideoLink(Video video, String quality) {
		// WebParser reads these two keys to choose the desktop or mobile scraper and the live or
		// recorded path.
		Bundle b = new Bundle();
		b.putString("quality", quality);
		b.putBoolean("live", video.isLive());
		Params params = new Params(Method.GET_VIDEO_LINK).setExtraBundle(b);
		String host = SPManager.QUALITY_DESKTOP.equals(quality) ? Constants.SERVER_DESKTOP_SHORT_URL
				: Constants.SERVER_MOBILE_SHORT_URL;
		excute(host + video.getLink().replaceFirst("^https?://[^/]*", ""), params);
	}

}
