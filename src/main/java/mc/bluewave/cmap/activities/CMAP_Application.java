package mc.bluewave.cmap.activities;

import android.app.Application;
import android.content.Context;

import mc.bluewave.cmap.R;
import mc.bluewave.cmap.models.AdminConfig;

/* App-wide state; the sender id and the backend URLs are settings */
public class CMAP_Application extends Application {

	public static String Project_ID;
	public static String REGISTRATION_ID = "";
	public static String LOGGIN;
	public static String PASSWORD;
	public static String PrivateSessionWebCookie = "";
	public static String CLASSIC_AUTH_URL;
	public static String EXTERNAL_WEB_PAGE_USER_CONTEXT_AUTH_URL;
	public static boolean _ShouldReceivePushNotifications, isClassicPrivate, isWebPrivate, isExternalPrivate;
	public static Context Notification_Context, Home_Context;
	public static AdminConfig config;

	@Override
	public void onCreate() {
		super.onCreate();
		Project_ID = getString(R.string.gcm_sender_id);
		CLASSIC_AUTH_URL = getString(R.string.classic_auth_url);
		EXTERNAL_WEB_PAGE_USER_CONTEXT_AUTH_URL = getString(R.string.external_auth_url);
	}
}
