/*
 * Shows or hides a loading view and an error message inside a given layout by looking up fixed
 * ids. toggleError inflates its ViewStub on first use and reuses the inflated TextView afterwards.
 */
package com.quasarex.soccerclip.utils;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quasarex.soccerclip.R;

public class UIUtils {
	
	public static void toggleLoading(View loadingParent, boolean show) {
		View v = loadingParent.findViewById(R.id.loading_layout);
		// Layouts may use either of two ids for the loading view; if neither exists the call does
		// nothing.
		if (v == null) {
			v = loadingParent.findViewById(R.id.loading);
		}
		if (v != null) {
			v.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	
	public static void toggleError(View listviewParent, boolean show, String msg) {
		
		if (show) {
			// Hide loading layout
			UIUtils.toggleLoading(listviewParent, false);
    		
    		// Once inflated, the stub leaves the hierarchy, so later calls find null here and look
    		// up tv_error instead.
    		View view = listviewParent.findViewById(R.id.vs_error);
    		
    		if (view != null && view instanceof ViewStub) {
    			// First time, inflates view stub
    			view = ((ViewStub) view).inflate();
    		}
    		else if (view == null) {
    			view = listviewParent.findViewById(R.id.tv_error);
    			if (view != null) {
    				// Already inflated view stub
    				view.setVisibility(View.VISIBLE);
    			}
    		}
    		
    		((TextView) view).setText(msg);
    	}
    	else {
    		// Hiding uses INVISIBLE, so the error text keeps its space in the layout.
    		View view = listviewParent.findViewById(R.id.tv_error);
    		if (view != null) {
    			view.setVisibility(View.INVISIBLE);
    		}
    	}
	}	
}
