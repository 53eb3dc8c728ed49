/*
 * Shows the about screen: an action bar with the app icon, an up arrow and a custom title view,
 * and an AboutFragment placed in the main layout's container. Pressing the up arrow closes the
 * activity.
 */
package com.quasarex.soccerclip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.quasarex.soccerclip.fragment.AboutFragment;

public class AboutActivity extends SherlockFragmentActivity {
	private static String TAG = "AboutActivity";
	protected ActionBar mActionbar;
	private String mVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mActionbar = getSupportActionBar();
		mActionbar.setIcon(R.drawable.icon);
		mActionbar.setDisplayShowTitleEnabled(false);
		mActionbar.setDisplayHomeAsUpEnabled(true);
		// The title view is inflated with a null parent, so its layout's root parameters are
		// dropped and the action bar applies its own; its text comes from the gioithieu string.
		View v = getLayoutInflater().inflate(R.layout.actionbar_title, null);
		((TextView) v).setText(getResources().getString(R.string.gioithieu));
		v.setSelected(true);
		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setCustomView(v);
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is looked up by the tag "fl" first, so after recreation the restored
		// fragment is reused and a second one is not stacked in the container.
		Fragment fl = fm.findFragmentByTag("fl");
		if (fl == null) {
			fl = new AboutFragment();
			fm.beginTransaction()
					.add(R.id.container, fl, "fl")
					.commitAllowingStateLoss();
			// Runs the add at once so the fragment exists before onCreate returns.
			fm.executePendingTransactions();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The up arrow finishes this activity, returning to the screen that launched it.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;

		}
		return result;
	}

}
