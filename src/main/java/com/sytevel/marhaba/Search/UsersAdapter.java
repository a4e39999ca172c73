/*
 * Adapts a list of users into rows for a pull-to-refresh list view, plus one trailing row. Each
 * user row shows name, place and photo, and a tap on the row or on its name opens ProfileActivity
 * with that username. The trailing row is a load-more footer when the list holds a nonzero
 * multiple of ten users, and an empty item otherwise.
 */
package com.sytevel.marhaba.Search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.entity.User;
import com.sytevel.marhaba.profile.ProfileActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UsersAdapter extends BaseAdapter {
    ArrayList<User> posts = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;
    PullToRefreshListView  listView;
    String username;
    ProgressBar progressBar;
    TextView textView;
    public UsersAdapter(Context context, ArrayList<User> posts, PullToRefreshListView listView, String username, ProgressBar progressBar, TextView textView) {
        this.context=context;
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Holds the caller's list itself rather than a copy, replacing the field's initial empty
        // list.
        this.posts=posts;
        this.username=username;
        this.listView=listView;
        this.progressBar=progressBar;
        this.textView=textView;

    }

    @Override
    public int getCount() {
        // One more than the number of users, for the trailing footer row; 0 users still give a
        // count of 1.
        return posts.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Only positions below posts.size() map to a user; the footer position has none.
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Rows are inflated afresh on every call, and convertView is not reused.
        if (position < posts.size()) {
            final User post = posts.get(position);
            view = layoutInflater.inflate(R.layout.item_person,parent,false);
            ImageView profilepic = (ImageView) view.findViewById(R.id.profilepic);
             final TextView usernameheader = (TextView) view.findViewById(R.id.usernameheader);
            TextView plce = (TextView) view.findViewById(R.id.plce);
            usernameheader.setTypeface(Tools.getFont(context));
            plce.setTypeface(Tools.getFont(context));
            usernameheader.setText(post.getUsername());
            plce.setText(post.getUserplace());
            // The photo string must be non-null; an empty one leaves the layout's own image in
            // place.
            if (!posts.get(position).getUserphoto().isEmpty())
                Picasso.with(context).load(posts.get(position).getUserphoto()).fit().placeholder(R.drawable.manprofpic)
                        .into(profilepic);
            usernameheader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    // The name click uses the shown text, trimmed, while the row click below reads
                    // the stored username.
                    intent.putExtra("username", usernameheader.getText().toString().trim());
                    context.startActivity(intent);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("username", posts.get(position).getUsername());
                    context.startActivity(intent);
                }
            });



        } else if (posts.size() >= 10 && posts.size() % 10 == 0) {
            // With 20 users, the footer at position 20 is the load-more item; with 13 or 0 users
            // it is the empty item.
            view = layoutInflater.inflate(R.layout.item_loadmore, parent, false);
            TextView pleasewite= (TextView)view.findViewById(R.id.pleasewite);
            pleasewite.setTypeface(Tools.getFont(context));

        } else {
            view =layoutInflater.inflate(R.layout.item_empty,parent,false);
        }
        return view;
    }
}
