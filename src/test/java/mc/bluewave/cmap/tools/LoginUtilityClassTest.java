package mc.bluewave.cmap.tools;

import static mc.bluewave.cmap.activities.CMAP_Application.*;
import static mc.bluewave.cmap.tools.LoginUtilityClass.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mc.bluewave.cmap.dal.Preferences;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilityClassTest {

	private static final String COOKIE = "SID=ab;APAL=token=xy";

	private final Context cxt = RuntimeEnvironment.getApplication();
	private final Preferences prefs = new Preferences(cxt);
	private final OkHttpClient client = new OkHttpClient();

	@Before
	public void signedOut() {
		_SetAuthenticationMode("");
		initUserCredentials();
		PrivateSessionWebCookie = COOKIE;
		prefs.setSessionCookie(COOKIE);
		RemoteUtilityClass.client = client;
	}

	private static String mode() {
		return "" + isClassicPrivate + isWebPrivate + isExternalPrivate;
	}

	@Test
	public void authenticationModeAndUser() {
		_SetAuthenticationMode("CLASSIC");
		assertEquals("truefalsefalse", mode());
		_SetAuthenticationMode("Web");
		_SetAuthenticationMode(null);
		assertEquals("falsetruefalse", mode());
		_SetAuthenticationMode("external");
		assertEquals("falsefalsetrue", mode());
		assertTrue(IsUserPublic());
		assertEquals(CLASSIC_AUTH_URL, getUserCxtUrl(true));
		assertEquals(EXTERNAL_WEB_PAGE_USER_CONTEXT_AUTH_URL, getUserCxtUrl(false));
		_SetAuthenticationMode("kerberos");
		assertEquals("falsefalsefalse", mode());
		assertEquals(CLASSIC_AUTH_URL, getUserCxtUrl(false));
		setPublicUser();
		assertTrue(IsUserPublic());
		assertFalse(IsUserPublic("jdoe"));
	}

	private void reset(String extra, String mode) {
		Bundle extras = new Bundle();
		extras.putBoolean(extra, true);
		_SetAuthenticationMode(mode);
		prefs.setSessionCookie(COOKIE);
		RemoteUtilityClass.client = client;
		ResetWebSessionCookies(cxt, prefs, extras);
	}

	@Test
	public void signInAndSessionExpiry() {
		for (String extra : new String[] { "LogIn", "LogOutPublic", "Item_Auth" }) {
			reset(extra, "web");
			assertEquals("", prefs.getSessionCookie());
			assertNull(RemoteUtilityClass.client);
		}
		reset("Other", "web");
		assertEquals(COOKIE, prefs.getSessionCookie());
		assertSame(client, RemoteUtilityClass.client);
		reset("session_expired", "classic");
		assertEquals(COOKIE, prefs.getSessionCookie());
		assertNull(RemoteUtilityClass.client);
		reset("session_expired", "web");
		assertEquals("APAL=token=xy;", prefs.getSessionCookie());
		reset("session_expired", "external");
		assertEquals("", prefs.getSessionCookie());
	}

	@Test
	public void keepOnlyAnApalTokenCookie() {
		ResetWebSessionCookies(cxt, prefs);
		assertEquals("APAL=token=xy;", prefs.getSessionCookie());
		PrivateSessionWebCookie = "SID=ab";
		ResetWebSessionCookies(cxt, prefs);
		assertEquals("APAL=token=xy;", prefs.getSessionCookie());
		assertSame(client, RemoteUtilityClass.client);
		PrivateSessionWebCookie = "SID=ab;APAL=none";
		ResetWebSessionCookies(cxt, prefs);
		assertEquals("", prefs.getSessionCookie());
		assertNull(RemoteUtilityClass.client);
		RemoteUtilityClass.client = client;
		ResetWebSessionCookies(cxt, prefs);
		assertNull(RemoteUtilityClass.client);
	}

	@Test
	public void cookieQueries() {
		assertTrue(isWebCookies());
		assertFalse(isInternalWebCookies());
		assertTrue(isPrivateSessionCookiesExistAndNotEmpty(prefs));
		PrivateSessionWebCookie = "SID=ab";
		assertFalse(isPrivateSessionCookiesExistAndNotEmpty(prefs));
		_SetAuthenticationMode("external");
		assertTrue(isPrivateSessionCookiesExistAndNotEmpty(prefs));
		prefs.emptySessionCookie();
		assertFalse(isPrivateSessionCookiesExistAndNotEmpty(prefs));
		_SetAuthenticationMode("web");
		assertTrue(isInternalWebCookies());
		_SetAuthenticationMode("classic");
		assertFalse(isWebCookies());
		PrivateSessionWebCookie = "";
		_SetAuthenticationMode("web");
		assertFalse(isWebCookies() || isInternalWebCookies());
	}
}
