/*
 * Handles push registration and message callbacks from the GCM library. On registration, the
 * device id is saved on the first local user and a sign-up request is sent. Each message is a
 * dash-separated string whose first field picks the kind. Likes and comments raise notifications,
 * news notifications carry a title and an image, a ban deletes the stored user rows, and private
 * messages are added to the local chat history before a notification. Messages are ignored while
 * no local user exists.
 */
package com.sytevel.marhaba;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sytevel.marhaba.News.NewsActivity;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.chats.SignupUserAsyncTask;
import com.sytevel.marhaba.comment.CommentActivity;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.Chat;
import com.sytevel.marhaba.entity.User;
import com.sytevel.marhaba.like.LikeActivity;
import com.sytevel.marhaba.privatechat.PrivateChatActivity;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        // The registration id is stored before the sign-up task starts.
        Database.getDB(context).updateUser(registrationId, Database.getDB(context).getUser().get(0).getUsername());
        new SignupUserAsyncTask(context).execute();
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");

        String msg = intent.getExtras().getString("message");
        // After a ban has emptied the user table, every later message stops here.
        if (Database.getDB(context).getUser().isEmpty())
            return;
        // Keywords are matched as substrings of the first field in this order, so a payload
        // whose first field holds several keywords goes to the first one found.
        if (msg.split("-")[0].contains("like")) {

            // Field 2 holds the name shown, so "like-x-sam" gives "sam".
            String name = msg.split("-")[2];
            String title = context.getString(R.string.helike) + " " + name + " " + context.getString(R.string.yourpost);
            Tools.displayNotification(context, LikeActivity.class, title, title, msg, null);


        } else if (msg.split("-")[0].contains("comment")) {
            // comment
            String name = msg.split("-")[2];
            String title = context.getString(R.string.commet) + " " + name + " " + context.getString(R.string.onyourpost);
            Tools.displayNotification(context, CommentActivity.class, title, title, msg, null);

        } else if (msg.split("-")[0].contains("anaads")) {
            // news
            String title = msg.split("-")[1];
            // Field 2 is the image given to the notification, and field 1 above is its title.
            String img = msg.split("-")[2];
            Tools.displayNotification(context, NewsActivity.class, title, title, msg, img);
        } else if (msg.split("-")[0].contains("ban")) {
            // Deleting every row of Tbl_Users removes the local user.
            Database.getDB(context).delete("Tbl_Users", null, null);
        } else if (msg.split("-")[0].contains("message")) {
            // message
            String text = Tools.chatText(msg.split("-", 3)[2]);
            // Field 1 is the sender. The text comes from a split limited to 3 parts, so dashes
            // inside it survive: "message-sam-a-b" gives sender "sam" and text from "a-b".
            String title = msg.split("-")[1];
            String person1 = Database.getDB(context).getUser().get(0).getUsername();
            String person2 = title;
            String chat = "";


            // Chats are keyed by the trimmed local username joined with the trimmed sender, so
            // "me" and "sam" give "mesam". A missing row is created with an empty history.
            if (Database.getDB(context).getPublicChat("Fld_UniqName", person1.trim() + person2.trim()).isEmpty()) {
                Database.getDB(context).insertChat("1", person1.trim() + person2.trim(), "", "priv", person2.trim());
            } else {
                chat = Database.getDB(context).getPublicChat("Fld_UniqName", person1.trim() + person2.trim()).get(0).getChat();
            }
            // Each entry is appended as " <sender> o_o <text>-_-", the text keeping its own dashes.
            // With an empty history, sender "sam" and text "hi" give " sam o_o hi-_-".
            chat = chat + " " + person2 + " o_o " + text + "-_-";
            Database.getDB(context).updateChat(person1.trim() + person2.trim(), chat);

            // No notification is raised when PrivateChatActivity's static person2 equals the
            // sender.
            if (PrivateChatActivity.person2 == null || !PrivateChatActivity.person2.trim().equals(title.trim())) {
                Tools.displayNotification(context, PrivateChatActivity.class, title, text, msg, null);
            }
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }


}
