// Stand-in for the GCM client library's GCMRegistrar (no GCM here): register() makes a
// registration id and hands it to the app's GCMIntentService, as GCM does after registering.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {
    public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private GCMRegistrar() {
    }

    /** The app is the package of the calling component: both apps share one host package here. */
    public static void register(Context context, String... senderIds) {
        // Sender ids are ignored and an id is made at once; the library obtains one from GCM
        // servers.
        Intent intent = new Intent(REGISTRATION)
                .setClassName(context, context.getClass().getPackage().getName() + ".GCMIntentService")
                .putExtra("registration_id", "APA91" + UUID.randomUUID().toString().replace("-", ""));
        context.startService(intent);
    }
}
