/*
 * Collects an anime name, review and star rating from a form and sends them to the server. The
 * layout's fields are bound and given the shared font in onCreate. The comment handler reads the
 * fields at click time and hands everything to AddAnimeAsyncTask, which posts the data and closes
 * this screen on success.
 */
package com.britetia.anaarab.Anime;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.User;

public class AddAnimeActivity extends ActionBarActivity {


    EditText nameedt;
    EditText reviewedt;
    RatingBar ratingBar2;


    private String name, review, star, username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_anime);


        nameedt = (EditText) findViewById(R.id.name);
        reviewedt = (EditText) findViewById(R.id.review);
        ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
        nameedt.setTypeface(Tools.getFont(this));
        reviewedt.setTypeface(Tools.getFont(this));


        getSupportActionBar().hide();
        name = getIntent().getStringExtra("name");
        username = getIntent().getStringExtra("username");
        review = getIntent().getStringExtra("review");
        star = getIntent().getStringExtra("star");
    }


    public void comment(View view) {
        // The fields are read again here, so whatever the user typed replaces the values taken
        // from the intent extras in onCreate.
        review = reviewedt.getText().toString();
        name = nameedt.getText().toString();
        // The rating is cut to a whole number before it becomes text. For example, 3.5 stars is
        // sent as "3".
        star = Integer.toString((int) ratingBar2.getRating());
        // The first stored user row supplies the author. An empty user table makes get(0) throw.
        username = Database.getDB(AddAnimeActivity.this).getUser().get(0).getUsername();

        // Passing "yes" makes the task finish this activity once the server confirms the add.
        AddAnimeAsyncTask addAnimeAsyncTask = new AddAnimeAsyncTask(this, username, name, review, star, "yes");
        addAnimeAsyncTask.execute();
    }
}
