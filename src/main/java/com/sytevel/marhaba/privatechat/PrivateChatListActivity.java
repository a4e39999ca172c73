/*
 * Fetches the private-chat list through GetListPrivateChatAsyncTask when the screen opens, and
 * again on each pull-to-refresh. Each task gets the same list view, progress bar, notice, empty
 * image and shared posts list, and it decides what to show. The action bar is hidden.
 */
package com.sytevel.marhaba.privatechat;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.entity.Chat;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class PrivateChatListActivity extends ActionBarActivity {

    private static final int NEW_POST = 1;
    PullToRefreshListView listView;
    ProgressBar progressBar;
    TextView textView;
    ImageView nocomment;
    User user;
    int to;

    ArrayList<Chat> posts;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_private_chat_list);

        getSupportActionBar().hide();


        listView = (PullToRefreshListView) findViewById(R.id.listView3);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textView = (TextView) findViewById(R.id.noconnection);
        // The notice and the empty image start hidden and the load decides whether to show them.
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(this));
        nocomment = (ImageView) findViewById(R.id.nocomment);
        nocomment.setVisibility(View.INVISIBLE);
        nocomment.setImageResource(R.drawable.nolike);


        user = new User();


        posts = new ArrayList<>();

        // The task receives the views it shows or hides and fills the shared posts list.
        new GetListPrivateChatAsyncTask(this, listView, "0",
                progressBar, textView, posts, false, nocomment).execute();


        to = 10;


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

                // The empty image is hidden before each reload so that the new load decides again
                // whether to show it.
                nocomment.setVisibility(View.INVISIBLE);

                // Each refresh passes the same posts list as the first load.
                new GetListPrivateChatAsyncTask(PrivateChatListActivity.this,
                        listView, "0", progressBar, textView, posts, false, nocomment).execute();

            }
        });


    }
}
