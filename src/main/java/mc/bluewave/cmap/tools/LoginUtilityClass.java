/*
 * Login and session helpers: obtaining and uploading the push token, detecting public (anonymous)
 * users, setting the authentication-mode flags and trimming the stored web session cookie. All of
 * them read or write static CMAP_Application state: LOGGIN, PASSWORD, the
 * isClassicPrivate/isWebPrivate/isExternalPrivate flags and PrivateSessionWebCookie. The token
 * upload runs GetPushToken, then either registration (with the later onRegistered callback calling
 * sendPushToken) or sendPushToken directly. sendTokenThread then posts a form in the background,
 * and mHandler logs the reply.
 */
package mc.bluewave.cmap.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import mc.bluewave.cmap.activities.CMAP_Application;
import mc.bluewave.cmap.dal.Preferences;
import mc.bluewave.cmap.models.NameValuePair;

public class LoginUtilityClass {

	public static final String PUSH_KEY = "mobilitypushtoken";
	public final static String LOG_KEY = "userName";
	public final static String PWS_KEY = "passWord";
	public final static String USER_LN_KEY = "userLanguage";

	private Context context;

	public LoginUtilityClass(Context ctx) {
		this.context = ctx;
	}

	public void GetPushToken() {
		// When offline this does nothing at all, not even the toast that CheckRegistrationForGCM
		// shows. Any GCMRegistrar exception is swallowed too.
		boolean isInternetPresent = RemoteUtilityClass.isInternetOn(context);
		try {
			if (isInternetPresent) {
				GCMRegistrar.checkDevice(context);
				GCMRegistrar.checkManifest(context);
				// Unlike CheckRegistrationForGCM, an already stored id is uploaded again here.
				if (GCMRegistrar.isRegisteredOnServer(context)) {
					CMAP_Application.REGISTRATION_ID = GCMRegistrar.getRegistrationId(context);
					if (UtilityClass.IsNullOrEmpty(CMAP_Application.REGISTRATION_ID))
						GcmUtilityClass.registerForGCM(context);
					else {
						CMAP_Application._ShouldReceivePushNotifications = true;
						sendPushToken();
					}
				} else {
					GcmUtilityClass.registerForGCM(context);
				}
			}
		} catch (Exception e) {
		}
	}

	public void sendPushToken() {
		try {
			// Upload happens only when all three hold: the device is online, the server flag is
			// set, and the id is non-empty. Otherwise the call returns silently.
			if (RemoteUtilityClass.isInternetOn(context) && GCMRegistrar.isRegisteredOnServer(context) && !UtilityClass.IsNullOrEmpty(CMAP_Application.REGISTRATION_ID)) {
				CMAP_Application._ShouldReceivePushNotifications = true;
				// Create Parameters List
				ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
				// Push Token
				parameters.add(new NameValuePair(PUSH_KEY, CMAP_Application.REGISTRATION_ID));
				sendTokenThread(parameters);
			}
		} catch (Exception exc) {
		}
	}

	public static String getUserCxtUrl(boolean IsPublic) {
		// Public callers always get CLASSIC_AUTH_URL. Private callers get
		// EXTERNAL_WEB_PAGE_USER_CONTEXT_AUTH_URL only in external mode, so for example IsPublic
		// false with isExternalPrivate false still yields CLASSIC_AUTH_URL.
		return IsPublic ? CMAP_Application.CLASSIC_AUTH_URL : (CMAP_Application.isExternalPrivate) ? CMAP_Application.EXTERNAL_WEB_PAGE_USER_CONTEXT_AUTH_URL : CMAP_Application.CLASSIC_AUTH_URL;
	}

	private void sendTokenThread(final ArrayList<NameValuePair> parameters) {
		// In classic mode the stored login and password are appended to the caller's list, so the
		// list passed in is modified.
		if (CMAP_Application.isClassicPrivate) {
			parameters.add(new NameValuePair(LOG_KEY, CMAP_Application.LOGGIN));
			parameters.add(new NameValuePair(PWS_KEY, CMAP_Application.PASSWORD));
		}
		// The private-context URL is always used here, whatever the current user type.
		RemoteUtilityClass.performOnBackgroundThread(context, mHandler, "PushToken", getUserCxtUrl(false), RemoteUtilityClass.FormBody("PushToken", parameters), null, null);
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs this object. A
	 * LoginUtilityClass must therefore be created on a thread that has a Looper, such as the main
	 * thread.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle messageReply = msg.getData();
			// The background request is expected to put its reply under "RESPONSE"; the reply is
			// only logged.
			String bundleResult = messageReply.getString("RESPONSE");
			UtilityClass.Log("[Send Push Response]", "" + bundleResult, Log.VERBOSE);
		}
	};

	public static boolean IsUserPublic(String LOGGIN) {
		// A null or empty login counts as public, and so does "anonymous" in any letter case.
		return UtilityClass.IsNullOrEmpty(LOGGIN) ? true : LOGGIN.equalsIgnoreCase("anonymous");
	}

	public static boolean IsUserPublic() {
		return IsUserPublic(CMAP_Application.LOGGIN);
	}

	public static void setPublicUser() {
		CMAP_Application.LOGGIN = "anonymous";
		CMAP_Application.PASSWORD = "anonymous";
	}

	/**
	 * Blank credentials also make IsUserPublic return true, because an empty login counts as
	 * public.
	 */
	public static void initUserCredentials() {
		CMAP_Application.LOGGIN = "";
		CMAP_Application.PASSWORD = "";
	}

	public static boolean isPrivateSessionCookiesNotEmpty(Preferences cxt_prefs) {
		return !UtilityClass.IsNullOrEmpty(cxt_prefs.getSessionCookie());
	}

	/**
	 * This checks two sources: the stored preference cookie and the in-memory
	 * PrivateSessionWebCookie. In external mode any non-empty stored cookie is enough. Other modes
	 * also need "APAL" in the in-memory string.
	 */
	public static boolean isPrivateSessionCookiesExistAndNotEmpty(Preferences cxt_prefs) {
		if (CMAP_Application.isExternalPrivate)
			return isPrivateSessionCookiesNotEmpty(cxt_prefs);
		return isPrivateSessionCookiesNotEmpty(cxt_prefs) && CMAP_Application.PrivateSessionWebCookie.contains("APAL");
	}

	public static void ResetWebSessionCookies(Context cxt, Preferences cxt_prefs, Bundle extras) {
		// Login, public logout and item authentication drop the whole cookie. An expired session
		// resets the request managers first, then prunes: external mode clears the cookie, web
		// mode keeps only the APAL entry, and classic mode leaves it as is.
		if ((extras.getBoolean("LogIn", false)) || (extras.getBoolean("LogOutPublic", false)) || extras.getBoolean("Item_Auth", false)) {
			cxt_prefs.emptySessionCookie();
			RemoteUtilityClass.ResetRequestManagers(cxt);
		} else if (extras.getBoolean("session_expired", false)) {
			RemoteUtilityClass.ResetRequestManagers(cxt);
			if (isPrivateSessionCookiesNotEmpty(cxt_prefs)) {
				if (CMAP_Application.isExternalPrivate) {
					cxt_prefs.emptySessionCookie();
				} else if (CMAP_Application.isWebPrivate) {
					// keep only the APAL cookie
					cxt_prefs.setSessionCookie(getAPALCookie());
				}
			}
		}
	}

	public static void ResetWebSessionCookies(Context cxt, Preferences cxt_prefs) {
		// If a cookie is stored and the in-memory string mentions APAL, the APAL entry is kept
		// only when it contains "token"; otherwise the cookie is cleared and the managers are
		// reset. A stored cookie without APAL is left untouched, and no stored cookie just resets
		// the managers.
		if (isPrivateSessionCookiesNotEmpty(cxt_prefs)) {
			if (CMAP_Application.PrivateSessionWebCookie.contains("APAL")) {
				String APAL = getAPALCookie();
				if (UtilityClass.IsNullOrEmpty(APAL) || !APAL.contains("token")) {
					cxt_prefs.emptySessionCookie();
					RemoteUtilityClass.ResetRequestManagers(cxt);
				} else
					cxt_prefs.setSessionCookie(APAL);
			}
		} else
			RemoteUtilityClass.ResetRequestManagers(cxt);
	}

	/* Extracts the APAL entry from the stored web session cookie string */
	private static String getAPALCookie() {
		// For example, "SID=1;APAL=token=ab" splits into "SID=1" and "APAL=token=ab". The limit of
		// 2 on the "=" split keeps the value as "token=ab", giving "APAL=token=ab;". If several
		// entries match, the last one wins, and with no match the result is "".
		String[] keyValueSets = CMAP_Application.PrivateSessionWebCookie.split(";");
		String APAL = "";
		for (String keyValueStr : keyValueSets) {
			String[] keyValue = keyValueStr.split("=", 2);
			String key = keyValue[0];
			if (key.equalsIgnoreCase("APAL")) {
				String value = "";
				// An entry with no "=" has one part, so a bare "APAL" becomes "APAL=;".
				if (keyValue.length > 1)
					value = keyValue[1];
				APAL = key + "=" + value + ";";
			}
		}
		return APAL;
	}

	public static void _SetAuthenticationMode(String AuthenticationType) {
		try {
			// Each flag needs a case-insensitive exact match, so an unknown type turns all three
			// off. A null type throws on the first line, and the catch then leaves all three flags
			// as they were.
			CMAP_Application.isClassicPrivate = AuthenticationType.equalsIgnoreCase("classic");
			CMAP_Application.isWebPrivate = AuthenticationType.equalsIgnoreCase("web");
			CMAP_Application.isExternalPrivate = AuthenticationType.equalsIgnoreCase("external");
		} catch (Exception e) {
		}
	}

	public static boolean isWebCookies() {
		// Any non-classic mode with a non-empty cookie counts here, while isInternalWebCookies
		// below also requires web mode.
		return (!CMAP_Application.isClassicPrivate && !UtilityClass.IsNullOrEmpty(CMAP_Application.PrivateSessionWebCookie));
	}

	public static boolean isInternalWebCookies() {
		return (CMAP_Application.isWebPrivate && !UtilityClass.IsNullOrEmpty(CMAP_Application.PrivateSessionWebCookie));
	}
}
