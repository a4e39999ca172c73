/*
 * Collects an anime title, review text and star rating from a form and submits them through
 * AddAnimeAsyncTask, which closes this screen when the server accepts the entry. Intent extras are
 * read into fields on creation, but comment rebuilds every field from the form before sending.
 */
package com.sytevel.marhaba.Anime;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.User;

public class AddAnimeActivity extends ActionBarActivity {

    EditText nameedt, reviewedt;
    RatingBar ratingBar2;
    private String name;
    private String username;
    private String review;
    private String star;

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
        review = reviewedt.getText().toString();
        name = nameedt.getText().toString();
        // The rating is cut to a whole number before it is sent, so 3.5 stars is sent as "3".
        star = Integer.toString((int) ratingBar2.getRating());
        username = Database.getDB(this).getUser().get(0).getUsername();
        // "yes" tells the task to finish this activity after a successful add.
        new AddAnimeAsyncTask(this, username, name, review, star, "yes").execute();
    }
}
