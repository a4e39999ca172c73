/*
 * Lists the comments of one post, loading them ten at a time through GetCommentAsyncTask, which
 * fills the shared posts list and installs the adapter. Pull-to-refresh is turned off; reaching
 * the last row asks for ten more by raising to. A result from AddCommentActivity carrying the
 * isdone extra replaces the list and reloads from the first ten. The ad object is given each
 * lifecycle event and shown after every activity result.
 */
package com.sytevel.marhaba.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.entity.Comments;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;

public class CommentActivity extends ActionBarActivity {


    String postid;
    PullToRefreshListView listView;
    ImageView nocomment;
    TextView textView;
    ProgressBar progressBar;
    User user;
    ArrayList<Comments> posts;
    /**
     * Comment count requested so far, sent as the to field; starts at 10 and grows by 10 per
     * load-more.
     */
    int to;
    /** The load-more request on its way, so that no second one overlaps it. */
    AsyncTask<Void, Void, Void> more;

    private StartAppAd startAppAd = new StartAppAd(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        getSupportActionBar().hide();

        listView=(PullToRefreshListView) findViewById(R.id.listView3);

        postid=getIntent().getStringExtra("postid");

        listView.setPullToRefreshEnabled(false);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textView = (TextView) findViewById(R.id.noconnection);
        nocomment = (ImageView) findViewById(R.id.nocomment);

        nocomment.setVisibility(View.INVISIBLE);

        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(this));

        user = new User();
        posts= new ArrayList<Comments>();
        new GetCommentAsyncTask(this, "username", listView, postid, "10", progressBar, textView, posts, false, nocomment).execute();
        to = 10 ;



        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Asks for more only when the list holds a non-zero multiple of ten, taking any
                // other count as the end, and when no earlier load-more task is pending or
                // running. E.g. 20 comments with the last task finished raises to from 20 to 30.
                if ((posts.size() >= 10) && (posts.size() % 10 == 0) && (more == null || more.getStatus() == AsyncTask.Status.FINISHED)) {
                    to = to + 10;
                    // The task is kept so the next check can see its status.
                    more = new GetCommentAsyncTask(CommentActivity.this, "username", listView, postid, "" + to, progressBar, textView, posts, true, nocomment).execute();
                }
            }
        });

    }


    /**
     * Same request code that CommentAdapter's header row uses to start AddCommentActivity.
     */
    private static final int NEW_POST = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == NEW_POST) {
                String isdone = data.getStringExtra("isdone");
                if (isdone != null) {
                    String postid = data.getStringExtra("postid");
                    listView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    // A new list rather than a cleared one; the reload installs a fresh adapter
                    // over it.
                    posts = new ArrayList<Comments>();
                    to = 10;
                    nocomment.setVisibility(View.INVISIBLE);
                    new GetCommentAsyncTask(this, "username", listView, postid, "10", progressBar, textView, posts, false, nocomment).execute();
                }
            }

        }
        // Runs for every result, successful or not.
        startAppAd.showAd();
        startAppAd.loadAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onBackPressed() {
        startAppAd.onBackPressed();
        super.onBackPressed();
    }
}
