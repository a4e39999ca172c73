/*
 * Fills a pull-to-refresh list with one row per Friend, showing the friend's name in the app font.
 * The adapter reads the caller's list in place, by position, so whatever that list holds is what
 * the screen shows. Tapping a name opens the profile screen for that name.
 */
package com.sytevel.marhaba.friends;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.Friend;
import com.sytevel.marhaba.profile.ProfileActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class FriendsAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list.
     */
    ArrayList<Friend> posts = new ArrayList<Friend>();
    Context context;
    LayoutInflater layoutInflater;
    String username;
    PullToRefreshListView listView;
    String postid;

    public FriendsAdapter(Context context, ArrayList<Friend> posts, PullToRefreshListView listView, String name, String postid) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.posts = posts;
        // Takes the first stored user without checking, so at least one user must be saved locally
        // before this adapter is built.
        username = Database.getDB(context).getUser().get(0).getUsername();
        this.listView = listView;
        // GetFriendsAsyncTask passes the current username as this argument, so this field ends up
        // holding a username.
        this.postid = postid;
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
        // Row positions double as ids, so an id only means something until the list is rebuilt.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Friend post = posts.get(position);
        // Each call inflates a new row from item_like, the same row layout the likes list uses.
        View view = layoutInflater.inflate(R.layout.item_like, parent, false);
        final TextView usernameheader = ((TextView) view.findViewById(R.id.usernameheader));
        usernameheader.setTypeface(Tools.getFont(context));

        usernameheader.setText(post.getFriend());
        usernameheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, ProfileActivity.class);
                // The profile is looked up by the text shown in the row, trimmed of surrounding
                // spaces.
                i.putExtra("username", usernameheader.getText().toString().trim());
                context.startActivity(i);
            }
        });
        return view;
    }


}
