/*
 * Opens PlayerActivity the way a user does: MainActivity loads the shipped catalogue, the first
 * row is clicked, and the started intent builds the player through an ActivityController kept for
 * configuration changes. Setup waits until the player has set a video path. The tests then cover
 * part-by-part playback, tapping to show or hide the controls, the layout in each orientation, the
 * share intent and the ad request.
 */
package com.quasarex.soccerclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.android.gms.ads.AdRequest;
import com.quasarex.soccerclip.utils.Video;
import com.quasarex.soccerclip.widget.VideoView;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import stubs.ClipServer;

/** The player, opened from the list's first row (a clip in two parts). */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
	/**
	 * The common start of the first row's part URLs; the part number and ".mp4" follow it.
	 */
	static final String PARTS = "http://hn.24h.com.vn/video-ban-thang/arsenal-chelsea-c297a1001-";
	private ClipServer mServer;
	private ActivityController<PlayerActivity> mController;
	private PlayerActivity mPlayer;
	private VideoView mView;
	private ShadowVideoView mVideo;

	@Before
	public void openTheFirstRow() throws Exception {
		Host.newProcess();
		mServer = new ClipServer(ClipServer.CATALOGUE, 0).proxy();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// Waits until the list has laid out more than one child, so row 0 exists.
		Host.runUntil(() -> list.getChildCount() > 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The controller is kept so that configurationChange can be called on the same activity
		// later.
		mController = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		mPlayer = mController.get();
		mView = (VideoView) mPlayer.findViewById(R.id.videoview);
		mVideo = shadowOf(mView);
		// The path is set only after the player has read the clip's page, so the wait covers that
		// load.
		Host.runUntil(() -> mVideo.getVideoPath() != null);
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	@Test
	public void aRowPlaysItsClipPartAfterPart() {
		assertEquals("Arsenal - Chelsea: Rượt đuổi tỷ số nghẹt thở",
				((TextView) mPlayer.getSupportActionBar().getCustomView()).getText().toString());
		assertEquals(PARTS + "1.mp4", mVideo.getVideoPath());
		assertTrue(mView.isPlaying());
		// Calling the completion listener directly stands for a part ending. Part 1 moves on to
		// part 2, and after the last part the path stays on part 2.
		mVideo.getOnCompletionListener().onCompletion(null);
		assertEquals(PARTS + "2.mp4", mVideo.getVideoPath());
		mVideo.getOnCompletionListener().onCompletion(null);
		assertEquals(PARTS + "2.mp4", mVideo.getVideoPath());
	}

	private void tap() {
		// A touch-down at (5, 5) reaches VideoView.onTouchEvent, which toggles the controller.
		mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The action bar slides in or out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void aTapShowsOrHidesTheControlsAndTheButtonPausesAndResumes() {
		View controls = mPlayer.findViewById(R.id.video_controller);
		// The controls start visible, so the first tap hides them together with the action bar.
		tap();
		assertEquals(View.GONE, controls.getVisibility());
		assertFalse(mPlayer.getSupportActionBar().isShowing());
		tap();
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertTrue(mPlayer.getSupportActionBar().isShowing());

		Button button = (Button) mPlayer.findViewById(R.id.btn_pause);
		// While playing, the first click pauses and shows resume; the second starts again and
		// shows pause.
		button.performClick();
		assertFalse(mView.isPlaying());
		assertEquals(mPlayer.getString(R.string.resume), button.getText().toString());
		button.performClick();
		assertTrue(mView.isPlaying());
		assertEquals(mPlayer.getString(R.string.pause), button.getText().toString());
	}

	@Test
	public void landscapeFillsTheScreenAndPortraitGivesBackSixteenByNine() {
		View container = mPlayer.findViewById(R.id.mFlVideoContainer);
		// Adding the land qualifier and calling configurationChange makes the activity handle a
		// rotation.
		RuntimeEnvironment.setQualifiers("+land");
		mController.configurationChange();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
		// In landscape the container takes the display's full width and height, with no top
		// margin.
		assertEquals(mPlayer.getResources().getDisplayMetrics().widthPixels, params.width);
		assertEquals(mPlayer.getResources().getDisplayMetrics().heightPixels, params.height);
		assertEquals(0, params.topMargin);

		RuntimeEnvironment.setQualifiers("+port");
		mController.configurationChange();
		params = (RelativeLayout.LayoutParams) container.getLayoutParams();
		// In portrait the height comes back as width × 9 / 16, e.g. 720 px wide gives 405 px, with
		// a top margin above it.
		assertEquals(mPlayer.getResources().getDisplayMetrics().widthPixels * 9 / 16, params.height);
		assertTrue(params.topMargin > 0);
	}

	@Test
	public void shareSendsTheClipsLink() throws Exception {
		// The share provider hands its intent to ActivityChooserModel, a class of its package.
		Method get = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel")
				.getMethod("get", Context.class, String.class);
		// The class and its methods are not public, so reflection with setAccessible is needed.
		// The model is looked up under the provider's default history file name.
		get.setAccessible(true);
		Object model = get.invoke(null, mPlayer, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
		Method getIntent = model.getClass().getMethod("getIntent");
		getIntent.setAccessible(true);
		Intent share = (Intent) getIntent.invoke(model);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text has to equal the link of the Video the player was started with.
		assertEquals(((Video) mPlayer.getIntent().getSerializableExtra(PlayerActivity.EXTRA_VIDEO))
				.getLink(), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theAdBannerIsGivenItsRequest() {
		// The app stores the AdRequest it loads as the ad view's tag, and this check relies on
		// that.
		assertTrue(mPlayer.findViewById(R.id.adViewPlayer).getTag() instanceof AdRequest);
	}
}
