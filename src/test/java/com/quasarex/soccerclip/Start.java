package com.quasarex.soccerclip;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start (README): the app's launcher activity in its host, its main looper run while it
 * loads, then what the screen shows. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View loading = activity.findViewById(R.id.loading_layout);
		for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
			run();
		}
		for (int i = 0; i < 20; i++) {
			run();
		}
		System.out.println("== " + activity.getString(R.string.app_name));
		print(activity.getWindow().getDecorView());
	}

	private static void run() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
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
