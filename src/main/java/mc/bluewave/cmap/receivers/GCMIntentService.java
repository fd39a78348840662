/*
 * Handles the push-messaging service callbacks. A successful registration stores the id in shared
 * application state, turns push on and sends the id to the backend. Unregistration blanks the id
 * and removes the posted notification. Both error callbacks are reported through
 * GcmUtilityClass.GcmErrorMessage. An incoming message is shown only while push is on: it becomes
 * one notification that replaces any earlier one, and then a notification count refresh is
 * started.
 */
package mc.bluewave.cmap.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import mc.bluewave.cmap.activities.CMAP_Application;
import mc.bluewave.cmap.tools.GcmUtilityClass;
import mc.bluewave.cmap.tools.RemoteUtilityClass;
import mc.bluewave.cmap.tools.UtilityClass;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		// The sender id is read once, when the service is constructed, so a later change to
		// CMAP_Application.Project_ID does not reach an existing instance.
		super(CMAP_Application.Project_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The id must be stored before the backend call below, because sendPushToken reads
		// REGISTRATION_ID and sends nothing while it is empty.
		CMAP_Application.REGISTRATION_ID = registrationId;
		CMAP_Application._ShouldReceivePushNotifications = true;
		UtilityClass.Log("[SendPushToken]", ": " + CMAP_Application.REGISTRATION_ID, Log.DEBUG);
		// Send it to the server.
		GcmUtilityClass.sendRegistrationIdToBackend(context);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// If the device is unregistered, make a blank registration ID.
		CMAP_Application.REGISTRATION_ID = "";
		GcmUtilityClass.clearNotificationsBar(context);
	}

	@Override
	public void onError(Context context, String errorId) {
		GcmUtilityClass.GcmErrorMessage(errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		GcmUtilityClass.GcmErrorMessage(errorId);
		// After logging, the base class still decides whether to retry.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onMessage(Context cxt, Intent serverIntent) {
		// This flag is set on registration and cleared for public users in
		// GcmUtilityClass.registergcm. While it is off, messages are dropped silently.
		if (CMAP_Application._ShouldReceivePushNotifications) {
			// You can use the intent extras to send messages however you
			// want to the app.
			String msg = serverIntent.getExtras().getString("message");
			// The empty-string concatenation keeps a missing "message" extra from reaching the
			// logger as null; it logs as "null" instead.
			UtilityClass.Log("[Notification]", "" + msg, Log.DEBUG);
			sendNotification(cxt, msg);
			// Count Notifications
			RemoteUtilityClass.getNotifCount(cxt);
		}
	}

	private void sendNotification(Context cxt, String msg) {
		NotificationManager mNotificationManager = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
		// FLAG_UPDATE_CURRENT: an existing matching PendingIntent takes this message's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(cxt, 0, GcmUtilityClass.getNotificationIntent(cxt), PendingIntent.FLAG_UPDATE_CURRENT);

		ApplicationInfo cxtInfo = cxt.getApplicationInfo();
		String CxtLabel = cxt.getResources().getString(cxtInfo.labelRes);

		// If the app label resolves to null or empty, both the title and the expanded title fall
		// back to "application".
		Notification notif = new NotificationCompat.Builder(cxt).setContentTitle(UtilityClass.IsNullOrEmpty(CxtLabel) ? "application" : CxtLabel).setContentText(msg).setContentIntent(contentIntent)
				.setSmallIcon(cxtInfo.icon).setWhen(System.currentTimeMillis()).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg).setBigContentTitle(UtilityClass.IsNullOrEmpty(CxtLabel) ? "application" : CxtLabel)).build();
		// A fixed id makes each new message replace the previous notification, and
		// clearNotificationsBar cancels this same id.
		mNotificationManager.notify(GcmUtilityClass.NOTIFICATION_ID, notif);
	}
}
