package mc.bluewave.cmap.tools;

import static mc.bluewave.cmap.activities.CMAP_Application.*;
import static mc.bluewave.cmap.tools.GcmUtilityClass.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import backend.BackendServer;
import mc.bluewave.cmap.R;
import mc.bluewave.cmap.activities.*;
import mc.bluewave.cmap.dal.Preferences;
import mc.bluewave.cmap.receivers.GCMIntentService;

/* The test plays the host: it runs the intents that the GCM stand-in started */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private BackendServer backend;

	@Before
	public void signedIn() throws Exception {
		backend = new BackendServer();
		CLASSIC_AUTH_URL = backend.url("/classic");
		EXTERNAL_WEB_PAGE_USER_CONTEXT_AUTH_URL = backend.url("/external");
		REGISTRATION_ID = "";
		LOGGIN = "jdoe";
		PASSWORD = "secret";
		LoginUtilityClass._SetAuthenticationMode("classic");
		RemoteUtilityClass.notifCount = 0;
	}

	@After
	public void stop() {
		backend.stop();
	}

	private StartManager start(Intent intent) {
		return Robolectric.buildActivity(StartManager.class, intent).setup().get();
	}

	private void deliver(Intent... intents) {
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		for (Intent intent : intents)
			service.onHandleIntent(intent);
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;)
			service.onHandleIntent(intent);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private String register() throws InterruptedException {
		start(null);
		deliver();
		String token = REGISTRATION_ID;
		await(() -> "jdoe".equals(backend.tokens.get(token)));
		return token;
	}

	@Test
	public void startRegistersAndSendsTheToken() throws Exception {
		String token = register();
		assertTrue(_ShouldReceivePushNotifications);
		// Registered with an id: the token is resent at once
		backend.tokens.clear();
		_ShouldReceivePushNotifications = false;
		LoginUtilityClass._SetAuthenticationMode("external");
		start(null);
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(_ShouldReceivePushNotifications);
		await(() -> "".equals(backend.tokens.get(token)));
	}

	@Test
	public void publicUserHasPushesOffAndTheBarCleared() {
		bar.notify(NOTIFICATION_ID, new Notification());
		_ShouldReceivePushNotifications = true;
		LOGGIN = "AnonyMous";
		start(null);
		assertFalse(_ShouldReceivePushNotifications);
		assertEquals(0, shadowOf(bar).size());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void checkRegistration() throws Exception {
		StartManager start = start(null);
		assertNotNull(shadowOf(app).getNextStartedService()); // requested, not delivered
		CheckRegistrationForGCM(start); // registered without an id
		deliver();
		assertFalse(REGISTRATION_ID.isEmpty());
		_ShouldReceivePushNotifications = false;
		CheckRegistrationForGCM(start); // with an id
		assertTrue(_ShouldReceivePushNotifications);
		assertNull(shadowOf(app).getNextStartedService());
		GCMRegistrar.setRegisteredOnServer(app, false);
		CheckRegistrationForGCM(start); // not registered, online
		assertNotNull(shadowOf(app).getNextStartedService());
		GCMRegistrar.setRegisteredOnServer(app, false);
		offline();
		CheckRegistrationForGCM(start);
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		registergcm(start); // offline: nothing is sent
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void unregisterClearsTheIdAndTheBar() throws Exception {
		register();
		bar.notify(NOTIFICATION_ID, new Notification());
		unregisterFromGCM(Notification_Context);
		deliver();
		assertEquals("", REGISTRATION_ID);
		assertEquals(0, shadowOf(bar).size());
	}

	private void error(String errorId) {
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", errorId));
	}

	@Test
	public void gcmErrors() {
		start(null);
		shadowOf(app).clearStartedServices();
		error("ACCOUNT_MISSING");
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		error("INVALID_SENDER");
		assertEquals("Google Cloud Messages:\nINVALID SENDER", ShadowToast.getTextOfLatestToast());
		error("SERVICE_NOT_AVAILABLE"); // recoverable
		assertEquals("Google Cloud Messages:\nSERVICE NOT AVAILABLE", ShadowToast.getTextOfLatestToast());
		LoginUtilityClass.setPublicUser();
		error("PHONE_REGISTRATION_ERROR");
		assertEquals(2, ShadowToast.shownToastCount());
	}

	private Intent push(String message) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
	}

	private String shownCount(Intent intent) {
		ViewGroup content = Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get().findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	public void pushShowsNotificationAndCounts() throws Exception {
		String token = register();
		backend.addNotification(token);
		_ShouldReceivePushNotifications = false;
		deliver(push("Muted"));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(bar).size());
		assertEquals(0, RemoteUtilityClass.notifCount);
		_ShouldReceivePushNotifications = true;
		deliver(push("Hello"));
		await(() -> RemoteUtilityClass.notifCount == 1);
		backend.addNotification(token);
		deliver(push("World"));
		Notification notification = shadowOf(bar).getNotification(NOTIFICATION_ID);
		assertEquals(1, shadowOf(bar).size());
		assertEquals("CMAP", shadowOf(notification).getContentTitle());
		assertEquals("World", shadowOf(notification).getContentText());
		assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
		await(() -> RemoteUtilityClass.notifCount == 2);
		// Foreground: the tap shows the count kept when the notification was built
		assertEquals("Unread notifications: 1", shownCount(shadowOf(notification.contentIntent).getSavedIntent()));
	}

	@Test
	public void backgroundTapOpensStartManagerThenNotifications() throws Exception {
		backend.addNotification(register());
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
		deliver(push("Hello"));
		await(() -> RemoteUtilityClass.notifCount == 1);
		Intent tap = shadowOf(shadowOf(bar).getNotification(NOTIFICATION_ID).contentIntent).getSavedIntent();
		assertEquals(StartManager.class.getName(), tap.getComponent().getClassName());
		assertFalse(app.getSharedPreferences(Preferences.NAME, 0).getBoolean(Preferences.FROM_BG_KEY, true));
		assertEquals("Unread notifications: 1", shownCount(shadowOf(start(tap)).getNextStartedActivity()));
	}
}
