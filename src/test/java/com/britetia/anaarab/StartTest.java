/*
 * Covers the start flow: sign-up from the intro screen into the home, a failed sign-in, the
 * follower count in the drawer header and push registration. The tests act through the real
 * screens. They then check the drawer's first row, dialogs, the local database and the server's
 * record of calls, including which calls arrived over TLS.
 */
package com.britetia.anaarab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.intro.IntroActivity;
import com.britetia.anaarab.signup.SignupActivity;

import org.junit.Test;

import harness.App;

public class StartTest extends App {

    @Test
    public void signUpOpensTheHomeWithTheOwnNameInTheDrawer() throws Exception {
        String me = name("new_user");
        IntroActivity intro = start(IntroActivity.class);
        // next builds the screen that the intro asked to start, since the click only records the
        // intent.
        intro.findViewById(R.id.signup).performClick();
        SignupActivity signup = next(intro, SignupActivity.class);
        ((EditText) signup.findViewById(R.id.username)).setText(me);
        ((EditText) signup.findViewById(R.id.password)).setText("secret1");
        ((RadioButton) signup.findViewById(R.id.male)).setChecked(true);
        // The name, password and male choice are filled in before the sign-up is pressed.
        signup.findViewById(R.id.button).performClick();
        waitFor("the sign-up", signup::isFinishing);

        // A finished sign-up starts the home, whose drawer row 0 is the header holding the own
        // name.
        MainActivity home = next(signup, MainActivity.class);
        assertTrue(texts(row(home.findViewById(R.id.left_drawer), 0)).contains(me));
        assertTrue("the sign-up goes over TLS", server.overTls.contains("normalSignup " + me));
        // getUserData shows what the server stored, and its gender must be the value the male
        // button sends.
        assertTrue("the male button sends male", call("getUserData", "username", me, "curentuser", me).contains("<Gender>ذكر</Gender>"));
    }

    @Test
    public void aWrongPasswordShowsTheDialogAndStays() throws Exception {
        String me = Users.atServer("ali");
        IntroActivity intro = start(IntroActivity.class);
        ((EditText) intro.findViewById(R.id.username)).setText(me);
        ((EditText) intro.findViewById(R.id.password)).setText("wrong1");
        intro.findViewById(R.id.button).performClick();
        // A wrong password must leave a dialog with the wrongpassword text and keep the intro
        // open.
        waitFor("the dialog", () -> dialog(intro) != null);
        assertEquals(intro.getString(R.string.wrongpassword), dialog(intro));
        assertFalse(intro.isFinishing());
        assertTrue("the sign-in goes over TLS", server.overTls.contains("login " + me));
    }

    @Test
    public void theHeaderShowsTheFollowerCountThatTheServerHolds() throws Exception {
        String me = Users.signedIn("star");
        // Two fans each follow the signed-in user, so the server counts 2 followers.
        for (String fan : new String[] {Users.atServer("fan"), Users.atServer("fan")})
            call("addFriend", "username", fan, "friend", me);
        MainActivity home = start(MainActivity.class);
        View header = row(home.findViewById(R.id.left_drawer), 0);
        waitFor("2 followers", () -> texts(header).contains("2 " + home.getString(R.string.followers)));
        // The user's server ID is cut from getUserData with the same regex as posts; the header
        // load must store the local user under that ID.
        String id = call("getUserData", "username", me, "curentuser", me).replaceAll("(?s).*<ID>(\\d+)</ID>.*", "$1");
        waitFor("the header's user stored with its id", () -> Database.getDB(home).getUser().stream().anyMatch(u -> id.equals(u.getId())));
    }

    @Test
    public void registrationLeavesTheRegidAtTheServer() throws Exception {
        String me = Users.signedIn("reg");
        start(MainActivity.class);
        // MainActivity starts a service that runs only when asked here; afterwards the server must
        // hold a regid with the expected prefix.
        runStartedService();
        waitFor("the regid at the server", () -> call("getUserData", "username", me, "curentuser", me).contains("<Regid>APA91"));
    }
}
