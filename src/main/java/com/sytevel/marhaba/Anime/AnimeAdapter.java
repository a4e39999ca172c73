/*
 * Turns a list of Anime entries into grid cells, each showing the name, the star rating and, when
 * present, an image. The review field is split into a package id and an image URL. Tapping the
 * cell opens that package in a store app or, if no app handles it, on its web page. The add icon
 * re-posts the entry under the local user through AddAnimeAsyncTask, and tapping the name opens
 * ShowAnimeActivity with the entry's fields.
 */
package com.sytevel.marhaba.Anime;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.Anime;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AnimeAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    PullToRefreshGridView listView;

    ArrayList<Anime> posts = new ArrayList<Anime>();
    User user;
    String username;
    String flag;

    public AnimeAdapter(Context context, ArrayList<Anime> posts, User user, PullToRefreshGridView listView, String username, String flag) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.posts = posts;
        this.user = user;
        // The username argument is ignored, and the first locally stored user is used both for
        // adding entries and for the details screen.
        this.username = Database.getDB(context).getUser().get(0).getUsername();
        this.listView = listView;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        final Anime post = posts.get(position);
        // A new cell is inflated for every position, and the recycled view is never reused.
        View v = layoutInflater.inflate(R.layout.item_anime, parent, false);


        TextView animename = (TextView) v.findViewById(R.id.animename);
        animename.setTypeface(Tools.getFont(context));
        final ImageView animeimage = (ImageView) v.findViewById(R.id.animeimage);
        ImageView add = (ImageView) v.findViewById(R.id.add);
        RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
        ImageView profilepic = (ImageView) v.findViewById(R.id.profilepic);


        // review holds "<package id>p_p<image url>"
        try {
            // If the review has no "p_p", index 1 is out of range, and the catch below skips both
            // the image load and the cell click handler.
            final String[] imganddata = post.getReview().split("p_p");
            if (imganddata[1] != null && !imganddata[1].isEmpty())
                Picasso.with(context).load(imganddata[1].trim()).placeholder(R.drawable.otakuroom).into(animeimage);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The market scheme opens the store app, and if no app handles it, the web
                        // page for the same id is opened instead.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + imganddata[0].trim())));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + imganddata[0].trim())));
                    }
                }
            });
        } catch (Exception e) {

        }

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "no" keeps the current screen open after the add succeeds.
                new AddAnimeAsyncTask(context, username, post.getName(), post.getReview(), post.getStar(), "no").execute();
            }
        });


        animename.setText(post.getName());
        animename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ShowAnimeActivity.class).putExtra("name", post.getName())
                        .putExtra("username", username).putExtra("review", post.getReview()).putExtra("star", post.getStar()));
            }
        });
        // The star text is parsed as a whole number, so "4" shows four stars.
        ratingBar.setRating(Integer.parseInt(post.getStar()));


        return v;
    }
}
