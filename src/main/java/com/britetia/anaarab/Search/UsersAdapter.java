/*
 * Feeds search results to the list view: one row per User showing name, place and photo, plus one
 * footer row at the end. Tapping the name or the row opens ProfileActivity for that user. The
 * footer is a load-more row when the result count is a positive multiple of ten and an empty row
 * otherwise, the same test SearchFragment uses before asking for more.
 */
package com.britetia.anaarab.Search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.entity.User;
import com.britetia.anaarab.profile.ProfileActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UsersAdapter extends BaseAdapter {
    ArrayList<User> posts;
    LayoutInflater layoutInflater;
    Context context;
    String username;
    ProgressBar progressBar;
    TextView textView;
    PullToRefreshListView listView;

    public UsersAdapter(Context context, ArrayList<User> posts, PullToRefreshListView listView, String username, ProgressBar progressBar, TextView textView) {
        this.posts = new ArrayList<User>();
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter keeps the caller's list itself, so the rows read whatever users the task put
        // in that list.
        this.posts = posts;
        this.username = username;
        this.listView = listView;
        this.progressBar = progressBar;
        this.textView = textView;
    }

    @Override
    public int getCount() {
        // The extra row is the footer; for example, 20 users give 21 rows with the footer at
        // position 20.
        return posts.size() + 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows below the list size are users. A new view is inflated on every call in both
        // branches, so recycled views are never reused.
        if (position < posts.size()) {

            final User post = posts.get(position);
            convertView = layoutInflater.inflate(R.layout.item_person, parent, false);



            ImageView profilepic = (ImageView) convertView.findViewById(R.id.profilepic);
            final TextView usernameheader = (TextView) convertView.findViewById(R.id.usernameheader);

            TextView plce = (TextView) convertView.findViewById(R.id.plce);



            usernameheader.setTypeface(Tools.getFont(context));
            plce.setTypeface(Tools.getFont(context));


            usernameheader.setText(post.getUsername());
            plce.setText(post.getUserplace());






            // Expects a non-null photo string; an empty one skips Picasso and leaves the layout's
            // own image.
            if (!posts.get(position).getUserphoto().isEmpty()) {
                Picasso.with(context).load(posts.get(position).getUserphoto()).fit().placeholder(R.drawable.manprofpic).into(profilepic);
            }


            usernameheader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(context, ProfileActivity.class);
                    // A tap on the name sends the displayed text trimmed, while a tap elsewhere on
                    // the row sends the stored username unchanged.
                    intent.putExtra("username", usernameheader.getText().toString().trim());
                    context.startActivity(intent);

                }
            });


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("username", posts.get(position).getUsername());
                    context.startActivity(intent);
                }
            });


        } else {
            // footer row: "load more" when the last page was full, otherwise empty
            if (posts.size() >= 10) {
                // For example, 20 users get the load-more row, while 15 or 5 users get an empty
                // footer.
                if (posts.size() % 10 == 0) {
                    convertView = layoutInflater.inflate(R.layout.item_loadmore, parent, false);
                    TextView txt = (TextView) convertView.findViewById(R.id.pleasewite);
                    txt.setTypeface(Tools.getFont(context));
                } else {
                    convertView = layoutInflater.inflate(R.layout.item_empty, parent, false);

                }

            } else {
                convertView = layoutInflater.inflate(R.layout.item_empty, parent, false);
            }
        }


        return convertView;
    }
}
