/*
 * Shows a pull-to-refresh grid of anime entries for one user, loaded by GetAnimeAsyncTask. The
 * user is the first locally stored user unless the starting intent carries a "name" extra. The
 * first load runs from onCreate, and each pull-to-refresh starts a new task with a new list and
 * the same views. The task receives the grid, progress bar, no-connection text and no-results
 * image. The action bar gets a custom title view and an up button that closes the screen.
 */
package com.sytevel.marhaba.Anime;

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
import com.sytevel.marhaba.entity.Anime;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class AnimeActivity extends ActionBarActivity {


    User user;
    ArrayList<Anime> posts;
    PullToRefreshGridView gridView;
    String username;
    TextView textView;
    ProgressBar progressBar;
    ImageView nocomment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime);

        username = Database.getDB(this).getUser().get(0).getUsername();
        // A "name" extra overrides the local user, so the list request uses that name instead.
        if (getIntent().getStringExtra("name") != null) {
            username = getIntent().getStringExtra("name");
        }
        gridView = (PullToRefreshGridView) findViewById(R.id.gridView2);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textView = (TextView) findViewById(R.id.noconnection);
        // The no-connection text and the no-results image start hidden, and the task receives both
        // views.
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(this));
        nocomment = (ImageView) findViewById(R.id.nocomment);
        nocomment.setVisibility(View.INVISIBLE);




        user = new User();
        posts = new ArrayList<Anime>();
        new GetAnimeAsyncTask(this, username, gridView, user, progressBar, textView, "0", posts, false, "hide", nocomment).execute();

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // A new empty list replaces the old one before each reload, and the no-results
                // image is hidden again.
                posts = new ArrayList<Anime>();
                nocomment.setVisibility(View.INVISIBLE);
                new GetAnimeAsyncTask(AnimeActivity.this, username, gridView, user, progressBar, textView, "0", posts, false, "hide",nocomment).execute();

            }
        });

        setActionbar();
    }


    public void setActionbar() {
        ActionBar actionBar = getSupportActionBar();


        // The screen is kept on and locked to portrait while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.custom_actionbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.actionbarcolor))));
        // The title view belongs to the custom action bar layout, so it is looked up after
        // setCustomView has added it.
        TextView txthead = (TextView) findViewById(R.id.ActionbarTitle);
        txthead.setTypeface(Tools.getFont(this), Typeface.BOLD);
        txthead.setText(getString(R.string.anime));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {

            // The up button simply closes this activity.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


}
