/*
 * Fills the likes list with one row per Like, showing the liker's username in the app font.
 * Tapping a name opens that user's profile. The adapter reads the caller's list in place, by
 * position.
 */
package com.sytevel.marhaba.like;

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
import com.sytevel.marhaba.entity.Like;
import com.sytevel.marhaba.profile.ProfileActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class LikeAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list.
     */
    ArrayList<Like> posts = new ArrayList<Like>();
    Context context;
    LayoutInflater layoutInflater;
    String username;
    PullToRefreshListView listView;
    String postid;

    public LikeAdapter(Context context, ArrayList<Like> posts, PullToRefreshListView listView, String name, String postid) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.posts = posts;
        // Reads the first stored user without checking, so a saved user must exist before this
        // adapter is created.
        username = Database.getDB(context).getUser().get(0).getUsername();
        this.listView = listView;
        // Holds the id of the post whose likes are listed.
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
        // Positions double as ids, so ids shift whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Like post = posts.get(position);
        // Each call inflates a new row from item_like.
        View view = layoutInflater.inflate(R.layout.item_like, parent, false);
        final TextView usernameheader = ((TextView) view.findViewById(R.id.usernameheader));
        usernameheader.setTypeface(Tools.getFont(context));
        // Shows who liked the post, taken from the Like's username rather than its post id.
        usernameheader.setText(post.getUsername());
        usernameheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, ProfileActivity.class);
                // Opens the profile named by the shown text, trimmed, under the "username" extra.
                i.putExtra("username", usernameheader.getText().toString().trim());
                context.startActivity(i);
            }
        });

        return view;
    }

}
