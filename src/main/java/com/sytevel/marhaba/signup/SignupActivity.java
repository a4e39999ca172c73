/*
 * Collects a username, password and gender for a new account, checks them on the UI thread and
 * hands the trimmed values to SignupAsyncTask, which talks to the server. onCreate inflates the
 * layout, then findViews binds the widgets, applies the app font and configures the action bar
 * through setActionbar. Both the up button and the back key lead to IntroActivity.
 */
package com.sytevel.marhaba.signup;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.intro.IntroActivity;

public class SignupActivity extends ActionBarActivity {
    /**
     * Widgets bound in findViews; they are null until onCreate has run.
     */
    EditText edtUsername, edtPassword;
    Button btnsignup;
    TextView text;
    RadioButton male, female;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        findViews();


    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout; it also
     * finishes the action bar setup by calling setActionbar.
     */
    private void findViews() {
        edtUsername = (EditText) findViewById(R.id.username);
        edtPassword = (EditText) findViewById(R.id.password);
        btnsignup = (Button) findViewById(R.id.button);
        text = (TextView) findViewById(R.id.textView);
        male = (RadioButton) findViewById(R.id.male);
        female = (RadioButton) findViewById(R.id.female);


        edtPassword.setTypeface(Tools.getFont(this));
        edtUsername.setTypeface(Tools.getFont(this));
        male.setTypeface(Tools.getFont(this));
        female.setTypeface(Tools.getFont(this));
        text.setTypeface(Tools.getFont(this));
        btnsignup.setTypeface(Tools.getFont(this));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.actionbarcolor))));
        getSupportActionBar().setIcon(R.drawable.sakuraword);
        getSupportActionBar().setTitle("");
        setActionbar();
    }

    public void setActionbar() {
        ActionBar ab = getSupportActionBar();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ab.setDisplayShowCustomEnabled(true);
        // The custom view has to be set first, because ActionbarTitle lives in custom_actionbar;
        // looking it up before this call would return null.
        ab.setCustomView(R.layout.custom_actionbar);

        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.actionbarcolor))));
        TextView txthead = (TextView) findViewById(R.id.ActionbarTitle);
        txthead.setTypeface(Tools.getFont(this), Typeface.BOLD);
        txthead.setText(getString(R.string.regester));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Rejects the input with one error dialog for the first rule it breaks, in this order:
     * connectivity, gender, spaces, the two reserved strings, emptiness, then length. Only when
     * every check passes does it start SignupAsyncTask, with the trimmed values and an empty
     * email.
     */
    public void signup(View v) {
        String username = edtUsername.getText().toString();
        String password = edtPassword.getText().toString();
        // This initial value is always replaced before use, because sign-up only goes ahead once
        // one of the radio buttons is checked.
        String gender = this.getString(R.string.male);
        // check if there is a internet connection
        if (!Tools.isOnline(this)) {
            Tools.getDialog(this, getString(R.string.error), getString(R.string.noconnection));


        } else {
            // check if gender checket
            if (!male.isChecked() && !female.isChecked()) {
                Tools.getDialog(this, getString(R.string.error), getString(R.string.pleasechosegender));
            } else {
                // check gender type
                if (male.isChecked()) {
                    gender = this.getString(R.string.male);
                } else {
                    gender = this.getString(R.string.female);
                }
                // check if the username has a space character
                if (username.trim().contains(" ")) {
                    // Reached only for spaces inside the trimmed text: "ab cd" is rejected, while
                    // "  abcd" passes here and is trimmed later.
                    Tools.getDialog(this, getString(R.string.error), getString(R.string.noemptysuser));

                }
                // check if the password has a space character
                else if (password.trim().contains(" ")) {
                    Tools.getDialog(this, getString(R.string.error), getString(R.string.noemptyspass));
                }
                // check if the username containing invalid string
                else if (username.trim().contains("-_-")) {
                    Tools.getDialog(this, getString(R.string.error), getString(R.string.haveerror));
                }
                // check if the password containing invalid (error) character in
                // it
                else if (password.trim().contains("o_o")) {
                    Tools.getDialog(this, getString(R.string.error), getString(R.string.haveerror));

                }
                // check if the username is empty
                else if (username.trim().isEmpty() || username.trim().equals("") || username.trim().equals(" ")) {
                    // A whitespace-only entry such as "   " trims to "", so it passes the space
                    // checks above and is caught here.
                    Tools.getDialog(this, getString(R.string.error), getString(R.string.erroruser));
                }
                // check if the password is empty
                else if (password.trim().isEmpty() || password.trim().equals("") || password.trim().equals(" ")) {
                    Tools.getDialog(this, getString(R.string.error), getString(R.string.errorpassword));
                }
                // check string number for username
                else if (username.length() < 5) {
                    // Length is measured before trimming, so " abcd" counts as 5 and passes,
                    // although the 4-character "abcd" is what gets sent.
                    Tools.getDialog(this, getString(R.string.error), getString(R.string.usernumbererror));
                }
                // check string number for password
                else if (password.length() < 5) {
                    Tools.getDialog(this, getString(R.string.error), getString(R.string.passnumbererror));
                } else {

                    // Username and password are trimmed again for the request, and the empty
                    // string is passed as the email.
                    new SignupAsyncTask(this, username.trim(), password.trim(), "", gender)
                            .execute();
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_signup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen and opens IntroActivity, returning true to mark the
        // item handled; other items get the default handling.
        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                Intent in = new Intent(this, IntroActivity.class);
                startActivity(in);
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and IntroActivity is then started, so the
        // back key both closes sign-up and opens the intro screen.
        super.onBackPressed();
        Intent in = new Intent(this, IntroActivity.class);
        startActivity(in);
    }
}
