/*
 * Shows one news item from values passed in the starting intent. The author, title and details
 * text go into text views set in the app font, and the image address, when present, is loaded into
 * the image view.
 */
package com.britetia.anaarab.News;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.squareup.picasso.Picasso;

public class ShowNewsActivity extends ActionBarActivity {
    TextView txtname;
    TextView txtnamename;
    TextView txtdesc;
    TextView txtdescde;
    ImageView img;

    String username;
    String name;

    String mydesc;
    String myimg;
    String star;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_news);
        getSupportActionBar().hide();
        Intent i = getIntent();
        img = (ImageView)findViewById(R.id.imageView8);
        // The extras are read by these exact keys, including the spelling "auther"; a missing key
        // leaves the field null and its text view blank.
        username = i.getStringExtra("auther");
        star = i.getStringExtra("star");
        name = i.getStringExtra("title");
        mydesc = i.getStringExtra("newsdetails");
        myimg = i.getStringExtra("image");

        txtdesc = (TextView)findViewById(R.id.descrep);
        txtdescde = (TextView)findViewById(R.id.descde);

        txtnamename = (TextView) findViewById(R.id.name);

        txtnamename.setText(username);

        txtname = (TextView) findViewById(R.id.textView2);

        txtname.setText(name);


        txtdesc.setTypeface(Tools.getFont(this));

        txtdescde.setTypeface(Tools.getFont(this));


        txtdescde.setText(mydesc);

        txtnamename.setTypeface(Tools.getFont(this));

        txtname.setTypeface(Tools.getFont(this));

        // Picasso is called only for a non-null, non-empty address; otherwise the image view keeps
        // what the layout gives it. fit() scales the image to the view's size.
        if (!(myimg == null) && !(myimg.isEmpty())) {
            Picasso.with(this).load(myimg).placeholder(R.drawable.placeholder).fit().into(img);
        }









    }
}
