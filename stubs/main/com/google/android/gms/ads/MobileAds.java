/*
 * Stand-in for AdMob's start-up (an ad service, not rebuilt here): there is nothing to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

	public static void initialize(Context context, String applicationId) {
	}
}
