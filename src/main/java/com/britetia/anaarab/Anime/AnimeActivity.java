/*
 * Shows a pull-to-refresh grid of anime entries for one user. That user is the stored account, or
 * the one named by the "name" intent extra. onCreate binds the views and starts GetAnimeAsyncTask
 * with the grid, progress bar, no-connection text, the empty-list image and a fresh posts list.
 * The task fills these in. Each pull-to-refresh starts a new task with a new list, and the action
 * bar is set up last.
 */
package com.britetia.anaarab.Anime;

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
import com.britetia.anaarab.entity.Anime;
import com.britetia.anaarab.entity.User;

import java.util.ArrayList;

public class AnimeActivity extends ActionBarActivity {

    PullToRefreshGridView gridView;
    ProgressBar progressBar;
    TextView textView;
    User user;
    ArrayList<Anime> posts;
    String username;
    ImageView nocomment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime);
        // The stored account is the default owner of the list.
        username = Database.getDB(AnimeActivity.this).getUser().get(0).getUsername();

        // A "name" extra replaces the default, so the same screen can show another user's entries.
        if (getIntent().getStringExtra("name")!=null){
            username = getIntent().getStringExtra("name");
        }

        gridView = (PullToRefreshGridView) findViewById(R.id.gridView2) ;
        progressBar = (ProgressBar) findViewById(R.id.progressBar) ;
        textView = (TextView) findViewById(R.id.noconnection) ;
        // The no-connection text and the empty-list image start hidden, and the task decides
        // whether to show them.
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(this));
        nocomment = (ImageView) findViewById(R.id.nocomment) ;
        nocomment.setVisibility(View.INVISIBLE);

        // An empty User and an empty list are handed to the task, which fills them in.
        user = new User();
        posts = new ArrayList<Anime>();

        GetAnimeAsyncTask getAnimeAsyncTask = new GetAnimeAsyncTask(this,username,gridView,user,progressBar,textView,"0",posts,false,"hide",nocomment);
        getAnimeAsyncTask.execute();

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> gridViewPullToRefreshBase) {
                // A new list is made on each refresh, so the reload starts from nothing instead of
                // adding to the old entries.
                posts = new ArrayList<Anime>();
                // The empty-list image is hidden again before reloading, so an old "empty" state
                // does not stay on screen.
                nocomment.setVisibility(View.INVISIBLE);
                GetAnimeAsyncTask getAnimeAsyncTask = new GetAnimeAsyncTask(AnimeActivity.this,username,gridView,user,progressBar,textView,"0",posts,false,"hide",nocomment);
                getAnimeAsyncTask.execute();
            }
        });

        setActionbar();
    }

    public void setActionbar() {
        ActionBar actionBar = getSupportActionBar();


        // Keeps the screen on and locks this screen to portrait.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);




        actionBar.setDisplayShowCustomEnabled(true);
        // The custom action bar layout has to be in place before the title view below can be found
        // with findViewById.
        actionBar.setCustomView(R.layout.custom_actionbar);


        // The bar colour is parsed from a string resource, so that resource must hold a colour
        // Color.parseColor accepts.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.actionbarcolor))));

        TextView txthead = (TextView) findViewById(R.id.ActionbarTitle);

        txthead.setTypeface(Tools.getFont(this), Typeface.BOLD);
        txthead.setText(getString(R.string.anime));
        // The up arrow shown here is handled in onOptionsItemSelected, which finishes the
        // activity.
        actionBar.setDisplayHomeAsUpEnabled(true);


    }


    // Closes the activity when the action bar's up button is pressed.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Android home
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
