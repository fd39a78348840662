package mc.bluewave.cmap.dal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;

import mc.bluewave.cmap.activities.CMAP_Application;
import mc.bluewave.cmap.models.AdminConfig;

public class Preferences {

	public static final String NAME = "CMAP_Preferences";
	public static final String FROM_BG_KEY = "FromBg";
	public static final String SESSION_COOKIE_KEY = "SessionCookie";
	public static final String ADMIN_CONFIG_KEY = "AdminConfig";

	private SharedPreferences prefs;

	public Preferences(Context cxt) {
		prefs = cxt.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void setFromBg(boolean fromBg) {
		prefs.edit().putBoolean(FROM_BG_KEY, fromBg).commit();
	}

	public String getSessionCookie() {
		return prefs.getString(SESSION_COOKIE_KEY, "");
	}

	public void setSessionCookie(String cookie) {
		prefs.edit().putString(SESSION_COOKIE_KEY, cookie).commit();
	}

	public void emptySessionCookie() {
		setSessionCookie("");
	}

	/* The stored admin configuration into CMAP_Application.config, null when none is stored */
	public void getAdminConfig() throws JSONException {
		String json = prefs.getString(ADMIN_CONFIG_KEY, null);
		CMAP_Application.config = json == null ? null : new AdminConfig(json);
	}
}
