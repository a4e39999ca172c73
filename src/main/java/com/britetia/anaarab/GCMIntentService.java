/*
 * Handles cloud messaging events. Registration stores the new registration id on the local user
 * and resends the signup. Incoming messages are split on "-", and the first part decides the
 * action. like and comment messages raise a notification naming the sender from the third part.
 * anaads raises a news notification with a title and image. ban clears the local user table.
 * message appends the text to a stored private chat and notifies unless that chat is already open.
 * Unregistration and error callbacks only log.
 */
package com.britetia.anaarab;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.britetia.anaarab.News.NewsActivity;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.chats.SignupUserAsyncTask;
import com.britetia.anaarab.comment.CommentActivity;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.Chat;
import com.britetia.anaarab.entity.User;
import com.britetia.anaarab.like.LikeActivity;
import com.britetia.anaarab.privatechat.PrivateChatActivity;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        // The sender id passed to the base class decides which sender this app registers with.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);

        // Saves the registration id on the stored user before the signup task runs, so the task
        // can send the new id to the server.
        Database.getDB(context).updateUser(registrationId,Database.getDB(context).getUser().get(0).getUsername());
        SignupUserAsyncTask signupUserAsyncTask = new SignupUserAsyncTask(context);
        signupUserAsyncTask.execute();



    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");

    }

    @Override
    protected void onMessage(final Context context, Intent intent) {
        Log.i(TAG, "Received message");
        // The payload is a string whose parts are separated by "-". The first part names the
        // message type.
        String message = intent.getExtras().getString("message");
        // Messages are ignored while no user is stored. After a ban clears the table, later
        // messages are dropped.
        if (!Database.getDB(context).getUser().isEmpty()){


            // The checks use contains and run in order, so a type string matching more than one
            // word takes the first branch that matches.
            if (message.split("-")[0].contains("like")){
                String name = message.split("-")[2];
                name = context.getString(R.string.helike) + " " + name + " " + context.getString(R.string.yourpost);
                Tools.displayNotification(context, LikeActivity.class, name,name,message,null);
            }
            else if(message.split("-")[0].contains("comment")){
                String username = message.split("-")[2];
                username = context.getString(R.string.commet) + " " + username + " " + context.getString(R.string.onyourpost);
                Tools.displayNotification(context, CommentActivity.class, username,username,message,null);
            }
            else if(message.split("-")[0].contains("anaads")){
                // Ad messages carry the title in the second part and the image in the third.
                String title = message.split("-")[1];
                String img = message.split("-")[2];
                Tools.displayNotification(context, NewsActivity.class, title,title,message,img);
            }
            else if(message.split("-")[0].contains("ban")){
                // Deleting every user row signs the device out locally.
                Database.getDB(context).delete("Tbl_Users",null,null);

            }
            else  if(message.split("-")[0].contains("message")){
                String name = message.split("-")[1];
                // A limit of 3 keeps any hyphens in the text. "message-bob-hi-there" gives the
                // name "bob" and the text built from "hi-there".
                String text = Tools.chatText(message.split("-", 3)[2]);
                String from = Database.getDB(context).getUser().get(0).getUsername();
                String to = name;
                String chat = "";

                // A private chat is keyed by the trimmed local username joined directly to the
                // trimmed sender name.
                if (Database.getDB(context).getPublicChat("Fld_UniqName",from.trim() + to.trim()).isEmpty()) {

                    // The first message from a sender creates the chat row with empty text, so
                    // updateChat below has a row to write to.
                    Database.getDB(context).insertChat("1", from.trim() + to.trim(), "", "priv", to.trim());
                } else {

                    chat =Database.getDB(context).getPublicChat("Fld_UniqName",from.trim() + to.trim()).get(0).getChat();
                }

                // Each message is added as " sender o_o text-_-", and that spacing and marker
                // layout is what the stored chat text is built from.
                chat = chat + " " + to + " o_o " + text + "-_-" ;

                Database.getDB(context).updateChat(from.trim() + to.trim(),chat);

                // No notification is shown when PrivateChatActivity is already showing this
                // sender.
                if (PrivateChatActivity.person2 == null || !PrivateChatActivity.person2.trim().equals(name.trim()))
                    Tools.displayNotification(context, PrivateChatActivity.class, name,text,message,null);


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
        // The base class decides whether to retry.
        return super.onRecoverableError(context, errorId);
    }

}
