package com.sytevel.marhaba.Notification;

import android.content.Context;
import android.content.Intent;

/**
 * Constants and a helper for showing messages through a local broadcast.
 */
public final class CommonUtilities {

    static final String TAG = "AndroidHive GCM";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.hu.oc.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // The action string and EXTRA_MESSAGE key are the contract with any receiver registered
        // for this action.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
