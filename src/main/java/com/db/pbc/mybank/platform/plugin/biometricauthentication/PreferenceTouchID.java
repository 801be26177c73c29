/*
 * Static helpers that read and write string and int values in one private SharedPreferences file
 * named by PREFS_NAME. Writes use commit(), so each put finishes the disk write before returning.
 */
package com.db.pbc.mybank.platform.plugin.biometricauthentication;

import android.content.Context;
import android.content.SharedPreferences;

import ofv.r;

public class PreferenceTouchID {

	private static String PREFS_NAME;
	private static String EMPTY_STRING;

	static {
		r.a(PreferenceTouchID.class, 101);
	}

	public static SharedPreferences initializeSp(final Context context) {
		return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
	}
	
	public static void putStringPreferences(Context context,
			String lkey, String lvalue) {
		SharedPreferences.Editor lpref = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).edit();
		lpref.putString(lkey, lvalue);
		lpref.commit();
	}

	public static String getStringPreferences(Context context, String lKeyValue) {

		// A missing key returns whatever EMPTY_STRING currently holds.
		return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getString(
				lKeyValue, EMPTY_STRING);
	}

	public static int getIntPreferences(Context context, String lKeyValue) {
		// A missing key reads as -1, so a stored -1 cannot be told apart from no value.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(
				lKeyValue, -1);
	}

	public static void putIntPreferences(Context context,
										 String lkey, int lvalue) {
		SharedPreferences.Editor lpref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		lpref.putInt(lkey, lvalue);
		lpref.commit();
	}
}
