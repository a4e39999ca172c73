/*
 * Screen listing news items in a pull-to-refresh grid under a custom action bar. onCreate wires
 * the views, starts a first GetNewsAsyncTask with a fresh list and registers a refresh listener
 * that starts another task with another fresh list. setActionbar keeps the screen on, locks
 * portrait, installs the custom title view and enables Up, which onOptionsItemSelected handles by
 * finishing.
 */
package com.sytevel.marhaba.News;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.News;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class NewsActivity extends ActionBarActivity {
    PullToRefreshGridView gridView;
    ProgressBar progressBar;
    TextView textView;
    User user;
    String username;
    ArrayList<News> posts;
    ImageView nocomment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Takes the first stored user's name, so the local database must hold at least one user,
        // or get(0) throws.
        username = Database.getDB(NewsActivity.this).getUser().get(0).getUsername();
        gridView = (PullToRefreshGridView) findViewById(R.id.gridView2);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textView = (TextView) findViewById(R.id.noconnection);
        // The no-connection text and empty-state image stay hidden until
        // GetNewsAsyncTask.onPostExecute decides to show them.
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(this));
        nocomment = (ImageView) findViewById(R.id.nocomment);
        nocomment.setVisibility(View.INVISIBLE);

        user = new User();

        //get all posts from server

        posts = new ArrayList<>();
        // Arguments: "0" as the "to" value, false as the load-more flag, "no" as the adapter flag;
        // the task fills posts in the background.
        new GetNewsAsyncTask(NewsActivity.this, username, gridView, user, progressBar, textView, "0", posts, false, "no",nocomment).execute();
        //what happen when user take Pull to refresh
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // A fresh list for each refresh, since the task only appends and the old items
                // would otherwise be shown again.
                posts = new ArrayList<News>();
                nocomment.setVisibility(View.INVISIBLE);
                new GetNewsAsyncTask(NewsActivity.this, username, gridView, user, progressBar, textView, "0", posts, false,"no",nocomment).execute();
            }
        });
        // Runs after setContentView, because setActionbar looks up the title view in this window.
        setActionbar();
    }
    public void setActionbar()
    {
        ActionBar actionBar = getSupportActionBar();
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view must be set before ActionbarTitle is looked up, or findViewById returns
        // null.
        actionBar.setCustomView(R.layout.custom_actionbar);

        // The color comes from a string resource; Color.parseColor throws IllegalArgumentException
        // if it is not a valid color string.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.actionbarcolor))));

        TextView txthead = (TextView) findViewById(R.id.ActionbarTitle);
        txthead.setTypeface(Tools.getFont(this), Typeface.BOLD);

        txthead.setText(getString(R.string.news));

        // Shows the Up arrow, whose android.R.id.home click is handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up button closes this screen
                finish();
                return true;
        }
        // Every other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
