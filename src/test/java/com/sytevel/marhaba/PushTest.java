package com.sytevel.marhaba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.like.LikeActivity;
import com.sytevel.marhaba.privatechat.PrivateChatActivity;
import com.sytevel.marhaba.privatechat.PrivateChatListActivity;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import harness.App;

public class PushTest extends App {

    static void push(String message) {
        deliver(GCMIntentService.class, new Intent(GCMRegistrar.RECEIVE).putExtra("message", message));
    }

    static Intent opened(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void aMessageSentReachesTheServerForTheOtherUserAndStaysInTheLocalLog() throws Exception {
        String me = Users.signedIn("sender");
        String other = Users.atServer("receiver");
        PrivateChatActivity chat = start(PrivateChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PrivateChatActivity.class).putExtra("person1", me).putExtra("person2", other));
        ((EditText) chat.findViewById(R.id.editText1)).setText("سلام");
        chat.findViewById(R.id.btns).performClick();
        assertEquals(" " + me + " o_o سلام-_-", Database.getDB(chat).getPublicChat("Fld_UniqName", me + other).get(0).getChat());

        Database.getDB(chat).delete("Tbl_Users", null, null);
        Database.getDB(chat).insertUser("1", other, "secret1", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        PrivateChatListActivity theirs = start(PrivateChatListActivity.class);
        View list = theirs.findViewById(R.id.listView3);
        waitFor("the conversation at the server", () -> rows(list).equals(List.of(me + " | " + me + " : سلام")));
    }

    @Test
    public void aMessagePushMakesAConversationThatTheListShowsAndANotificationThatOpensIt() throws Exception {
        String me = Users.signedIn("pushed");
        push("message-sami-كيف حالك");
        MainActivity home = start(MainActivity.class);
        home.select(4);
        idle();
        assertEquals(List.of("sami | sami : كيف حالك"), rows(home.findViewById(R.id.listView3)));
        Intent open = opened(notifications().get(0));
        assertEquals(PrivateChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(me, open.getStringExtra("person1"));
        assertEquals("sami", open.getStringExtra("person2"));
    }

    @Test
    public void aLikePushsNotificationOpensLikeActivityWithItsPostid() throws Exception {
        Users.signedIn("author");
        push("like-42-sami");
        Intent open = opened(notifications().get(0));
        assertEquals(LikeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("42", open.getStringExtra("postid"));
    }

    @Test
    public void aBanPushRemovesTheStoredUser() throws Exception {
        Users.signedIn("banned");
        push("ban");
        assertTrue(Database.getDB(RuntimeEnvironment.getApplication()).getUser().isEmpty());
    }
}
