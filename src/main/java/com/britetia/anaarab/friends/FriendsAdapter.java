/*
 * Binds a list of Friend entries to rows that each show the friend's name in the app font. Tapping
 * a name opens ProfileActivity for that name. The list is held by reference, so rows reflect
 * whatever the caller's list holds when the ListView asks for them.
 */
package com.britetia.anaarab.friends;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.Friend;
import com.britetia.anaarab.profile.ProfileActivity;

import java.util.ArrayList;

public class FriendsAdapter extends BaseAdapter {
	Context context;

	LayoutInflater layoutInflater;
	ArrayList<Friend> posts = new ArrayList<Friend>();
	String username;
	PullToRefreshListView listView;
	String postid;
	public FriendsAdapter(Context context, ArrayList<Friend> posts, PullToRefreshListView listView, String username, String postid) {
		this.context = context;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.posts = posts;
		// The field comes from the first user stored in the local database, not from the username
		// argument, and get(0) throws if no user is stored.
		this.username = Database.getDB(context).getUser().get(0).getUsername();
		this.listView = listView;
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
		// Ids are just row positions, so the same id names a different friend once the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Friend post  = posts.get(position);



		// A fresh row is inflated on every call and convertView is ignored, so no view is recycled
		// and nothing carries over from an earlier row.
		convertView = layoutInflater.inflate(R.layout.item_like, parent, false);

		final TextView usernameheader = (TextView) convertView.findViewById(R.id.usernameheader);
		usernameheader.setTypeface(Tools.getFont(context));

		usernameheader.setText(post.getFriend());
		usernameheader.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				Intent profileIntent = new Intent(context, ProfileActivity.class);
				// The extra is the trimmed header text, which is the friend name set above, so the
				// profile opened is the friend's, not the list owner's.
				profileIntent.putExtra("username", usernameheader.getText().toString().trim());
				context.startActivity(profileIntent);

			}
		});


		return convertView;
	}

}
