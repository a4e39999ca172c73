/*
 * Tests the chat room: message order for two users, the three-second hold between sends, smileys
 * and the ban. room opens ChatActivity on a public chat row stored locally, creating the row first
 * if needed. send types into the box and presses send. server.rooms holds each room's text at the
 * server, so sends are checked there as well as on screen.
 */
package com.sytevel.marhaba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sytevel.marhaba.chats.ChatActivity;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.Chat;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import harness.App;

public class ChatTest extends App {

    /** Marhaba's ChatActivity reads the room's local row, as its home makes it. */
    static ChatActivity room(String name) {
        Database db = Database.getDB(RuntimeEnvironment.getApplication());
        // The row is inserted only when missing, so a second open of the same room reuses it; the
        // Chat is read back so the extra carries the stored row.
        if (db.getPublicChat("Fld_UniqName", name).isEmpty())
            db.insertChat("1", name, "", "public", "");
        Chat chat = db.getPublicChat("Fld_UniqName", name).get(0);
        return start(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chat", chat));
    }

    static void send(ChatActivity room, String text) {
        ((EditText) room.findViewById(R.id.editText1)).setText(text);
        room.findViewById(R.id.btns).performClick();
    }

    @Test
    public void twoUsersMessagesInOneRoomShowInOrderForBoth() throws Exception {
        String me = Users.signedIn("talker");
        String other = Users.atServer("talker");
        MainActivity home = start(MainActivity.class);
        // Section 3 of the home opens the public chat, whose room name is the publicchat string.
        home.select(3);
        ChatActivity room = next(home, ChatActivity.class);
        String name = home.getString(R.string.publicchat);
        send(room, "مرحبا");
        waitFor("my message at the server", () -> server.rooms.getOrDefault(name, "").contains("مرحبا"));
        // The other user's message goes straight to the server, so it can reach the screen only
        // through the room's own reload.
        call("sendMessage", "room", name, "username", other, "message", "أهلا");
        List<String> order = List.of(me + " | مرحبا", other + " | أهلا");
        waitFor("both messages", () -> rows(room.findViewById(R.id.listView1)).equals(order));
        // The received text must also be saved in the local chat row.
        assertTrue(Database.getDB(room).getPublicChat("Fld_UniqName", name).get(0).getChat().contains("أهلا"));

        // Swapping the only local user for the other makes the next room open as that user, who
        // must see the same two messages in the same order.
        Database.getDB(room).delete("Tbl_Users", null, null);
        Database.getDB(room).insertUser("1", other, "secret1", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        ChatActivity theirs = room(name);
        waitFor("both messages for the other", () -> rows(theirs.findViewById(R.id.listView1)).equals(order));
    }

    @Test
    public void aSecondMessageWithinThreeSecondsIsHeldBackWithTheToast() throws Exception {
        Users.signedIn("fast");
        String name = name("room");
        ChatActivity room = room(name);
        // The second send comes within three seconds of the first. It is held back: the toast
        // shows, the text stays in the box and the server never gets it.
        send(room, "one");
        send(room, "two");
        assertEquals(room.getString(R.string.nomessageevery),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals("two", ((EditText) room.findViewById(R.id.editText1)).getText().toString());
        waitFor("the first message", () -> server.rooms.getOrDefault(name, "").contains("one"));
        assertTrue(!server.rooms.get(name).contains("two"));
    }

    @Test
    public void aSmileyLandsInTheText() throws Exception {
        Users.signedIn("smiler");
        ChatActivity room = room(name("room"));
        ((EditText) room.findViewById(R.id.editText1)).setText("hi");
        // The smiley button shows the clipme panel, which holds the smiley grid.
        room.findViewById(R.id.imageView2).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.clipme).getVisibility());
        GridView smiles = (GridView) room.findViewById(R.id.gridView);
        // Clicking cell 0 appends its text after a space, so the typed hi becomes hi followed by a
        // space and the cell text.
        View cell = smiles.getAdapter().getView(0, null, smiles);
        smiles.performItemClick(cell, 0, 0);
        assertEquals("hi " + ((TextView) cell).getText(), ((EditText) room.findViewById(R.id.editText1)).getText().toString());
    }

    @Test
    public void aBannedUserSendsNothingAndAMessageKeepsItsOwnMarks() throws Exception {
        String me = Users.signedIn("marks");
        String name = name("room");
        ChatActivity room = room(name);
        // The o_o marks must come back unchanged in the shown row.
        send(room, "o_o hi o_o");
        waitFor("the message", () -> rows(room.findViewById(R.id.listView1)).equals(List.of(me + " | o_o hi o_o")));

        // Setting Fld_Band to ban in the user table marks the signed-in user banned.
        Database.getDB(room).updateAny("Tbl_Users", "Fld_Band", "ban");
        // Three seconds pass so the next send is past the hold and only the ban can stop it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        send(room, "banned words");
        waitFor("the ban dialog", () -> room.getString(R.string.youbosted).equals(dialog(room)));
        settle(); // a message sent would be at the server now
        assertTrue(!server.rooms.get(name).contains("banned words"));
    }
}
