/*
 * Checks the pieces under the list: Parser.parse on raw JSON bytes, ListVideoFragment.removeVideo
 * on a list built by hand, and DataHelper's merging of repeated requests for the same page, whose
 * results are collected through an observer.
 */
package com.quasarex.soccerclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quasarex.soccerclip.datacenter.DataHelper;
import com.quasarex.soccerclip.datacenter.Error;
import com.quasarex.soccerclip.datacenter.Method;
import com.quasarex.soccerclip.datacenter.Params;
import com.quasarex.soccerclip.datacenter.Parser;
import com.quasarex.soccerclip.datacenter.Result;
import com.quasarex.soccerclip.fragment.ListVideoFragment;
import com.quasarex.soccerclip.utils.Video;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ClipServer;

/** The rules the list rests on: Parser, the list's filter, DataHelper's requests. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

	/**
	 * The JSON is encoded as UTF-8 and parsed as a GET_LIST_VIDEO request.
	 */
	private static Result parse(String json) {
		return Parser.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)),
				new Params(Method.GET_LIST_VIDEO));
	}

	private static Video video(String title, String link) {
		Video video = new Video();
		video.setTitle(title);
		video.setLink(link);
		return video;
	}

	@Test
	public void parserSkipsNullsAndUnknownFieldsAndFailsOnBadJson() {
		// Inside "items", a null field leaves the Video's value null, and fields the parser does
		// not know are skipped whatever their type.
		Result result = parse("{\"status\":null,\"more\":[1],\"items\":[{\"title\":null,"
				+ "\"url_video\":\"http://m.example/a.html\",\"views\":{\"n\":1},"
				+ "\"thumbnail\":\"http://m.example/a.png\"}]}");
		assertNull(result.getError());
		@SuppressWarnings("unchecked")
		List<Video> videos = (List<Video>) result.getData();
		assertEquals(1, videos.size());
		assertNull(videos.get(0).getTitle());
		assertEquals("http://m.example/a.html", videos.get(0).getLink());
		assertEquals("http://m.example/a.png", videos.get(0).getImage());

		// A null "items" gives neither an error nor data: getData is null, not an empty list.
		Result empty = parse("{\"items\":null}");
		assertNull(empty.getError());
		assertNull(empty.getData());

		// Truncated JSON, HTML, a top-level array and an object without "items" each give
		// SERVER_ERROR.
		assertEquals(Error.SERVER_ERROR, parse("{\"items\":[{\"title\":\"A\"}").getError());
		assertEquals(Error.SERVER_ERROR, parse("<html></html>").getError());
		assertEquals(Error.SERVER_ERROR, parse("[]").getError());
		assertEquals(Error.SERVER_ERROR, parse("{\"status\":\"ok\"}").getError());
	}

	@Test
	public void filterRemovesNeighbouringLiveClipsAndCompilations() {
		List<Video> videos = new ArrayList<Video>();
		videos.add(video("TRỰC TIẾP Việt Nam - Lào", "http://m.example/a.html"));
		videos.add(video("MU - Liverpool", "http://m.example/truc-tiep-mu.html"));
		videos.add(video("TOP 5 bàn thắng", "http://m.example/b.html"));
		videos.add(video("Pha cứu thua đẹp nhất", "http://m.example/c.html"));
		videos.add(video("Trực tiếp: Top 10 bàn thắng", "http://m.example/d.html"));
		videos.add(video("Top 5 pha bóng", "http://m.example/e.html"));
		new ListVideoFragment().removeVideo(videos);
		// Five of the six clips are removed. Only the one titled with the mixed-case live prefix
		// and Top 10 stays, so a change to the filter has to keep this outcome.
		assertEquals(1, videos.size());
		assertEquals("Trực tiếp: Top 10 bàn thắng", videos.get(0).getTitle());
	}

	@Test
	public void oneRequestRunsPerUrl() throws Exception {
		// This class has no @Before, so the test clears the singleton itself.
		Host.newProcess();
		ClipServer server = new ClipServer(ClipServer.CATALOGUE, 0).proxy();
		List<Object> results = new ArrayList<Object>();
		// Every Result that DataHelper notifies is collected in order.
		DataHelper.getInstance().addObserver((observable, data) -> results.add(data));
		// Page 1 is asked for twice and page 2 once; the second request for page 1 must not
		// produce a result of its own.
		DataHelper.getInstance().getListVideo(1);
		DataHelper.getInstance().getListVideo(1);
		DataHelper.getInstance().getListVideo(2);
		Host.runUntil(() -> results.size() == 2);
		// Waits a little longer and drains the looper, so a late third result would still be
		// counted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
		assertEquals(2, results.size());
		// Page 1 has 15 clips and page 2 has 5. The sizes are summed so the order of the two
		// results does not matter.
		assertEquals(15 + 5, ((List<?>) ((Result) results.get(0)).getData()).size()
				+ ((List<?>) ((Result) results.get(1)).getData()).size());
	}
}
