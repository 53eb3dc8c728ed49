/*
 * Request descriptor copied onto its Result so observers can match responses; the optional Bundle
 * carries extra inputs.
 */
package com.quasarex.soccerclip.datacenter;

import android.os.Bundle;

public class Params {
	private Method mMethod;
	private Bundle mExtraBundle;
	
	public Params(Method method) {
		mMethod = method;
	}
	
	public Method getMethod() {
		return mMethod;
	}
	public void setMethod(Method method) {
		mMethod = method;
	}
	public Bundle getExtraBundle() {
		return mExtraBundle;
	}
	/**
	 * Returns this so the call can be chained after construction.
	 */
	public Params setExtraBundle(Bundle extraBundle) {
		mExtraBundle = extraBundle;
		return this;
	}
}
