/*
 * Lists the users who liked one post. The post id arrives in the launching intent's "postid"
 * extra. The screen reuses the comment layout, swaps in a no-likes picture for the empty-list
 * image, and starts GetLikeAsyncTask, which fetches the likes, binds a LikeAdapter and updates the
 * status views. Pulling to refresh repeats the fetch into a new list.
 */
package com.sytevel.marhaba.like;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.entity.Like;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class LikeActivity extends ActionBarActivity {

    private static final int NEW_POST = 1;
    ProgressBar progressBar;
    TextView textView;
    ImageView nocomment;
    PullToRefreshListView listView;
    ArrayList<Like> posts;
    User user;
    String postid;
    int to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        getSupportActionBar().hide();
        listView = (PullToRefreshListView) findViewById(R.id.listView3);
        // Nothing here checks this value; it is passed straight to every fetch.
        postid = getIntent().getStringExtra("postid");
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textView = (TextView) findViewById(R.id.noconnection);
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(LikeActivity.this));
        nocomment = (ImageView) findViewById(R.id.nocomment);
        nocomment.setVisibility(View.INVISIBLE);
        // Reuses the comment screen's empty-list image view, showing a picture meant for likes.
        nocomment.setImageResource(R.drawable.nolike);

        user = new User();

        posts = new ArrayList<Like>();
        // The literal "username" and "0" fill the task's username and to parameters. The request
        // sends only postid, so they do not change what is fetched. isLoadMore is false, so no
        // scroll step runs.
        new GetLikeAsyncTask(LikeActivity.this, "username", listView, postid, "0",
                progressBar, textView, posts, false, nocomment).execute();
        to = 10;

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // start from an empty list so reloaded likes are not appended twice
                posts = new ArrayList<Like>();
                // Hidden so the no-likes image returns only if the fresh reply is empty.
                nocomment.setVisibility(View.INVISIBLE);
                new GetLikeAsyncTask(LikeActivity.this, "username", listView, postid, "0",
                        progressBar, textView, posts, false, nocomment).execute();

            }
        });


    }


}
