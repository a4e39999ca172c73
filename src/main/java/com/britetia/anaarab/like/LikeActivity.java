/*
 * Lists who liked one post. The post id comes from the launching Intent's postid extra, and a
 * GetLikeAsyncTask fetches the likes for it and sets a LikeAdapter on the pull-to-refresh list.
 * The screen reuses the comment layout with its empty-state image swapped for the no-like
 * drawable. Each pull reloads into a new list.
 */
package com.britetia.anaarab.like;

import android.content.Intent;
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
import com.britetia.anaarab.entity.Like;
import com.britetia.anaarab.entity.User;

import java.util.ArrayList;

public class LikeActivity extends ActionBarActivity {
	private static final int NEW_POST = 1;
	ArrayList <Like> posts;
	PullToRefreshListView listView;
	String postid;
	ProgressBar progressBar;
	TextView textView;
	ImageView nocomment;
	int to;
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		getSupportActionBar().hide();
		listView = (PullToRefreshListView)findViewById(R.id.listView3);
		Intent intent = getIntent();
		// getStringExtra returns null when the launching Intent carries no postid extra.
		postid = intent.getStringExtra("postid");
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		textView = (TextView)findViewById(R.id.noconnection);
		textView.setVisibility(View.INVISIBLE);
		textView.setTypeface(Tools.getFont(LikeActivity.this));
		nocomment = (ImageView)findViewById(R.id.nocomment);
		nocomment.setVisibility(View.INVISIBLE);
		nocomment.setImageResource(R.drawable.nolike);



		user = new User();
		posts = new ArrayList<Like>();
		// The username argument is a fixed string. GetLikeAsyncTask sends only postid, so the post
		// id alone decides what loads. isLoadMore is false, so no scroll step runs.
		new GetLikeAsyncTask(LikeActivity.this, "username", listView, postid, "0", progressBar, textView, posts, false, nocomment).execute();
		to = 10;
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView> () {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				// start from an empty list so a refresh doesn't append duplicates
				posts = new ArrayList<Like>();
				// The task only shows this image on an empty result and never hides it, so it is
				// hidden here before each reload.
				nocomment.setVisibility(View.INVISIBLE);
				new GetLikeAsyncTask(LikeActivity.this, "username", listView, postid, "0", progressBar, textView, posts, false, nocomment).execute();


			}
		});
	}



}
