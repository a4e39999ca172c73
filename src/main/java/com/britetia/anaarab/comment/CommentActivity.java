/*
 * Lists a post's comments in a pull-to-refresh list whose pull gesture is turned off, loading
 * pages of ten through GetCommentAsyncTask. Each task appends its rows to the shared posts list
 * and installs a new adapter. to holds how many comments have been requested so far, and it grows
 * by ten whenever the last row becomes visible. When AddCommentActivity returns success, the list
 * is cleared and the first page is loaded again.
 */
package com.britetia.anaarab.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.entity.Comments;
import com.britetia.anaarab.entity.User;

import java.util.ArrayList;

public class CommentActivity extends ActionBarActivity {
    PullToRefreshListView listView;
    User user;
    ArrayList<Comments> posts;
    ProgressBar progressBar ;
    TextView textView ;
    ImageView nocomment ;
    String postid ;
    /**
     * Total number of comments requested, sent as the form field "to". It starts at 10 and grows
     * by 10 with each load-more.
     */
    int to ;
    /** The load-more request on its way, so that no second one overlaps it. */
    AsyncTask<Void, Void, Void> more;
    /**
     * Matches the request code 1 that CommentAdapter uses when it starts AddCommentActivity.
     */
    private static final int NEW_POST = 1 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        getSupportActionBar().hide();
        listView = (PullToRefreshListView) findViewById(R.id.listView3);

        postid = getIntent().getStringExtra("postid");
        listView.setPullToRefreshEnabled(false);
        progressBar  = (ProgressBar) findViewById(R.id.progressBar) ;
        textView = (TextView) findViewById(R.id.noconnection) ;
        nocomment = (ImageView) findViewById(R.id.nocomment) ;
        nocomment.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(this));
        user = new User() ;
        posts =  new ArrayList<>() ;
        // The first load asks for 10 rows with isLoadMore false, so the task does not move the
        // selection.
        new GetCommentAsyncTask(this , "username" , listView , postid , "10" , progressBar , textView , posts  , false , nocomment).execute();
        to = 10 ;


        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // More rows are requested only when the list holds a non-zero multiple of ten and
                // no earlier load-more is still running. For example, 20 rows ask for 30. A size
                // such as 17 shows that the last page came back short, so nothing more is
                // requested.
                if (posts.size() >= 10 && posts.size() % 10 == 0 && (more == null || more.getStatus() == AsyncTask.Status.FINISHED)) {
                    to = to + 10;
                    // The returned task is kept in more so that the status check above can see it.
                    more = new GetCommentAsyncTask(CommentActivity.this, "username", listView, postid, "" + to, progressBar, textView, posts , true , nocomment).execute();

                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == NEW_POST) {
                // AddCommentAsyncTask sets this extra on success. If it is missing, the list is
                // left as it is.
                String isdone = data.getStringExtra("isdone") ;

                if (isdone != null) {
                   String postid  = data.getStringExtra("postid");
                    // refresh list view
                    listView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    // posts is replaced and to is reset to 10, so the reload starts from a single
                    // page, as in onCreate.
                    posts = new ArrayList<>() ;
                    to = 10 ;
                    nocomment.setVisibility(View.INVISIBLE);
                    new GetCommentAsyncTask(this , "username" , listView , postid , "10" , progressBar , textView , posts  , false  , nocomment).execute();
                }


            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
