/*
 * Lists news in a pull-to-refresh grid. onCreate looks up the stored username and wires up the
 * grid, the progress bar, the no-connection text and the empty-list image. It then starts a
 * GetNewsAsyncTask that fills a fresh list and binds it, and each pull starts another task with a
 * new list. setActionbar sets a custom title bar, keeps the screen on and locks portrait, and the
 * Up button closes the screen.
 */
package com.britetia.anaarab.News;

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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.News;
import com.britetia.anaarab.entity.User;

import java.util.ArrayList;

public class NewsActivity extends ActionBarActivity {
    PullToRefreshGridView gridView;

    ProgressBar progressBar;
    TextView textView;
    User user;
    String username;
    ImageView nocomment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        // get(0) assumes the local database holds at least one user. The name goes to the task,
        // which does not send it.
        username = Database.getDB(this).getUser().get(0).getUsername();


        gridView = (PullToRefreshGridView) findViewById(R.id.gridView2);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textView = (TextView) findViewById(R.id.noconnection);
        // Stays hidden until a load ends with no reply; the task makes it visible.
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(this));

        nocomment = (ImageView) findViewById(R.id.nocomment);
        nocomment.setVisibility(View.INVISIBLE);

        user = new User();
        // Each load needs a new list because the task appends to the list it receives; without it
        // a refresh would add the same items again.
        posts = new ArrayList<>();

        new GetNewsAsyncTask(this, username, gridView, user, progressBar, textView, "0", posts, false, "no",nocomment).execute();

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> gridViewPullToRefreshBase) {

                posts = new ArrayList<>();

                // Clears the empty-list image of the previous load; the task shows it again only
                // if this load finds nothing.
                nocomment.setVisibility(View.INVISIBLE);
                // NewsActivity.this is needed because plain this here would be the listener.
                new GetNewsAsyncTask(NewsActivity.this, username, gridView, user, progressBar, textView, "0", posts, false, "no",nocomment).execute();
            }
        });

        setActionbar();
    }

    ArrayList<News> posts;


    public void setActionbar() {
        ActionBar actionBar = getSupportActionBar();
        // While this activity is in front, the screen stays on and the orientation is locked to
        // portrait.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.custom_actionbar);
        // The colour comes from a string resource, so it must be in a form Color.parseColor
        // accepts, such as "#RRGGBB", or the call throws.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.actionbarcolor))));
        // Looked up only after setCustomView, because ActionbarTitle is part of custom_actionbar
        // and is in the window only once that layout is attached.
        TextView txthead = (TextView) findViewById(R.id.ActionbarTitle);
        txthead.setTypeface(Tools.getFont(this), Typeface.BOLD);
        txthead.setText(getString(R.string.news));


        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:

                finish();
                return true;
        }


        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
