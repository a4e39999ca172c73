/*
 * Builds the private conversation list from the local database only. Every row of type "priv" is
 * read, reversed and handed to PrivateChatAdapter. With no rows the empty-state image is shown
 * instead, and tapping it opens PrivateChatListActivity. A pull-to-refresh repeats the read, ends
 * the refresh animation and shows the offline text when there is no connection.
 */
package com.britetia.anaarab.privatechat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.Chat;
import com.britetia.anaarab.entity.User;

import java.util.ArrayList;
import java.util.Collections;

public class PrivateChatListFragment extends Fragment {

	PullToRefreshListView listView;
	ArrayList<Chat> posts;
	private final static int NEW_POST = 1;
	int to;
	ProgressBar progressBar;
	User user;
	TextView textView;
	ImageView nocomment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_private_chat_list,
				container, false);
		
		listView = (PullToRefreshListView) view.findViewById(R.id.listView3);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		textView = (TextView) view.findViewById(R.id.noconnection);
		textView.setVisibility(View.INVISIBLE);
		textView.setTypeface(Tools.getFont(getActivity()));
		nocomment=(ImageView)view.findViewById(R.id.nocomment);
		// With no conversation here, a tap on the empty image fetches the list from the server.
		nocomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PrivateChatListActivity.class));
			}
		});
		nocomment.setVisibility(View.INVISIBLE);
		nocomment.setImageResource(R.drawable.nocon);
		
		user = new User();
		posts = new ArrayList<Chat>();
		
		// Replaces the list created just above. Collections.reverse flips the order the database
		// returned, so the row returned last is shown at the top.
		posts=Database.getDB(getActivity()).getPublicChat("Fld_Type", "priv");
		Collections.reverse(posts);
		textView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		// The first load sets no adapter when there are no rows; the refresh path below sets one
		// even then.
		if (posts.size() == 0) {
			nocomment.setVisibility(View.VISIBLE);
		} else
			listView.setAdapter(new PrivateChatAdapter(getActivity(), posts,
					listView));

		to = 10;
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				nocomment.setVisibility(View.INVISIBLE);
				// Refresh rereads the local table rather than the server and builds a new list and
				// adapter each time.
				posts=Database.getDB(getActivity()).getPublicChat("Fld_Type", "priv");
				Collections.reverse(posts);
				if(posts.size()==0)
					nocomment.setVisibility(View.VISIBLE);
				listView.setAdapter(new PrivateChatAdapter(getActivity(), posts,
						listView));
				textView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				if(posts.size()==0)
					nocomment.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				// onRefreshComplete ends the pull-to-refresh animation; without it the list would
				// stay in its refreshing state.
				listView.onRefreshComplete();
				if(!Tools.isOnline(getActivity()))
					textView.setVisibility(View.VISIBLE);

			}
		});

		// The offline text depends only on connectivity, and stored conversations stay listed
		// either way.
		if (!Tools.isOnline(getActivity()))
			textView.setVisibility(View.VISIBLE);

		return view;
	}

}
