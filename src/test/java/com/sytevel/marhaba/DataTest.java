/*
 * Checks the data layer: a user row round trip, XMLParser on a missing tag and on a non-XML reply,
 * stored likes with one shared database helper, and a YesNoDialog that survives a recreated
 * activity.
 */
package com.sytevel.marhaba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.sytevel.marhaba.Utilty.XMLParser;
import com.sytevel.marhaba.Utilty.YesNoDialog;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.Like;
import com.sytevel.marhaba.entity.User;
import com.sytevel.marhaba.intro.IntroActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.w3c.dom.Element;

import harness.App;

public class DataTest extends App {

    @Test
    public void storedUserComesBackWithEveryFieldInItsPlace() {
        Database db = Database.getDB(RuntimeEnvironment.getApplication());
        // The password holds an apostrophe and some values are Arabic, so quoting and encoding
        // must keep them intact.
        db.insertUser("1", "sara", "pw'1", "uid", "major", "college", "bio", "عمان", "0790", "s@x", "photo", "cover", "22",
                "work", "reg", "أنثى", "false", "red", "pic");
        // updateUser replaces the regid of the named user, so the read-back expects reg2 where reg
        // was stored.
        db.updateUser("reg2", "sara");
        User u = Database.getDB(RuntimeEnvironment.getApplication()).getUser().get(0);
        // The getters are joined in insertUser's argument order, so any value read from the wrong
        // column shows up as a mismatch.
        assertEquals("1|sara|pw'1|uid|major|college|bio|عمان|0790|s@x|photo|cover|22|work|reg2|أنثى|false|red|pic",
                String.join("|", u.getId(), u.getUsername(), u.getPassword(), u.getUserid(), u.getUsermagor(), u.getUsercollege(),
                        u.getUserbio(), u.getUserplace(), u.getUserphone(), u.getUseremail(), u.getUserphoto(), u.getCoverphoto(),
                        u.getAge(), u.getWork(), u.getRegid(), u.getGender(), u.getIsadmin(), u.getColor(), u.getPictureid()));
        assertNull("column 15 is the ban, which insertUser leaves empty", u.getBan());
    }

    @Test
    public void parserGivesEmptyTextForAMissingTagAndAnEmptyDocumentForNoXml() {
        XMLParser parser = new XMLParser();
        Element user = (Element) parser.getDomElement("<ArrayOfUser><User><Username>ali</Username></User></ArrayOfUser>")
                .getElementsByTagName("User").item(0);
        assertEquals("ali", parser.getValue(user, "Username"));
        // A missing tag gives empty text, and a reply that is not XML still yields a document,
        // only with no User element.
        assertEquals("", parser.getValue(user, "Photo"));
        assertEquals(0, parser.getDomElement("Service Unavailable").getElementsByTagName("User").getLength());
    }

    @Test
    public void aLikeIsStoredAndEveryCallSharesOneOpenDatabase() throws Exception {
        Database db = Database.getDB(RuntimeEnvironment.getApplication());
        db.insertLike("7", "sara", "42");
        Like like = Database.getDB(RuntimeEnvironment.getApplication()).getLikes().get(0);
        assertEquals("7|sara|42", String.join("|", like.getId(), like.getUsername(), like.getPostid()));
        // myDbHelper is read by reflection; two getDB calls must hold the same helper object.
        Field helper = Database.class.getDeclaredField("myDbHelper");
        helper.setAccessible(true);
        assertSame(helper.get(db), helper.get(Database.getDB(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void aYesNoDialogComesBackWithItsTextWhenTheScreenIsMadeAgain() {
        ActivityController<IntroActivity> screen = Robolectric.buildActivity(IntroActivity.class).setup();
        // The dialog is shown under a tag so it can be found after the recreate.
        new YesNoDialog("متأكد؟", "post").show(screen.get().getSupportFragmentManager(), "yesno");
        idle();
        // recreate destroys and rebuilds the activity; the fragment manager must restore the
        // dialog under its tag with the question still in its text view.
        screen.recreate();
        idle();
        DialogFragment again = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("yesno");
        assertEquals("متأكد؟", ((TextView) again.getView().findViewById(R.id.text)).getText().toString());
    }
}
