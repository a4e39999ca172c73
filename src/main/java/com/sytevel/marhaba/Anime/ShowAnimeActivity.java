/*
 * Shows one anime review passed in through the intent extras "username", "name", "review" and
 * "star", all in the app font. The action bar is hidden. add() sends the same four values, with
 * the flag "no", to AddAnimeAsyncTask.
 */
package com.sytevel.marhaba.Anime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;

public class ShowAnimeActivity extends ActionBarActivity {

    TextView txtdesc, txtdescde, txtnamename, txtname;
    String username, review, name, star;
    ImageView img;
    RatingBar ratingBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_anime);
        getSupportActionBar().hide();
        Intent i = getIntent();
        img = (ImageView) findViewById(R.id.imageView9);
        username = i.getStringExtra("username");

        star = i.getStringExtra("star");
        name = i.getStringExtra("name");
        review = i.getStringExtra("review");
        txtdesc = (TextView) findViewById(R.id.descrep);
        txtdescde = (TextView) findViewById(R.id.descde);
        txtdescde.setText(review);
        txtnamename = (TextView) findViewById(R.id.name);
        txtnamename.setText(username);
        txtname = (TextView) findViewById(R.id.textView2);
        txtname.setText(name);
        txtdesc.setTypeface(Tools.getFont(this));
        txtdescde.setTypeface(Tools.getFont(this));
        txtnamename.setTypeface(Tools.getFont(this));
        txtname.setTypeface(Tools.getFont(this));
        ratingBar = (RatingBar) findViewById(R.id.ratingBar3);
        // "star" must hold an integer string; "4" fills four stars, while null or "3.5" makes
        // Integer.parseInt throw.
        ratingBar.setRating(Integer.parseInt(star));
    }

    /**
     * Public, with a single View parameter, which is the signature a layout's android:onClick
     * attribute needs.
     */
    public void add(View v)
    {
        // Sends the review exactly as it was received, so the values come from the intent and not
        // from any edits on screen.
        new AddAnimeAsyncTask(this, username, name,review,star,"no").execute();
    }
}
