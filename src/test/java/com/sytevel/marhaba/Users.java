/*
 * Creates test users: atServer signs up a unique name at the stub, and signedIn also stores that
 * user locally, so the app starts as if already signed in.
 */
package com.sytevel.marhaba;

import com.sytevel.marhaba.database.Database;

import org.robolectric.RuntimeEnvironment;

import harness.App;

/** Users for the tests: held by the server, and stored in this app as after signing in. */
public final class Users {
    private Users() {
    }

    /** A user that the server holds. */
    public static String atServer(String base) throws Exception {
        String name = App.name(base);
        // Every user gets password "secret1" and the same gender value, which the tests rely on.
        App.call("normalSignup", "username", name, "password", "secret1", "email", "", "gender", "ذكر");
        return name;
    }

    /** A user that the server holds and this app has stored. */
    public static String signedIn(String base) throws Exception {
        String name = atServer(base);
        // The stored id is "1", not the server's id; only the name and password are filled in.
        Database.getDB(RuntimeEnvironment.getApplication()).insertUser("1", name, "secret1", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "");
        return name;
    }
}
