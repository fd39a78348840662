/*
 * Wraps GCMRegistrar for this app: it registers, unregisters, checks registration state, chooses
 * what a tapped notification opens, reports errors to the user and clears the notification. State
 * is shared through static CMAP_Application fields: REGISTRATION_ID,
 * _ShouldReceivePushNotifications and Notification_Context. performgcm stores the calling context
 * so that GcmErrorMessage can later post UI on it. GcmErrorMessage casts that context to Activity,
 * so registration started from a non-Activity context would make error reporting fail.
 */
package mc.bluewave.cmap.tools;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import mc.bluewave.cmap.activities.CMAP_Application;
import mc.bluewave.cmap.activities.StartManager;
import mc.bluewave.cmap.dal.Preferences;

public class GcmUtilityClass {

	public static final String Tag = "[Notifications]";
	public static final int NOTIFICATION_ID = 1;

	/**************************************************** GCM **************************************************/

	/**
	 * Perform GCM Check Registration or Action.
	 */
	private static void performgcm(final Context cxt, boolean register) {
		// This context is kept for GcmErrorMessage, which runs later from the service callbacks.
		CMAP_Application.Notification_Context = cxt;
		UtilityClass.Log(Tag, "" + cxt.getClass().getName(), Log.DEBUG);
		if (register) {
			// With an empty project id, registration is skipped without any message.
			if (!UtilityClass.IsNullOrEmpty(CMAP_Application.Project_ID)) {
				GCMRegistrar.register(cxt, CMAP_Application.Project_ID);
				// The server flag is set right after the request, before onRegistered arrives.
				// That lets sendPushToken pass its isRegisteredOnServer check when the callback
				// uploads the id.
				GCMRegistrar.setRegisteredOnServer(cxt, true);
			}
		} else {
			GCMRegistrar.unregister(cxt);
			GCMRegistrar.setRegisteredOnServer(cxt, false);
		}
	}

	public static void registerForGCM(final Context cxt) {
		performgcm(cxt, true);
	}

	public static void unregisterFromGCM(final Context cxt) {
		performgcm(cxt, false);
	}

	/**
	 * checkDevice and checkManifest throw on an unsupported setup, and the empty catch turns that
	 * into a silent no-op. There are three outcomes: registered with a stored id only turns push
	 * on (the id is not resent); registered with an empty id registers again; not registered
	 * registers when online and otherwise shows an error toast.
	 */
	public static void CheckRegistrationForGCM(Context cxt) {
		try {
			GCMRegistrar.checkDevice(cxt);
			GCMRegistrar.checkManifest(cxt);
			if (GCMRegistrar.isRegisteredOnServer(cxt)) {
				CMAP_Application.REGISTRATION_ID = GCMRegistrar.getRegistrationId(cxt);
				if (UtilityClass.IsNullOrEmpty(CMAP_Application.REGISTRATION_ID))
					GcmUtilityClass.registerForGCM(cxt);
				else
					CMAP_Application._ShouldReceivePushNotifications = true;
			} else {
				if (RemoteUtilityClass.isInternetOn(cxt))
					GcmUtilityClass.registerForGCM(cxt);
				else
					UtilityClass._ShowErrorToast(cxt);
			}
		} catch (Exception exc) {
		}
	}

	/**
	 * Public users get push turned off and the current notification removed. Everyone else goes
	 * through LoginUtilityClass.GetPushToken.
	 */
	public static void registergcm(Context context) {
		/* Check Push Notification Permission */
		if (LoginUtilityClass.IsUserPublic()) {
			CMAP_Application._ShouldReceivePushNotifications = false;
			clearNotificationsBar(context);
		} else {
			/* Get Push token */
			LoginUtilityClass uc = new LoginUtilityClass(context);
			uc.GetPushToken();
		}
	}

	public static void sendRegistrationIdToBackend(Context cxt) {
		LoginUtilityClass uc = new LoginUtilityClass(cxt);
		uc.sendPushToken();
	}

	public static Intent getNotificationIntent(Context cxt) {
		Context currentcxt = cxt;
		Intent i = null;
		// In the background, the intent starts StartManager with the "Push" extra and resets the
		// from-background preference. In the foreground, the intent is built from Home_Context
		// when one is set, and from the given context otherwise.
		if (!UtilityClass.isFg(cxt)) {
			UtilityClass.Log(Tag, "receive on Bg", Log.ERROR);
			new Preferences(cxt).setFromBg(false);
			i = new Intent(cxt, StartManager.class);
			i.putExtra("Push", true);
		} else {
			UtilityClass.Log(Tag, "receive on Fg", Log.ERROR);
			currentcxt = CMAP_Application.Home_Context != null ? CMAP_Application.Home_Context : cxt;
			i = UtilityClass.getNotificationsIntent(currentcxt, UtilityClass.notificationsExtras(currentcxt));
		}
		return i;
	}

	public static void GcmErrorMessage(final String errorId) {
		UtilityClass.Log(Tag, errorId, Log.ERROR);
		// Nothing is shown when no registration context was stored or the user is public. The UI
		// work is posted to the stored activity's UI thread because the service callbacks do not
		// run there.
		if ((CMAP_Application.Notification_Context != null) && !LoginUtilityClass.IsUserPublic())
			((Activity) CMAP_Application.Notification_Context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// ACCOUNT_MISSING gets a dialog; every other error id is shown as a toast with
					// underscores removed.
					if (errorId.equalsIgnoreCase("ACCOUNT_MISSING")) {
						UtilityClass.showInstallGSFDialog(CMAP_Application.Notification_Context);
					} else {
						UtilityClass.show_Toast(CMAP_Application.Notification_Context, "Google Cloud Messages:\n" + UtilityClass.removeUnderScore(errorId));
					}
				}
			});
	}

	public static void clearNotificationsBar(Context cxt) {
		NotificationManager mNotificationManager = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the notification under NOTIFICATION_ID is cancelled; other notifications from the
		// app stay.
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
}
