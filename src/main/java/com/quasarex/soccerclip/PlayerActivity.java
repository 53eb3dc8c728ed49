/*
 * Plays the video passed in the "e-vid" extra. On start it registers as an observer of the shared
 * DataHelper and asks it for the video's stream links at the saved quality. update() takes the
 * GET_VIDEO_LINK result and either plays the link at the current index or shows an error with a
 * retry hint, and onStop unregisters. When a clip ends, the completion listener moves on to the
 * next link of the same kind. Rotation switches the player container between a 16:9 box below the
 * action bar and full screen.
 */
package com.quasarex.soccerclip;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quasarex.soccerclip.datacenter.DataHelper;
import com.quasarex.soccerclip.datacenter.Method;
import com.quasarex.soccerclip.datacenter.Result;
import com.quasarex.soccerclip.utils.SPManager;
import com.quasarex.soccerclip.utils.UIUtils;
import com.quasarex.soccerclip.utils.Utils;
import com.quasarex.soccerclip.utils.Video;
import com.quasarex.soccerclip.widget.VideoController;
import com.quasarex.soccerclip.widget.VideoView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PlayerActivity extends SherlockFragmentActivity implements
		Observer {
	public static final String EXTRA_VIDEO = "e-vid";

	private ActionBar mActionbar;
	private VideoView mVideoView;
	private Video mVideo;
	private long mStartTime;
	private RelativeLayout.LayoutParams mContainerParams;

	private static String TAG = "PlayerActivity";

	private Intent mShareIntent;
	private ShareActionProvider mShareProvider;
	private String mQuality;
	private View mLayout;
	private boolean mError;
	private RelativeLayout mFlVideoContainer;
	private MenuItem mMenuItemShare;
	/**
	 * Stream links from the last successful request; null until one arrives, which is what makes
	 * onStart fetch them.
	 */
	private List<String> mVideoLinks;
	/**
	 * Read only by the completion listener, which follows a next link only when isMp4Link for it
	 * matches this value.
	 */
	private boolean mPlayingMP4 = true;
	private int mCurrentItemSelectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionbar = getSupportActionBar();
		mActionbar.setLogo(R.drawable.icon);
		mActionbar.setDisplayShowTitleEnabled(false);
		mActionbar.setDisplayHomeAsUpEnabled(true);
		mLayout = getLayoutInflater().inflate(R.layout.player, null);
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(mLayout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AdView adView = (AdView) mLayout.findViewById(R.id.adViewPlayer);
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);
		// Without the extra there is nothing to play; finishing inside onCreate also skips
		// onStart, so no request is made with a null video.
		if (!getIntent().hasExtra(EXTRA_VIDEO)) {
			finish();
		} else {
			mVideo = (Video) getIntent().getSerializableExtra(EXTRA_VIDEO);
			init();
			View v = getLayoutInflater()
					.inflate(R.layout.actionbar_title, null);
			((TextView) v).setText(mVideo.getTitle().replace("& quot;", "''"));
			v.setSelected(true);
			mActionbar.setDisplayShowCustomEnabled(true);
			mActionbar.setCustomView(v);
		}
	}

	private void init() {
		mQuality = SPManager.getStringValue(SPManager.QUALITY, SPManager.QUALITY_DESKTOP);
		mVideoView = (VideoView) findViewById(R.id.videoview);

		VideoController vc = new VideoController(
				findViewById(R.id.video_controller), mActionbar);
		mVideoView.setVideoController(vc);
		mVideoView.setOnCompletionListener(mOnCompletionListener);
		mFlVideoContainer = (RelativeLayout) findViewById(R.id.mFlVideoContainer);
		mContainerParams = (RelativeLayout.LayoutParams) mFlVideoContainer
				.getLayoutParams();
		int widthPortrait = Math.min(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		// The height is 9/16 of the shorter screen side, so it is the same whichever way the
		// device is held at launch: a 720x1280 screen gives 720*9/16 = 405 pixels.
		mContainerParams.height = widthPortrait * 9 / 16;
		TypedValue tv = new TypedValue();
		
		getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
		int actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
		// The top margin equals the theme's action bar height, placing the video just beneath the
		// bar; mContainerParams keeps these values for restoring the portrait layout.
		mContainerParams.topMargin = actionBarHeight;
		mFlVideoContainer.setLayoutParams(mContainerParams);
	}

	private void getData() {
		mStartTime = System.currentTimeMillis();
		// The observer is added before the request so a result delivered right away is not missed.
		DataHelper.getInstance().addObserver(PlayerActivity.this);
		DataHelper.getInstance().getVideoLink(mVideo, mQuality);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape gives the container the full display size and hides the status bar; portrait
		// restores the saved 16:9 params and shows the status bar again.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = getResources().getDisplayMetrics().heightPixels;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			mFlVideoContainer.setLayoutParams(params);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mFlVideoContainer.setLayoutParams(mContainerParams);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Links are fetched once per activity instance; after an earlier failure the error view is
		// hidden and the loading view shown before retrying.
		if (mVideoLinks == null) {
			if (mError) {
				UIUtils.toggleError(mLayout, false, null);
				UIUtils.toggleLoading(mLayout, true);
			}
			getData();
		}
	}

	@Override
	protected void onStop() {
		// Unregistering keeps results from reaching a stopped activity; onStart registers again
		// only while links are still missing.
		DataHelper.getInstance().deleteObserver(this);
		super.onStop();
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data != null) {
			Result result = (Result) data;

			// Results of other methods are ignored, since the shared DataHelper may report other
			// requests too.
			if (Method.GET_VIDEO_LINK.equals(result.getParams().getMethod())) {
				if (result.getError() == null) {
					mVideoLinks = (List<String>) result.getData();
					// A null or empty list counts as an error, with a live-specific message when
					// the video is live.
					if (mVideoLinks != null && mVideoLinks.size() > 0) {
						playVideo(false, mCurrentItemSelectedIndex);
						mError = false;
					} else {
						Resources res = getResources();
						if (mVideo.isLive()) {
							UIUtils.toggleError(
									mLayout,
									true,
									res.getString(R.string.no_data_live)
											+ res.getString(R.string.error_action_tap_to_retry));
						} else {
							UIUtils.toggleError(
									mLayout,
									true,
									res.getString(R.string.no_data)
											+ res.getString(R.string.error_action_tap_to_retry));
						}
						mError = true;
					}
				} else {
					// A failed request shows the error's text for this context followed by the
					// retry hint.
					mError = true;
					UIUtils.toggleError(mLayout, true, result.getError()
							.toString(getApplicationContext())
							+ getResources().getString(
									R.string.error_action_tap_to_retry));
				}
				// The loading view is hidden in every GET_VIDEO_LINK outcome.
				UIUtils.toggleLoading(mLayout, false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.player, menu);
		mShareProvider = (ShareActionProvider) menu.findItem(R.id.menu_share)
				.getActionProvider();
		mShareProvider.setShareIntent(mShareIntent = createShareIntent());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == R.id.menu_share) {
			mShareProvider.setShareIntent(mShareIntent);
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			handled = false;
		}

		return handled;
	}

	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, mVideo.getLink());
		return shareIntent;
	}

	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Example: with links [a.mp4, b.mp4, c.3gp] and isMp4Link true only for the MP4 ones,
			// a ends and b plays at index 1; when b ends, c is a different kind so playback stops.
			// The index is incremented before playVideo reads it.
			if (mCurrentItemSelectedIndex < mVideoLinks.size() - 1
					&& mPlayingMP4 == Utils.isMp4Link(mVideoLinks
							.get(mCurrentItemSelectedIndex + 1))) {
				playVideo(true, ++mCurrentItemSelectedIndex);
			}

		}
	};

	private void playVideo(boolean stopBeforePlay, int position) {
		if (stopBeforePlay) {
			// A loaded clip is stopped only when switching; the first play from update() passes
			// false.
			mVideoView.stopPlayback();
		}
		mVideoView.setVideoPath(mVideoLinks.get(position));
		mVideoView.start();
	}

}
