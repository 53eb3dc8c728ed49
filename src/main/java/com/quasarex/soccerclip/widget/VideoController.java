/*
 * Ties a controls view, the action bar and the pause button to one VideoView. toggle() shows or
 * hides the controls and the action bar together, and the button switches playback and relabels
 * itself. setPlayer must be called before the button is tapped, because the click handler reads
 * mPlayer.
 */
package com.quasarex.soccerclip.widget;

import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.quasarex.soccerclip.R;

/**
 * Shows or hides the player's controls together with the action bar. Its button pauses and
 * resumes the video.
 */
public class VideoController {
	private final View mControls;
	private final ActionBar mActionBar;
	private final Button mPauseButton;
	private VideoView mPlayer;

	public VideoController(View controls, ActionBar actionBar) {
		mControls = controls;
		mActionBar = actionBar;
		mPauseButton = (Button) controls.findViewById(R.id.btn_pause);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label names what the next tap will do: resume after a pause, pause after a
				// start.
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					mPauseButton.setText(R.string.resume);
				} else {
					mPlayer.start();
					mPauseButton.setText(R.string.pause);
				}
			}
		});
	}

	void setPlayer(VideoView player) {
		mPlayer = player;
	}

	void toggle() {
		// Only the controls' visibility is checked, and the action bar is set to match it.
		if (mControls.getVisibility() == View.VISIBLE) {
			mControls.setVisibility(View.GONE);
			mActionBar.hide();
		} else {
			mControls.setVisibility(View.VISIBLE);
			mActionBar.show();
		}
	}
}
