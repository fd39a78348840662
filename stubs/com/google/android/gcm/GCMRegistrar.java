package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's GCMRegistrar, which no registry serves. It keeps the
 * registration id and the "registered on server" flag in SharedPreferences, and plays the push
 * service: register and unregister deliver their answer to the app's own service that declares
 * the REGISTRATION action.
 */
public final class GCMRegistrar {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String ID_KEY = "regId";
	private static final String ON_SERVER_KEY = "onServer";

	private static SharedPreferences prefs(Context cxt) {
		return cxt.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	public static void checkDevice(Context cxt) {
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API Level 8");
	}

	public static void checkManifest(Context cxt) {
		if (cxt.getPackageManager().resolveService(registration(cxt), 0) == null)
			throw new IllegalStateException("No service handles " + REGISTRATION);
	}

	/* The push service answers with a new registration id */
	public static void register(Context cxt, String... senderIds) {
		cxt.startService(registration(cxt).putExtra("registration_id", senderIds[0] + ":" + UUID.randomUUID()));
	}

	public static void unregister(Context cxt) {
		cxt.startService(registration(cxt).putExtra("unregistered", cxt.getPackageName()));
	}

	private static Intent registration(Context cxt) {
		return new Intent(REGISTRATION).setPackage(cxt.getPackageName());
	}

	public static String getRegistrationId(Context cxt) {
		return prefs(cxt).getString(ID_KEY, "");
	}

	static void setRegistrationId(Context cxt, String id) {
		prefs(cxt).edit().putString(ID_KEY, id).commit();
	}

	public static boolean isRegisteredOnServer(Context cxt) {
		return prefs(cxt).getBoolean(ON_SERVER_KEY, false);
	}

	public static void setRegisteredOnServer(Context cxt, boolean flag) {
		prefs(cxt).edit().putBoolean(ON_SERVER_KEY, flag).commit();
	}
}
