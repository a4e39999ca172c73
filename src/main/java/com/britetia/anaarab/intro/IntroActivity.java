/*
 * Entry screen for signing in. When the local Database already holds a user, onCreate jumps
 * straight to MainActivity; otherwise it shows the sign-in form under a custom action bar. login
 * and signup take a View, as click handlers do. login checks connectivity and both fields before
 * starting LoginAsyncTask. signup swaps this screen for SignupActivity.
 */
package com.britetia.anaarab.intro;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britetia.anaarab.MainActivity;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.signup.SignupActivity;

/** The start: sign in, or go to sign-up; with a user already stored, straight to the home. */
public class IntroActivity extends ActionBarActivity {
    EditText edtUsername, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return after finish() matters: without it, the rest of onCreate would inflate the
        // layout and set up views for an activity that is already closing.
        if (!Database.getDB(this).getUser().isEmpty()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_intro);
        edtUsername = (EditText) findViewById(R.id.username);
        edtPassword = (EditText) findViewById(R.id.password);
        edtUsername.setTypeface(Tools.getFont(this));
        edtPassword.setTypeface(Tools.getFont(this));

        // If the theme supplies no action bar, ab is null here and the next line throws
        // NullPointerException.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setCustomView(R.layout.custom_actionbar);
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.actionbarcolor))));
        TextView txthead = (TextView) findViewById(R.id.ActionbarTitle);
        txthead.setTypeface(Tools.getFont(this), Typeface.BOLD);
        txthead.setText(getString(R.string.login));
    }

    public void login(View v) {
        // Both fields are trimmed, so input made only of spaces counts as empty and fails the
        // checks below. The trimmed values are what LoginAsyncTask sends.
        String username = edtUsername.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        // The checks run in a fixed order: connectivity, then username, then password. Only the
        // first failure shows a dialog; for example, being offline with both fields empty shows
        // only the no-connection message.
        if (!Tools.isOnline(this)) {
            Tools.getDialog(this, getString(R.string.error), getString(R.string.noconnection));
        } else if (username.isEmpty()) {
            Tools.getDialog(this, getString(R.string.error), getString(R.string.erroruser));
        } else if (password.isEmpty()) {
            Tools.getDialog(this, getString(R.string.error), getString(R.string.errorpassword));
        } else {
            new LoginAsyncTask(this, username, password).execute();
        }
    }

    public void signup(View v) {
        // finish() takes the sign-in screen off the back stack, so backing out of sign-up does not
        // return here.
        startActivity(new Intent(this, SignupActivity.class));
        finish();
    }
}
