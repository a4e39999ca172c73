/*
 * Shows one anime review in full. It is filled entirely from the launching Intent's extras:
 * reviewer, anime name, review text and star rating. add passes the same four values, with "no",
 * to AddAnimeAsyncTask.
 */
package com.britetia.anaarab.Anime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;

public class ShowAnimeActivity extends ActionBarActivity {
ImageView img;
    TextView txtdesc,txtdescde,txtnamename,txtname;
    String name,username,star,review;
    RatingBar ratingBar;
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_anime);
        // Hide the action bar.
        getSupportActionBar().hide();
        Intent i = getIntent();


        img = (ImageView)findViewById(R.id.imageView9);


        // All four extras are read without defaults, so a missing one leaves that field null.
        username = i.getStringExtra("username");
       star= i.getStringExtra("star");
        name= i.getStringExtra("name");
       review= i.getStringExtra("review");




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
        // The star extra must be a whole-number string. Integer.parseInt throws on null or on text
        // such as "4.5", and the parsed number becomes the rating shown.
        ratingBar.setRating(Integer.parseInt(star));



    }

    public void add(View v)
    {new AddAnimeAsyncTask(this,username,name,review,star,"no").execute();}






}
