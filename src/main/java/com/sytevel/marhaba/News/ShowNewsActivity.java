/*
 * Displays one news item full screen from values passed in the starting Intent. Author, title and
 * details go into text views with the shared font. The image URL, when given, is loaded by
 * Picasso.
 */
package com.sytevel.marhaba.News;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.squareup.picasso.Picasso;

public class ShowNewsActivity extends ActionBarActivity {
    ImageView img;
    TextView txtdesc,txtdescde,txtname,txtnamename;
    String username,star,name,mydesc,myimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_news);
        // getSupportActionBar() returns null when the theme has no action bar, so this activity's
        // theme must provide one for this call to work.
        getSupportActionBar().hide();
        Intent i = getIntent();
        img=(ImageView)findViewById(R.id.imageView8);
        username = i.getStringExtra("auther");
        star=i.getStringExtra("star");
        name=i.getStringExtra("title");
        mydesc=i.getStringExtra("newsdetails");
        myimg=i.getStringExtra("image");
        txtdesc=(TextView)findViewById(R.id.descrep);
        txtdescde=(TextView)findViewById(R.id.descde);
        txtnamename=(TextView)findViewById(R.id.name);
        txtnamename.setText(username);
        txtname=(TextView)findViewById(R.id.textView2);
        txtname.setText(name);
        txtdesc.setTypeface(Tools.getFont(this));
        txtdescde.setTypeface(Tools.getFont(this));
        txtdescde.setText(mydesc);
        txtnamename.setTypeface(Tools.getFont(this));
        txtname.setTypeface(Tools.getFont(this));
        // A null or empty URL skips Picasso, leaving the image view as the layout sets it, since
        // Picasso rejects an empty path.
        if(myimg!=null&&!myimg.isEmpty())
      Picasso.with(this)
              .load(myimg)
              .placeholder(R.drawable.placeholder)
              .fit()
              .into(img);

    }


}
