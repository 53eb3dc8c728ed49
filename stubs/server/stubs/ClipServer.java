// Stand-in for the servers the app calls, which can't be reached here: the list API host and the
// host of the thumbnails it lists. It serves a catalogue of clips read from a JSON file (by default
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

	/** One clip of the catalogue: the list API's item fields. */
	static class Clip {
		String url_video;
		String title;
		String thumbnail;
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
		String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + uri.getPath();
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
		}
		send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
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
