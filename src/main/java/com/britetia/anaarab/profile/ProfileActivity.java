/*
 * Shows a user's profile and posts, named by the "username" intent extra. onCreate builds an empty
 * User and post list and starts GetUserDataAsyncTask, which fills both and chains into the post
 * loader. Scrolling to the bottom requests the next page through GetPostAsyncTask. A RESULT_OK
 * reply to NEW_POST that carries an "isdone" extra resets the list and the page counter and
 * reloads everything.
 */
package com.britetia.anaarab.profile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.entity.Post;
import com.britetia.anaarab.entity.User;

import java.util.ArrayList;

public class ProfileActivity extends ActionBarActivity {

	private static final int NEW_POST = 1;
	User user;
	PullToRefreshListView listView;
	ArrayList<Post> posts;
	String username;
	TextView textView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		username = getIntent().getStringExtra("username");

		listView = (PullToRefreshListView) findViewById(R.id.listView2);
		// Pull-to-refresh is off; paging comes from the last-item callback below.
		listView.setPullToRefreshEnabled(false);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		textView = (TextView) findViewById(R.id.noconnection);
		textView.setVisibility(View.INVISIBLE);
		textView.setTypeface(Tools.getFont(this));
		
		user = new User();
		posts = new ArrayList<Post>();

		new GetUserDataAsyncTask(ProfileActivity.this, username, listView,
				progressBar, textView,
				user,
				posts).execute();

		to = 10;
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				// Another page is requested only when the list holds a whole number of full pages
				// and no earlier load-more is running. With 10 posts after the first page, to
				// becomes 20 and "20" is passed; with 15 or 0 posts nothing is requested.
				if (posts.size() >= 10 && posts.size() % 10 == 0 && (more == null || more.getStatus() == AsyncTask.Status.FINISHED)) {
					to = to + 10;
					
					more = new GetPostAsyncTask(ProfileActivity.this, username,
							listView, user, progressBar,textView, to + "",
							posts, true).execute();
				}

			}
		});

		// set actionbar
		setActionbar();

	}

	/**
	 * to is the value handed to GetPostAsyncTask, starting at 10 and growing by 10 per load-more.
	 */
	int to;
	/** The load-more request on its way, so that no second one overlaps it. */
	AsyncTask<Void, Void, Void> more;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK && requestCode == NEW_POST) {

			String isdone = data.getStringExtra("isdone");

			if (isdone != null) {
				// A fresh list and to reset to 10 restart paging; the scroll listener reads these
				// fields, so it sees the new list.
				posts = new ArrayList<>();
				to = 10;
				listView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				new GetUserDataAsyncTask(ProfileActivity.this, username,
						listView, progressBar, textView, user, posts).execute();

			}

		}

	}

	public void setActionbar() {

		ActionBar actionBar = getSupportActionBar();
		// Keeps the screen on and locks portrait for the whole activity, alongside setting up the
		// custom title bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		actionBar.setDisplayShowCustomEnabled(true);

		actionBar.setCustomView(R.layout.custom_actionbar);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor(getString(R.string.actionbarcolor))));
		// The title view is looked up after setCustomView so that it is already in the window.
		TextView txthead = (TextView) findViewById(R.id.ActionbarTitle);
		txthead.setTypeface(Tools.getFont(this), Typeface.BOLD);
		txthead.setText(getString(R.string.profile));
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret;

		switch (item.getItemId()) {
		// The up arrow enabled in setActionbar simply finishes the activity.
		case android.R.id.home:
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;

		}

		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
