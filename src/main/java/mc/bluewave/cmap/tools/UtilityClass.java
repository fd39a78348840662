package mc.bluewave.cmap.tools;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import mc.bluewave.cmap.activities.NotificationsActivity;

public class UtilityClass {

	public static final String COUNT_KEY = "NotificationsCount";

	public static void Log(String tag, String msg, int level) {
		android.util.Log.println(level, tag, msg);
	}

	public static boolean IsNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static void _ShowErrorToast(Context cxt) {
		show_Toast(cxt, "No internet connection");
	}

	public static void show_Toast(Context cxt, String msg) {
		Toast.makeText(cxt, msg, Toast.LENGTH_LONG).show();
	}

	public static String removeUnderScore(String str) {
		return str.replace("_", " ");
	}

	/* Is this app's process the one in the foreground */
	public static boolean isFg(Context cxt) {
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processes != null)
			for (ActivityManager.RunningAppProcessInfo process : processes)
				if (process.processName.equals(cxt.getPackageName()))
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		return false;
	}

	public static Intent getNotificationsIntent(Context cxt, Bundle extras) {
		return new Intent(cxt, NotificationsActivity.class).putExtras(extras);
	}

	/* The unread count that getNotifCount kept, for the notifications screen */
	public static Bundle notificationsExtras(Context cxt) {
		Bundle extras = new Bundle();
		extras.putInt(COUNT_KEY, RemoteUtilityClass.notifCount);
		return extras;
	}

	/* Asks for a Google account, which GCM needs (ACCOUNT_MISSING) */
	public static void showInstallGSFDialog(final Context cxt) {
		new AlertDialog.Builder(cxt).setMessage("Add a Google account to receive notifications.")
				.setPositiveButton("Add account", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cxt.startActivity(new Intent(Settings.ACTION_ADD_ACCOUNT));
					}
				}).setNegativeButton("Cancel", null).show();
	}

	/* The drawable named like the button's id, or null */
	public static Bitmap getButtonIcon(Context cxt, int id) {
		if (id == View.NO_ID)
			return null;
		Resources res = cxt.getResources();
		int icon = res.getIdentifier(res.getResourceEntryName(id), "drawable", cxt.getPackageName());
		return icon == 0 ? null : BitmapFactory.decodeResource(res, icon);
	}

	/* dp to pixels */
	public static int getDimension(Context cxt, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, cxt.getResources().getDisplayMetrics());
	}
}
