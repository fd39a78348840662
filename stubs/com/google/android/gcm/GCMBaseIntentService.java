package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's GCMBaseIntentService: turns the intents that the push
 * service delivers into the callbacks. onHandleIntent is public so that the host can run a
 * delivered intent.
 */
public abstract class GCMBaseIntentService extends IntentService {

	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		this.senderIds = senderIds;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	/* Returning true registers again */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	public void onHandleIntent(Intent intent) {
		if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			onMessage(this, intent);
			return;
		}
		String id = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		if (id != null) {
			GCMRegistrar.setRegistrationId(this, id);
			onRegistered(this, id);
		} else if (intent.hasExtra("unregistered")) {
			id = GCMRegistrar.getRegistrationId(this);
			GCMRegistrar.setRegistrationId(this, "");
			onUnregistered(this, id);
		} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
			if (onRecoverableError(this, error))
				GCMRegistrar.register(this, senderIds);
		} else {
			onError(this, error);
		}
	}
}
