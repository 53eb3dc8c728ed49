package com.quasarex.soccerclip;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarex.soccerclip.widget.VideoView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ClipServer;

/**
 * The start (README): the server stand-in of stubs/ (the catalogue given as -Dcatalogue, or the
 * shipped one) behind the JVM's proxy setting, the app's launcher activity in its host, its main
 * looper run while it loads, then what the screen shows; with -Drow=N, what the player shows
 * once that row is tapped. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class Start {

	@Test
	public void start() throws Exception {
		String catalogue = System.getProperty("catalogue");
		ClipServer server = new ClipServer(catalogue == null ? ClipServer.CATALOGUE
				: Paths.get(catalogue), 0).proxy();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View loading = activity.findViewById(R.id.loading_layout);
		Host.runUntil(() -> loading.getVisibility() != View.VISIBLE);
		// Thumbnails arrive after the rows.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("== " + activity.getString(R.string.app_name));
		print(activity.getWindow().getDecorView());
		String row = System.getProperty("row");
		if (row != null) {
			ListView list = (ListView) activity.findViewById(android.R.id.list);
			int position = Integer.parseInt(row);
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
			PlayerActivity player = Host.play(shadowOf(activity).getNextStartedActivity());
			System.out.println("== player");
			print(player.getWindow().getDecorView());
			System.out.println("playing: "
					+ shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoPath());
		}
		server.stop();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view.getId() == R.id.iv_thumbnail) {
			System.out.println("  [thumbnail " + (((ImageView) view).getDrawable() != null
					? "loaded]" : "not loaded]"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
