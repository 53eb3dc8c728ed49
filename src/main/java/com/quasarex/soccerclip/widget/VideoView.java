/*
 * Subclass of the platform VideoView that, once given a VideoController, registers itself as that
 * controller's player and shows or hides the controls on each touch-down.
 */
package com.quasarex.soccerclip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The player's video surface. A tap shows or hides its VideoController.
 */
public class VideoView extends android.widget.VideoView {
	private VideoController mController;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoController(VideoController controller) {
		mController = controller;
		controller.setPlayer(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && mController != null) {
			mController.toggle();
		}
		// Every touch event is consumed, with or without a controller, and only ACTION_DOWN
		// toggles, so one tap toggles once.
		return true;
	}
}
