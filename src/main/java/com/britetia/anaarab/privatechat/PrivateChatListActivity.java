/*
 * Shows the private conversation list fetched by GetListPrivateChatAsyncTask, once on creation and
 * again on each pull-to-refresh. The task receives the list view, the progress bar, the offline
 * text, the posts list and the empty-state image, and both runs pass the same "0" and false
 * arguments.
 */
package com.britetia.anaarab.privatechat;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.entity.Chat;
import com.britetia.anaarab.entity.User;

import java.util.ArrayList;

public class PrivateChatListActivity extends ActionBarActivity {

	PullToRefreshListView listView;
	ArrayList<Chat> posts;
	private final static int NEW_POST = 1;
	int to;
	ProgressBar progressBar;
	User user;
	TextView textView;
	ImageView nocomment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_private_chat_list);
		// The screen runs without an action bar.
		getSupportActionBar().hide();
		listView = (PullToRefreshListView) findViewById(R.id.listView3);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		textView = (TextView) findViewById(R.id.noconnection);
		// The offline text and the empty image start hidden, and both views are handed to the
		// task.
		textView.setVisibility(View.INVISIBLE);
		textView.setTypeface(Tools.getFont(this));
		nocomment=(ImageView)findViewById(R.id.nocomment);
		nocomment.setVisibility(View.INVISIBLE);
		nocomment.setImageResource(R.drawable.nolike);
		
		user = new User();
		posts = new ArrayList<Chat>();
		new GetListPrivateChatAsyncTask(this, listView, "0", progressBar,
				textView, posts, false, nocomment).execute();
		to = 10;
		// Each refresh hides the empty image, then starts a new task over the same posts list
		// instance.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				nocomment.setVisibility(View.INVISIBLE);
				new GetListPrivateChatAsyncTask(PrivateChatListActivity.this, listView,
						"0", progressBar, textView, posts, false, nocomment).execute();

			}
		});

	}

}
