/*
 * Adapter that turns the list of News into grid rows, each with a bold title, the author and a
 * picture loaded by Picasso. Tapping the picture or the row opens ShowNewsActivity, passing the
 * item's author, text, image, video and title as extras. The list is used as given, not copied,
 * and each row is built fresh in getView.
 */
package com.sytevel.marhaba.News;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.News;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
    Context context;
    /**
     * This empty list is replaced by the constructor's argument.
     */
    ArrayList<News> posts = new ArrayList<>();
    LayoutInflater layoutInflater;
    User user;
    PullToRefreshGridView listView;
    String username;
    String flag;

    public NewsAdapter(Context context, ArrayList<News> posts, User user, PullToRefreshGridView listView, String username, String flag) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.posts = posts;
        this.user = user;
        // The username comes from the first user in the local database, ignoring the username
        // argument; at least one stored user is required.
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
        // The row position doubles as the item ID, so IDs change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final News post = posts.get(position);
        // A new row is inflated on each call and convertView is not reused, so no values carry
        // over between rows.
        View view = layoutInflater.inflate(R.layout.item_news, parent, false);

        TextView animename = (TextView) view.findViewById(R.id.animename);

        TextView textView3 = (TextView) view.findViewById(R.id.textView3);
        animename.setTypeface(Tools.getFont(context), Typeface.BOLD);
        textView3.setTypeface(Tools.getFont(context));
        textView3.setText(post.getAuthor());
        ImageView animeimage = (ImageView) view.findViewById(R.id.animeimage);
        // Picasso runs only when Image is non-null and non-empty; otherwise the ImageView keeps
        // what the layout gives it.
        if (post.getImage()!=null &&!post.getImage().isEmpty())
            Picasso.with(context).load(posts.get(position).getImage()).fit().placeholder(R.drawable.placeholder).fit().into(animeimage);
        // The picture and the whole row open the same detail screen with the same extras.
        animeimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowNewsActivity.class);
                // The extra keys "auther", "newsdetails", "image", "video" and "title" must match
                // the keys ShowNewsActivity reads.
                intent.putExtra("auther", post.getAuthor());
                intent.putExtra("newsdetails", post.getNews());
                intent.putExtra("image", post.getImage());
                intent.putExtra("video", post.getVideo());
                intent.putExtra("title", post.getTitle());
                context.startActivity(intent);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowNewsActivity.class);
                intent.putExtra("auther", post.getAuthor());
                intent.putExtra("newsdetails", post.getNews());
                intent.putExtra("image", post.getImage());
                intent.putExtra("video", post.getVideo());
                intent.putExtra("title", post.getTitle());
                context.startActivity(intent);
            }
        });
        // The title is set last, after the font, the author and the click listeners.
        animename.setText(post.getTitle());
        return view;
    }
}
