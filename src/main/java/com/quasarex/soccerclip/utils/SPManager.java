/*
 * Reads and writes string values in one private SharedPreferences file, always through the
 * application context taken from FVApplication, so callers pass no Context. The constants give a
 * quality key and three values that can be stored under it.
 */
package com.quasarex.soccerclip.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quasarex.soccerclip.FVApplication;

public class SPManager {
    public static final String SP_NAME = "futbolvideos";
    
    public static final String QUALITY = "quality";
    public static final String QUALITY_MOBILE = "mobile";
    public static final String QUALITY_MOBILE_3GP = "mobile_3gp";
	public static final String QUALITY_DESKTOP = "desktop";
    
    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
    
    private static SharedPreferences.Editor getSPEditor(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
    }
    
    /**
     * Each call opens a new editor; commit writes synchronously and returns whether the write
     * succeeded.
     */
    public static boolean setStringValue(String SPKey, String value) {
        return getSPEditor(FVApplication.getInstance().getApplicationContext())
                .putString(SPKey, value)
                .commit();
    }
    
    /**
     * Returns defaultValue when the key has not been stored.
     */
    public static String getStringValue(String SPkey, String defaultValue) {
        return getSP(FVApplication.getInstance().getApplicationContext())
                .getString(SPkey, defaultValue);
    }    
}
