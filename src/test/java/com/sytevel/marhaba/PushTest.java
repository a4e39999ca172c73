/*
 * Drives the private-chat and push paths of the app from end to end. GCM intents go to
 * GCMIntentService through the harness, and the tests then read the local database, the
 * notification manager's shadow and the screens' rows. The push payload in the "message" extra is
 * a dash-separated kind: message-sender-text, like-postid-sender, or just ban. The static helpers
 * wrap the reads: opened recovers the intent behind a notification, and log reads a stored
 * conversation. Each test first stores a signed-in user, since pushes and screens act for that
 * user.
 */
package com.sytevel.marhaba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.like.LikeActivity;
import com.sytevel.marhaba.privatechat.PrivateChatActivity;
import com.sytevel.marhaba.privatechat.PrivateChatListActivity;
import com.google.android.gcm.GCMRegistrar;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import harness.App;

public class PushTest extends App {

    /**
     * Builds a RECEIVE intent as GCM would send it; deliver also idles the main looper, so
     * whatever the service posted to the main thread has run when this returns.
     */
    static void push(String message) {
        deliver(GCMIntentService.class, new Intent(GCMRegistrar.RECEIVE).putExtra("message", message));
    }

    /**
     * The notification's content intent is a PendingIntent; its shadow keeps the Intent it was
     * made from, which is what a tap on the notification would start.
     */
    static Intent opened(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * The tests take get(0) because each of them posts exactly one notification.
     */
    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /**
     * Carries the same two extras that the message notification's intent is checked for below: the
     * stored user as person1 and the other party as person2.
     */
    static Intent chat(String person1, String person2) {
        return new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class).putExtra("person1", person1).putExtra("person2", person2);
    }

    /**
     * Reads the chat text of the first public-chat row whose Fld_UniqName equals key; a
     * conversation's key is the two names joined, as in me + other.
     */
    static String log(String key) {
        return Database.getDB(RuntimeEnvironment.getApplication()).getPublicChat("Fld_UniqName", key).get(0).getChat();
    }

    @Test
    public void aMessageSentReachesTheServerForTheOtherUserAndStaysInTheLocalLog() throws Exception {
        String me = Users.signedIn("sender");
        String other = Users.atServer("receiver");
        PrivateChatActivity chat = start(PrivateChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PrivateChatActivity.class).putExtra("person1", me).putExtra("person2", other));
        ((EditText) chat.findViewById(R.id.editText1)).setText("سلام");
        // The check right below needs no wait, so the send button writes the local log before any
        // server reply.
        chat.findViewById(R.id.btns).performClick();
        // The whole exchange is one string: for sender "sender123451" and the Arabic text, it is a
        // space, the name, " o_o ", the text and a closing "-_-".
        assertEquals(" " + me + " o_o سلام-_-", Database.getDB(chat).getPublicChat("Fld_UniqName", me + other).get(0).getChat());

        // Replaces the stored user with the receiver, so the conversation list below is loaded for
        // them and can only show the sender's message by fetching it from the server.
        Database.getDB(chat).delete("Tbl_Users", null, null);
        Database.getDB(chat).insertUser("1", other, "secret1", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        PrivateChatListActivity theirs = start(PrivateChatListActivity.class);
        View list = theirs.findViewById(R.id.listView3);
        // Each row's texts are joined with " | ", so the sender's name header and "name : text"
        // form one string.
        waitFor("the conversation at the server", () -> rows(list).equals(List.of(me + " | " + me + " : سلام")));
    }

    @Test
    public void aMessagePushMakesAConversationThatTheListShowsAndANotificationThatOpensIt() throws Exception {
        String me = Users.signedIn("pushed");
        // Sender "sami", text "كيف حالك"; this single push must both store the conversation and
        // post the notification checked below.
        push("message-sami-كيف حالك");
        MainActivity home = start(MainActivity.class);
        // Drawer position 4 is the item whose screen shows the conversations in listView3, as the
        // assertion below relies on.
        home.select(4);
        idle();
        assertEquals(List.of("sami | sami : كيف حالك"), rows(home.findViewById(R.id.listView3)));
        // A tap opens PrivateChatActivity between the stored user and the sender, the same pair
        // that chat() builds.
        Intent open = opened(notifications().get(0));
        assertEquals(PrivateChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(me, open.getStringExtra("person1"));
        assertEquals("sami", open.getStringExtra("person2"));
    }

    @Test
    public void aLikePushsNotificationOpensLikeActivityWithItsPostid() throws Exception {
        Users.signedIn("author");
        // Post id 42 comes between the first and second dash, and the liker's name after the
        // second.
        push("like-42-sami");
        Intent open = opened(notifications().get(0));
        assertEquals(LikeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("42", open.getStringExtra("postid"));
    }

    @Test
    public void aBanPushRemovesTheStoredUser() throws Exception {
        Users.signedIn("banned");
        // The payload has no dashes at all; the whole stored user table is emptied, not just the
        // row for this name.
        push("ban");
        assertTrue(Database.getDB(RuntimeEnvironment.getApplication()).getUser().isEmpty());
    }

    @Test
    public void aMessagePushIsKeptWholeWhateverWordsAndDashesItsSenderAndTextHold() throws Exception {
        String me = Users.signedIn("pushed");
        // The sender "banjo" starts with "ban", and the text holds dashes and a "-_-". The sender
        // is only the part between the first two dashes, and everything after them is the text.
        push("message-banjo-i like your comment - see you -_- ok");
        // The user count stays 1, so a message whose sender begins with "ban" is not taken as a
        // ban.
        assertEquals(1, Database.getDB(RuntimeEnvironment.getApplication()).getUser().size());
        // The notification shows the full text, with none of its dashes cut off.
        assertEquals("i like your comment - see you -_- ok", shadowOf(notifications().get(0)).getContentText());
        PrivateChatActivity chat = start(PrivateChatActivity.class, chat(me, "banjo"));
        // In the shown row, U+2060 sits between the dash and the underscore of the text's "-_-",
        // so that mark does not split the stored message.
        assertEquals(List.of("banjo | i like your comment - see you -\u2060_- ok"), rows(chat.findViewById(R.id.listView1)));
    }

    @Test
    public void aTypedMessageWithTheLogsMarksStaysOneMessageAndABannedUserSendsNothing() throws Exception {
        String me = Users.signedIn("typist");
        PrivateChatActivity chat = start(PrivateChatActivity.class, chat(me, Users.atServer("reader")));
        EditText text = (EditText) chat.findViewById(R.id.editText1);
        // The typed text holds both of the log's separators, "-_-" and "o_o".
        text.setText("-_- o_o ok");
        chat.findViewById(R.id.btns).performClick();
        // One row only; the typed "-_-" is shown with U+2060 inside it, while "o_o" is shown
        // unchanged.
        assertEquals(List.of(me + " | -\u2060_- o_o ok"), rows(chat.findViewById(R.id.listView1)));

        // Sets Fld_Band to "ban" in Tbl_Users, and the next send must then show the ban dialog
        // instead of sending.
        Database.getDB(chat).updateAny("Tbl_Users", "Fld_Band", "ban");
        text.setText("still here");
        chat.findViewById(R.id.btns).performClick();
        waitFor("the ban dialog", () -> chat.getString(R.string.youbosted).equals(dialog(chat)));
        // The list still holds only the first message, so the blocked text was not added locally.
        assertEquals(1, rows(chat.findViewById(R.id.listView1)).size());
        settle(); // a message sent would be at the server now
        // Asks the server directly, since the screen alone could not show that nothing was sent.
        assertTrue(!call("getAllPrivateChat", "username", me).contains("still here"));
    }

    @Test
    public void anOpenChatKeepsItsPlaceAndTwoOpenChatsEachKeepTheirPerson() throws Exception {
        String me = Users.signedIn("reader");
        // Two pushes from the same sender, so the chat below opens on a conversation that already
        // has stored messages.
        push("message-sami-one");
        push("message-sami-two");
        // Keeps the controller so the test can pause and resume this screen itself.
        ActivityController<PrivateChatActivity> first = Robolectric.buildActivity(PrivateChatActivity.class, chat(me, "sami")).setup();
        ListView list = (ListView) first.get().findViewById(R.id.listView1);
        // Moves the paused main looper's clock 4 s forward, running what the screen has scheduled
        // for that time. The adapter is captured between two such runs and must be the same object
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Adapter shown = list.getAdapter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertSame("an unchanged conversation keeps its list", shown, list.getAdapter());

        // A second chat with huda is created and stopped while the first is paused. After the
        // resume, the first chat must still send to sami, not to the person of the screen opened
        // last.
        first.pause();
        Robolectric.buildActivity(PrivateChatActivity.class, chat(me, "huda")).setup().pause().stop();
        first.resume();
        ((EditText) first.get().findViewById(R.id.editText1)).setText("back");
        first.get().findViewById(R.id.btns).performClick();
        // The message lands under the me+sami key and not under me+huda.
        assertTrue(log(me + "sami").contains("back"));
        assertTrue(!log(me + "huda").contains("back"));
    }
}
