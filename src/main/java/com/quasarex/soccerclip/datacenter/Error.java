/*
 * Failure kinds a Result can carry; toString(Context) turns each one into a localized message from
 * the app's string resources.
 */
package com.quasarex.soccerclip.datacenter;

import android.content.Context;
import android.content.res.Resources;

import com.quasarex.soccerclip.R;

public enum Error {
	NETWORK_NO_CONNECTION, NETWORK_TIMED_OUT, NETWORK_ERROR, SERVER_ERROR, PARSER_ERROR;
	
	public String toString(Context context) {
		String result;
		Resources res = context.getResources();
		switch (this) {
		case NETWORK_NO_CONNECTION:
			result = res.getString(R.string.error_no_connection);
			break;
		case NETWORK_TIMED_OUT:
			result = res.getString(R.string.error_connection_timed_out);
			break;
		case NETWORK_ERROR:
			result = res.getString(R.string.error_network);
			break;
		case SERVER_ERROR:
			result = res.getString(R.string.error_server);
			break;
		case PARSER_ERROR:
			result = res.getString(R.string.error_parser);
			break;
		default:
			// Every constant has its own case; this branch falls back to the server-error message.
			result = res.getString(R.string.error_server);
			break;
		}
		return result;
	}
}
