// Stand-in for the servers the app calls, which can't be reached here: the list API host, the
// host of the thumbnails it lists, and the mobile and desktop hosts of the clips' pages. It serves a catalogue of clips read from a JSON file (by default
// stubs/server/clips.json) and is reached through the JVM's http.proxyHost/http.proxyPort.
package stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ClipServer {
	public static final Path CATALOGUE = Paths.get("stubs/server/clips.json");
	static final String LIST = "http://clips.example/soccervideo/get_all_videos.php";
	static final int ITEM_PER_PAGE = 15;
	static final String DESKTOP_HOST = "hn.24h.com.vn";

	/** One clip of the catalogue: the list API's item fields. */
	static class Clip {
		String url_video;
		String title;
		String thumbnail;
		/** How many video files the clip's page links to. */
		int parts = 1;
	}

	private final List<Clip> mClips;
	private final byte[] mThumbnail;
	private final HttpServer mServer;

	/** Serves the catalogue on 127.0.0.1:port (0 picks a free port). */
	public ClipServer(Path catalogue, int port) throws IOException {
		mClips = new Gson().fromJson(Files.readString(catalogue),
				new TypeToken<List<Clip>>() {}.getType());
		mThumbnail = Files.readAllBytes(Paths.get("stubs/server/thumbnail.png"));
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	/** Points the JVM's HTTP proxy setting at this server. */
	public ClipServer proxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = exchange.getRequestHeaders().getFirst("Host");
		String url = "http://" + host + uri.getPath();
		String query = uri.getQuery() == null ? "" : uri.getQuery();
		if (url.equals(LIST) && query.matches("page=[1-9][0-9]{0,5}")) {
			int from = (Integer.parseInt(query.substring(5)) - 1) * ITEM_PER_PAGE;
			List<Clip> page = from < mClips.size()
					? mClips.subList(from, Math.min(from + ITEM_PER_PAGE, mClips.size()))
					: Collections.<Clip>emptyList();
			send(exchange, 200, "application/json; charset=utf-8",
					new Gson().toJson(Map.of("items", page)).getBytes(StandardCharsets.UTF_8));
			return;
		}
		for (Clip clip : mClips) {
			if (url.equals(clip.thumbnail)) {
				send(exchange, 200, "image/png", mThumbnail);
				return;
			}
			URI page = URI.create(clip.url_video);
			if (uri.getPath().equals(page.getPath())
					&& (host.equals(page.getHost()) || host.equals(DESKTOP_HOST))) {
				send(exchange, 200, "text/html; charset=utf-8",
						page(clip, host).getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The clip's page on its own (mobile) host: a script linking each part's mp4 and 3gp file by
	 * path. On the desktop host: an embedUrl link per part whose file= is the mp4's URL.
	 */
	private static String page(Clip clip, String host) {
		String base = URI.create(clip.url_video).getPath().replaceFirst("\\.html$", "");
		boolean mobile = !host.equals(DESKTOP_HOST);
		StringBuilder html = new StringBuilder("<html><head><title>").append(clip.title)
				.append("</title>").append(mobile ? "<script type=\"text/javascript\">document.write('" : "");
		for (int part = 1; part <= clip.parts; part++) {
			String file = base + "-" + part;
			html.append(mobile ? "<a href=\"" + file + ".mp4\">MP4</a><a href=\"" + file + ".3gp\">3GP</a>"
					: "<link itemprop=\"embedUrl\" href=\"http://" + host + "/player.swf?file=http://"
							+ host + file + ".mp4\">");
		}
		return html.append(mobile ? "');</script>" : "").append("</head><body><h1>")
				.append(clip.title).append("</h1></body></html>").toString();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
