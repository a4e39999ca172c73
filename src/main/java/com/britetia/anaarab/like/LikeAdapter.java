/*
 * Binds Like entries to rows showing the liking user's name in the app font, and tapping a name
 * opens ProfileActivity for that user. It uses the same row layout as FriendsAdapter and holds the
 * caller's list by reference.
 */
package com.britetia.anaarab.like;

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
import com.britetia.anaarab.entity.Like;
import com.britetia.anaarab.profile.ProfileActivity;

import java.util.ArrayList;

public class LikeAdapter extends BaseAdapter {
	Context context;

	LayoutInflater layoutInflater;
	ArrayList<Like> posts = new ArrayList<Like>();
	String username;
	PullToRefreshListView listView;
	String postid;
	public LikeAdapter(Context context, ArrayList<Like> posts, PullToRefreshListView listView, String username, String postid) {
		this.context = context;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.posts = posts;
		// The name comes from the first user in the local database, not from the username
		// argument, and get(0) throws when none is stored.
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
		// Ids are positions, so they do not stay tied to one like when the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Like post  = posts.get(position);





		// Every call inflates a new row and ignores convertView, so rows are never recycled.
		convertView = layoutInflater.inflate(R.layout.item_like, parent, false);

		final TextView usernameheader = (TextView) convertView.findViewById(R.id.usernameheader);
		usernameheader.setTypeface(Tools.getFont(context));

		usernameheader.setText(post.getUsername());
		usernameheader.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				Intent profileIntent = new Intent(context, ProfileActivity.class);
				// The profile opened is the trimmed name shown in the header, which is the Like's
				// username set above.
				profileIntent.putExtra("username", usernameheader.getText().toString().trim());
				context.startActivity(profileIntent);

			}
		});




		return convertView;
	}

}
