/*
 * Checks WebParser.parse on inline HTML for each kind of page, chosen by the quality and live
 * flags. It then plays pages served by ClipServer through Host.play, to check what mobile quality
 * plays and which error each failing page shows.
 */
package com.quasarex.soccerclip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quasarex.soccerclip.datacenter.Method;
import com.quasarex.soccerclip.datacenter.Params;
import com.quasarex.soccerclip.datacenter.WebParser;
import com.quasarex.soccerclip.utils.SPManager;
import com.quasarex.soccerclip.utils.Video;
import com.quasarex.soccerclip.widget.VideoView;

import java.util.Arrays;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import stubs.ClipServer;

/** The rules the player rests on: WebParser's pages, the quality's page, the page's errors. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

	/**
	 * The flags go in as the params' extra bundle under "quality" and "live", and only the parsed
	 * data is returned.
	 */
	private static Object links(String html, String quality, boolean live) {
		Bundle b = new Bundle();
		b.putString("quality", quality);
		b.putBoolean("live", live);
		return WebParser.parse(Jsoup.parse(html), new Params(Method.GET_VIDEO_LINK)
				.setExtraBundle(b)).getData();
	}

	/**
	 * Host.play returns once the player's loading view is hidden, after a success or an error.
	 */
	private static PlayerActivity play(String page) throws Exception {
		Video video = new Video();
		video.setTitle("Clip");
		video.setLink("http://m.24h.com.vn/video-ban-thang/" + page);
		return Host.play(new Intent().putExtra(PlayerActivity.EXTRA_VIDEO, video));
	}

	@Test
	public void webParserReadsEachKindOfPage() {
		// Desktop, not live: each embedUrl link gives its "file" query value, cut before the next
		// "&", in page order.
		assertEquals(Arrays.asList("http://v.example/a-1.mp4", "http://v.example/a-2.mp4"),
				links("<link itemprop=embedUrl href='http://d.example/p.swf?file=http://v.example/a-1.mp4&x=1'>"
						+ "<link itemprop=embedUrl href='http://d.example/p.swf?file=http://v.example/a-2.mp4'>",
						"desktop", false));
		// Desktop, live: in the video1 row the .flv link is dropped and only the .mp4 is kept.
		assertEquals(Arrays.asList("http://v.example/b.mp4"),
				links("<table><tr id=video1><td><a href=\"p.swf?file=http://v.example/a.flv\">"
						+ "<a href=\"p.swf?file=http://v.example/b.mp4\"></td></tr></table>", "desktop", true));
		// Mobile: relative links from the script are made absolute on the site's mobile host, and
		// the .mp4 parts come before the .3gp. The first script has no links, and the c.mp4 of the
		// last script is not returned.
		assertEquals(Arrays.asList("http://m.24h.com.vn/a.mp4", "http://m.24h.com.vn/b.mp4",
				"http://m.24h.com.vn/a.3gp"),
				links("<script type=text/javascript>var n = 1;</script><script type=text/javascript>"
						+ "w('<a href=\"/a.3gp\"><a href=\"/a.mp4\"><a href=\"/b.mp4\">');</script>"
						+ "<script type=text/javascript>w('<a href=\"/c.mp4\">');</script>", "mobile", false));
		// Mobile 3gp, live: xemVideo anchors are read, the .mp4 is listed before the .3gp, and the
		// .flv is dropped.
		assertEquals(Arrays.asList("http://l.example/b.mp4", "http://l.example/a.3gp"),
				links("<a class=xemVideo href='http://l.example/a.3gp'></a><a class=xemVideo "
						+ "href='http://l.example/c.flv'></a><a class=xemVideo href='http://l.example/b.mp4'></a>",
						"mobile_3gp", true));
	}

	@Test
	public void mobileQualityPlaysTheMobilePagesMp4PartsOnly() throws Exception {
		Host.newProcess();
		ClipServer server = new ClipServer(ClipServer.CATALOGUE, 0).proxy();
		// The quality is stored before the player opens, so the player reads the mobile page.
		SPManager.setStringValue(SPManager.QUALITY, SPManager.QUALITY_MOBILE);
		PlayerActivity player = play("arsenal-chelsea-c297a1001.html");
		// The server can stop here because the page has already loaded.
		server.stop();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoview));
		String parts = "http://m.24h.com.vn/video-ban-thang/arsenal-chelsea-c297a1001-";
		assertEquals(parts + "1.mp4", video.getVideoPath());
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(parts + "2.mp4", video.getVideoPath());
		// As on desktop, once the last part ends the path stays on part 2.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(parts + "2.mp4", video.getVideoPath());
	}

	@Test
	public void aPageWithoutLinksOrAnUnknownPageShowsItsError() throws Exception {
		Host.newProcess();
		ClipServer server = new ClipServer(ClipServer.CATALOGUE, 0).proxy();
		// A known page that has no video links shows no_data plus the retry text.
		PlayerActivity player = play("hagl-ha-noi-c297a1020.html");
		String retry = player.getString(R.string.error_action_tap_to_retry);
		assertEquals(player.getString(R.string.no_data) + retry,
				((TextView) player.findViewById(R.id.tv_error)).getText().toString());
		// A page the server does not know shows error_server plus the retry text instead.
		player = play("khong-co-c297a9999.html");
		server.stop();
		assertEquals(player.getString(R.string.error_server) + retry,
				((TextView) player.findViewById(R.id.tv_error)).getText().toString());
	}
}
