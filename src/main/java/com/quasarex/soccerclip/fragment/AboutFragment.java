/*
 * Builds the about screen as one TextView: the about_text string is formatted with the versionName
 * the package manager reports for this app.
 */
package com.quasarex.soccerclip.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quasarex.soccerclip.R;

/**
 * Says what the app is and which version runs.
 */
public class AboutFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView view = (TextView) inflater.inflate(R.layout.about, container,
				false);
		String version;
		try {
			version = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the text is still formatted, with an empty version.
			version = "";
		}
		view.setText(getString(R.string.about_text, version));
		return view;
	}
}
