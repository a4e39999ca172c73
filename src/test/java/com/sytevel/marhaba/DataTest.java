package com.sytevel.marhaba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sytevel.marhaba.Utilty.XMLParser;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import harness.App;

public class DataTest extends App {

    @Test
    public void storedUserComesBackWithEveryFieldInItsPlace() {
        Database db = Database.getDB(RuntimeEnvironment.getApplication());
        db.insertUser("1", "sara", "pw'1", "uid", "major", "college", "bio", "عمان", "0790", "s@x", "photo", "cover", "22",
                "work", "reg", "أنثى", "false", "red", "pic");
        db.updateUser("reg2", "sara");
        User u = Database.getDB(RuntimeEnvironment.getApplication()).getUser().get(0);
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
        assertEquals("", parser.getValue(user, "Photo"));
        assertEquals(0, parser.getDomElement("Service Unavailable").getElementsByTagName("User").getLength());
    }
}
