/*
 * Binds a list of Anime entries to grid cells. Each cell shows a name, a star rating and an image.
 * The image URL and a package id are packed into the entry's review text. Tapping a cell opens
 * that package's store page, and tapping the name opens ShowAnimeActivity with the entry's fields.
 * The add icon reposts the entry under the stored user through AddAnimeAsyncTask.
 */
package com.britetia.anaarab.Anime;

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

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.Anime;
import com.britetia.anaarab.entity.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AnimeAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    /**
     * The empty list made here is replaced by the constructor argument, so the adapter shows the
     * caller's list directly.
     */
    ArrayList<Anime> posts = new ArrayList<Anime>();
    User user;
    PullToRefreshGridView listView;
    String username;
    String flag;

    public AnimeAdapter(Context context, ArrayList<Anime> posts, User user, PullToRefreshGridView listView, String username, String flag) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        this.posts = posts;


        this.user = user;
        // The username comes from the first stored user row, not from the constructor argument.
        // Reposts and detail screens therefore always use the signed-in account.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {



        final Anime post = posts.get(position);
        // A new cell is inflated on every call, so convertView is never reused.
        View view = layoutInflater.inflate(R.layout.item_anime, parent, false);




        TextView animename = (TextView) view.findViewById(R.id.animename);
        animename.setTypeface(Tools.getFont(context));


        final ImageView animeimage = (ImageView) view.findViewById(R.id.animeimage);
        final ImageView add = (ImageView) view.findViewById(R.id.add);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
       final ImageView profilepic = (ImageView) view.findViewById(R.id.profilepic);



        try {
            // review holds the package id and the image url separated by "p_p"
            final String[] imganddata = post.getReview().split("p_p");
            // A review without "p_p" splits into one element. Reading index 1 then throws, and the
            // catch below leaves that cell with no image and no click handler. For example,
            // "pkgp_pimg" splits into "pkg" and "img".
            if (imganddata[1] !=null && !imganddata[1].isEmpty()) {
                Picasso.with(context).load(imganddata[1].trim()).placeholder(R.drawable.otakuroom).into(animeimage);
            }



            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // This tries the store app first with a market: link.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + imganddata[0].trim())));
                    } catch (ActivityNotFoundException anfe) {
                        // When no app handles the market: link, the store's web page is opened
                        // instead.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + imganddata[0].trim())));
                    }
                }
            });
        }catch (Exception e){

        }





        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "no" keeps the current screen open after the repost succeeds.
                AddAnimeAsyncTask addAnimeAsyncTask = new AddAnimeAsyncTask(context,username,post.getName(),post.getReview(),post.getStar(),"no");
                addAnimeAsyncTask.execute();
            }
        });

        animename.setText(post.getName());
        animename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives the name, the signed-in username, the review and the
                // star value as intent extras.
                context.startActivity(new Intent(context, ShowAnimeActivity.class).putExtra("name", post.getName())
                        .putExtra("username", username).putExtra("review", post.getReview()).putExtra("star", post.getStar()));
            }
        });
        // star must be an integer string. A non-numeric value throws here, outside the try block
        // above.
        ratingBar.setRating(Integer.parseInt(post.getStar()));
        return view;
    }
}
