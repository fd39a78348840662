package mc.bluewave.cmap.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import mc.bluewave.cmap.activities.CMAP_Application;
import mc.bluewave.cmap.models.NameValuePair;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RemoteUtilityClass {

	/* Shared by all requests until ResetRequestManagers drops it */
	static OkHttpClient client;
	/* The unread count that the backend gave last */
	static int notifCount;

	public static boolean isInternetOn(Context cxt) {
		NetworkInfo network = ((ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/* A form: the action name, then the pairs */
	public static RequestBody FormBody(String action, ArrayList<NameValuePair> parameters) {
		FormBody.Builder form = new FormBody.Builder().add("action", action);
		for (NameValuePair pair : parameters)
			form.add(pair.getName(), pair.getValue());
		return form.build();
	}

	public static synchronized void ResetRequestManagers(Context cxt) {
		client = null;
	}

	private static synchronized OkHttpClient getClient() {
		if (client == null)
			client = new OkHttpClient();
		return client;
	}

	/* Posts off the main thread; the handler gets the reply as "RESPONSE" beside the extras */
	public static void performOnBackgroundThread(Context cxt, final Handler handler, final String tag, final String url, final RequestBody body, final String cookie,
			final Bundle extras) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle data = extras != null ? extras : new Bundle();
				Request.Builder request = new Request.Builder().url(url).post(body);
				if (cookie != null)
					request.header("Cookie", cookie);
				try (Response response = getClient().newCall(request.build()).execute()) {
					data.putString("RESPONSE", response.body().string());
				} catch (Exception exc) {
					UtilityClass.Log("[" + tag + "]", "" + exc, Log.ERROR);
				}
				Message msg = handler.obtainMessage();
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/* Asks the backend for the unread count of this device's token and keeps it */
	public static void getNotifCount(Context cxt) {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new NameValuePair(LoginUtilityClass.PUSH_KEY, CMAP_Application.REGISTRATION_ID));
		performOnBackgroundThread(cxt, countHandler, "NotifCount", LoginUtilityClass.getUserCxtUrl(false), FormBody("NotifCount", parameters), null, null);
	}

	private static final Handler countHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			try {
				notifCount = Integer.parseInt(msg.getData().getString("RESPONSE").trim());
			} catch (Exception exc) {
				UtilityClass.Log("[NotifCount]", "" + exc, Log.ERROR);
			}
		}
	};
}
