/*
 * Displays one post on its own screen with the action bar hidden: the text and counts come
 * straight from the launching intent's string extras, and Picasso fetches the picture in the
 * background, showing the placeholder drawable until it arrives.
 */
package com.sytevel.marhaba.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.squareup.picasso.Picasso;

/**
 * Shows a post's picture with its text and its like and comment counts, all from the extras
 * "image", "desc", "like" and "comment".
 */
public class ShowImageActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        getSupportActionBar().hide();
        Intent i = getIntent();
        ImageView img = (ImageView) findViewById(R.id.imageview);
        TextView desc = (TextView) findViewById(R.id.posttext);
        TextView counts = (TextView) findViewById(R.id.likes);

        desc.setTypeface(Tools.getFont(this));
        counts.setTypeface(Tools.getFont(this));
        desc.setText(i.getStringExtra("desc"));
        // Builds one line from both counts, each followed by its label, with two spaces between
        // the halves; extras "12" and "3" give "12 <like label>  3 <comment label>".
        counts.setText(i.getStringExtra("like") + " " + getString(R.string.like) + "  "
                + i.getStringExtra("comment") + " " + getString(R.string.comm));
        Picasso.with(this).load(i.getStringExtra("image")).placeholder(R.drawable.placeholder).into(img);
    }
}
