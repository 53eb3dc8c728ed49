package com.quasarex.soccerclip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quasarex.soccerclip.datacenter.DataHelper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the app's host does between runs, for the tests and the start. */
final class Host {

	/**
	 * A new app process starts without the singletons of the last one; Robolectric keeps the
	 * classes of one sandbox, so they are dropped here.
	 */
	static void newProcess() throws ReflectiveOperationException {
		Field instance = DataHelper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Runs the main looper until the condition holds, at most ten seconds. */
	static void runUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("the main looper ran ten seconds", condition.getAsBoolean());
	}

	/** Opens the player on the intent and runs the main looper until its page has loaded. */
	static PlayerActivity play(Intent intent) throws InterruptedException {
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		View loading = player.findViewById(R.id.loading);
		runUntil(() -> loading.getVisibility() != View.VISIBLE);
		return player;
	}

	/** A catalogue of count plain clips, for the server stand-in. */
	static Path catalogue(int count) throws Exception {
		StringBuilder json = new StringBuilder("[");
		for (int i = 1; i <= count; i++) {
			json.append(i > 1 ? "," : "").append("{\"title\":\"Clip ").append(i)
					.append("\",\"url_video\":\"http://m.24h.com.vn/video-ban-thang/clip-c297a")
					.append(i).append(".html\",\"thumbnail\":\"http://clips.example/t/")
					.append(i).append(".png\"}");
		}
		Path file = Files.createTempFile("clips", ".json");
		Files.writeString(file, json.append("]").toString());
		return file;
	}
}
