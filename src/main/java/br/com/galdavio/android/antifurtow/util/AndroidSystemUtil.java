package br.com.galdavio.android.antifurtow.util;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * Facts about this installation that the app keeps.
 */
public class AndroidSystemUtil {

	static final String REGISTRATION_ID = "registration_id";

	/**
	 * The push registration id that the server last accepted, or "" before the first one.
	 */
	public static String getRegistrationId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(REGISTRATION_ID, "");
	}
}
