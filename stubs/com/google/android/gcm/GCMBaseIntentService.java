// Stand-in for the GCM client library's GCMBaseIntentService (no GCM here): hands a REGISTRATION
// intent to onRegistered and a RECEIVE intent (extra "message") to onMessage, as GCM delivers them.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    public GCMBaseIntentService(String senderId) {
        super("GCMIntentService-" + senderId);
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Only these two actions are handled; the GCM library also routes unregistration, error
        // and deleted-message intents to the other callbacks.
        if (GCMRegistrar.REGISTRATION.equals(intent.getAction())) {
            onRegistered(this, intent.getStringExtra("registration_id"));
        } else if (GCMRegistrar.RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }
}
