/*
 * Sends a message string as a broadcast intent under DISPLAY_MESSAGE_ACTION, with the text in the
 * "message" extra, for any receiver registered for that action.
 */
package com.britetia.anaarab.Notification;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    static final String TAG = "AndroidHive GCM";
    static final String EXTRA_MESSAGE = "message";
    public static final String DISPLAY_MESSAGE_ACTION = "com.hu.oc.DISPLAY_MESSAGE";




    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
