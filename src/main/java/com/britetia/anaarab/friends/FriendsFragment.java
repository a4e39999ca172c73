/*
 * Shows the signed-in user's friends in a pull-to-refresh list. It reads the first stored user's
 * name and starts a GetFriendsAsyncTask, which fills a new list and sets the adapter. Each pull
 * repeats that with another new list. The no-connection text and the empty-state image start
 * hidden and are shown only by the task.
 */
package com.britetia.anaarab.friends;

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
import com.britetia.anaarab.entity.Friend;

import java.util.ArrayList;

public class FriendsFragment extends Fragment {
	private static final int NEW_POST = 1;
	ArrayList <Friend> posts;
	PullToRefreshListView listView;
	String username;
	ProgressBar progressBar;
	TextView textView;
	ImageView nocomment;
	int to;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		View view = inflater.inflate(R.layout.fragment_friends, container, false);
		listView = (PullToRefreshListView)view.findViewById(R.id.listView3);
	
		// get(0) needs at least one user in the local database, or this throws before any load
		// starts.
		username = Database.getDB(getActivity()).getUser().get(0).getUsername();
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		textView = (TextView)view.findViewById(R.id.noconnection);
		textView.setVisibility(View.INVISIBLE);
		nocomment = (ImageView)view.findViewById(R.id.nocomment);
		nocomment.setVisibility(View.INVISIBLE);
		textView.setTypeface(Tools.getFont(getActivity()));
		posts = new ArrayList<Friend>();
		// The list exists before the task runs. The task appends to it off the UI thread, then
		// wraps it in a new adapter. isLoadMore is false, so the task's scroll step is skipped.
		new GetFriendsAsyncTask(getActivity(), username, listView, "10", progressBar, textView, posts, false, nocomment).execute();
		to = 10;
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView> () {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				// A new list per pull keeps earlier results out of the refresh. The adapter over
				// the old list stays on screen until the task sets one over this list.
				posts = new ArrayList<Friend>();
				// The task only ever shows this image, on an empty result, so it must be hidden
				// before each reload.
				nocomment.setVisibility(View.INVISIBLE);
				new GetFriendsAsyncTask(getActivity(), username, listView, "10", progressBar, textView, posts, false, nocomment).execute();

			}
		});

		return view;
	}

}
