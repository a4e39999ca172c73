/*
 * Shows the profile and posts of the user named by the "username" intent extra. onCreate creates
 * one User and one posts list and passes both to GetUserDataAsyncTask, which fills the User and
 * then chains the first page of posts into the list. When the last row becomes visible, the next
 * page of ten is requested with a larger `to` value, and `more` keeps a second request from
 * starting while one is running. A NEW_POST result with the "isdone" extra starts the load again
 * with a new list. The action bar has a custom title view and an up button that finishes the
 * activity.
 */
package com.sytevel.marhaba.profile;

import android.app.Activity;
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

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.entity.Post;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class ProfileActivity extends ActionBarActivity {

    String username;
    ProgressBar progressBar;
    TextView textView;
    User user;
    private static final int NEW_POST = 1;

    PullToRefreshListView listView;
    ArrayList<Post> posts;
    /**
     * Last paging value sent; it starts at 10, matching the first page that GetUserDataAsyncTask
     * requests, and each load-more adds 10.
     */
    int to;
    /** The load-more request on its way, so that no second one overlaps it. */
    AsyncTask<Void, Void, Void> more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        username = getIntent().getStringExtra("username");
        listView = (PullToRefreshListView) findViewById(R.id.listView2);
        // Pulling to refresh is turned off; the widget is used here for its last-item-visible
        // callback and its inner ListView.
        listView.setPullToRefreshEnabled(false);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textView = (TextView) findViewById(R.id.noconnection);
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(this));
        user = new User();

        posts = new ArrayList<Post>();
        // The tasks mutate user and posts directly, so these two objects are the state shared
        // between the activity and the loaders.
        new GetUserDataAsyncTask(this, username, listView, progressBar,
                textView, user, posts).execute();
        to = 10;
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Under 10 rows means the first page came back short, so there is nothing more to
                // page.
                if (posts.size() >= 10) {
                    // A size that is not a multiple of 10 means the last page was short, so paging
                    // stops; with 10 posts and no request running, to goes from 10 to 20 and "20"
                    // is sent, while with 25 posts nothing is sent.
                    if (posts.size() % 10 == 0 && (more == null || more.getStatus() == AsyncTask.Status.FINISHED)) {
                        to = to + 10;
                        more = new GetPostAsyncTask(ProfileActivity.this,
                                username, listView, user,
                                progressBar, textView,
                                "" + to, posts, true).execute();
                    }
                }
            }
        });
        setActionbar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case NEW_POST:
                    // Only a result carrying the isdone extra triggers a reload.
                    String isdone = data.getStringExtra("isdone");
                    if (isdone != null) {
                        // The listener reads the posts field through the activity, so later
                        // load-more checks and requests use this new list.
                        posts = new ArrayList<Post>();
                        // Resets paging to match the first page that the new GetUserDataAsyncTask
                        // requests.
                        to = 10;
                        listView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        new GetUserDataAsyncTask(ProfileActivity.this, username, listView, progressBar,
                                textView, user, posts).execute();
                    }
                    break;
            }
        }
    }

    public void setActionbar() {
        ActionBar actionBar = getSupportActionBar();
        // Keeps the screen on and locks portrait whenever the action bar is set up, which onCreate
        // does on every creation.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(R.layout.custom_actionbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.actionbarcolor))));

        // Looked up from the activity after setCustomView has inflated the custom action bar
        // layout.
        TextView txthead = (TextView) findViewById(R.id.ActionbarTitle);
        txthead.setTypeface(Tools.getFont(this), Typeface.BOLD);
        txthead.setText(getString(R.string.profile));

        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button closes this screen rather than starting a parent activity.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
