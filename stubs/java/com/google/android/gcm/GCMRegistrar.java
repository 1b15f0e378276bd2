/*
 * Stand-in for the GCM client library, which no registry serves. There is no push service: the
 * checks pass, and register() only records a local id, so getRegistrationId answers "" until then.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private static final String PREFS = "gcm_stand_in";
	private static final String KEY_ID = "registration_id";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// The id is stored at once, built from senderIds[0] alone, whereas the real library
		// receives it later from the GCM service.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_ID, "local-" + senderIds[0]).commit();
	}
}
