/*
 * Turns a list of News items into grid rows: a bold title, the author and, when an image address
 * is present, a picture loaded with Picasso. Tapping the picture or anywhere else on the row opens
 * ShowNewsActivity. The item's author, text, image, video and title go along as extras. The
 * adapter keeps the caller's list itself rather than a copy.
 */
package com.britetia.anaarab.News;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.News;
import com.britetia.anaarab.entity.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

    /**
     * The constructor always replaces this initial empty list.
     */
    ArrayList<News> posts = new ArrayList<>();
    LayoutInflater layoutInflater;
    Context context;
    User user;
    String username;
    PullToRefreshGridView listView;
    String flag;


    public NewsAdapter(Context context, ArrayList<News> posts, User user, PullToRefreshGridView listView, String username, String flag) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.posts = posts;
        this.user = user;
        // The username argument is ignored; the name is read from the first stored user, so the
        // database must hold one.
        this.username = Database.getDB(context).getUser().get(0).getUsername();
        this.listView = listView;
        this.flag = flag;


    }


    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int i) {
        return posts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // final so the click listeners can capture it; each row's listeners refer to the item at
        // that row's position.
        final News post = posts.get(position);

        // A new row is inflated on every call instead of reusing the passed view, so nothing from
        // an earlier position carries over.
        view = layoutInflater.inflate(R.layout.item_news, viewGroup, false);
        TextView animename= (TextView) view.findViewById(R.id.animename);
        TextView textView3= (TextView) view.findViewById(R.id.textView3);
        animename.setTypeface(Tools.getFont(context), Typeface.BOLD);
        textView3.setTypeface(Tools.getFont(context));
        textView3.setText(post.getAuthor());
        ImageView animeimage = (ImageView) view.findViewById(R.id.animeimage);
        // Without an image address nothing is loaded, and the ImageView keeps whatever its layout
        // shows.
        if (post.getImage()!=null&&!post.getImage().isEmpty())
        {Picasso.with(context).load(posts.get(position).getImage()).fit().placeholder(R.drawable.placeholder).fit().into(animeimage);}


        // Both listeners send the same extras, so whatever reads them must use these exact keys,
        // "auther" included.
        animeimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ShowNewsActivity.class);
                intent.putExtra("auther",post.getAuthor());
                intent.putExtra("newsdetails",post.getNews());
                intent.putExtra("image",post.getImage());
                intent.putExtra("video",post.getVideo());
                intent.putExtra("title",post.getTitle());
                context.startActivity(intent);

            }
        });
        // Handles taps on the row outside the picture, so the whole cell opens the detail screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ShowNewsActivity.class);
                intent.putExtra("auther",post.getAuthor());
                intent.putExtra("newsdetails",post.getNews());
                intent.putExtra("image",post.getImage());
                intent.putExtra("video",post.getVideo());
                intent.putExtra("title",post.getTitle());
                context.startActivity(intent);

            }
        });
        animename.setText(post.getTitle());


        return view;
    }
}
