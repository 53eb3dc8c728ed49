package com.quasarex.soccerclip.datacenter;

import android.os.Bundle;

/**
 * What a request gives back to the observers: its Params, an Error or the parsed data, and an
 * optional extra bundle.
 */
public class Result {
	private Params mParams;
	private Error mError;
	private Object mData;
	private Bundle mExtraBundle;

	public Params getParams() {
		return mParams;
	}

	public void setParams(Params params) {
		mParams = params;
	}

	public Error getError() {
		return mError;
	}

	public void setError(Error error) {
		mError = error;
	}

	public Object getData() {
		return mData;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public Result setData(Object data) {
		mData = data;
		return this;
	}

	public void setExtraBundle(Bundle extraBundle) {
		mExtraBundle = extraBundle;
	}
}
