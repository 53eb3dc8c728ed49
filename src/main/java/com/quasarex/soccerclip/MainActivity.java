/*
 * Entry screen that hosts ListVideoFragment, keeps the screen on and installs ExceptionHandler as
 * the default uncaught-exception handler. The back key asks for confirmation in a dialog before
 * the activity finishes. ExceptionHandler starts this activity again with an "error" extra after a
 * crash.
 */
package com.quasarex.soccerclip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.quasarex.soccerclip.fragment.ListVideoFragment;

public class MainActivity extends SherlockFragmentActivity {
	private static String TAG = "MainActivity";
	private ActionBar mActionbar;
	private ShareActionProvider mSharePV;
	private Intent mShareIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Installed before the fragment is added, so a crash during the fragment's setup is
		// reported as well.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		FragmentManager fm = getSupportFragmentManager();
		// Reusing the fragment found under the tag "fl" avoids adding a second list on top of one
		// restored after recreation.
		Fragment fl = fm.findFragmentByTag("fl");
		if (fl == null) {
			fl = new ListVideoFragment();
			fm.beginTransaction()
					.add(R.id.container, fl,
							"fl").commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
		mActionbar = getSupportActionBar();
		mActionbar.setLogo(R.drawable.icon);
		mActionbar.setDisplayShowTitleEnabled(true);
		mActionbar.setDisplayHomeAsUpEnabled(true);
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: returning true skips the default handling that would finish the
		// activity, and only the dialog's positive button calls finish().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.exit_confirm));
			builder.setPositiveButton("Có",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.this.finish();
						}
					});
			builder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The negative button does nothing more; the dialog closes by itself after a
					// button click.
					return;
				}
			});
			builder.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
