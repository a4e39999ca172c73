/*
 * Shows the current user's friends in a pull-to-refresh list. On creation it reads the stored
 * username, hides the no-connection text and the empty-list image, and starts GetFriendsAsyncTask.
 * That task fetches the friends, binds a FriendsAdapter and toggles those views when it finishes.
 * Each pull-to-refresh starts a new task with a fresh list, so the new results replace the old
 * ones.
 */
package com.sytevel.marhaba.friends;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.Friend;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class FriendsFragment extends Fragment {

    private static final int NEW_POST = 1;
    ProgressBar progressBar;
    TextView textView;
    ImageView nocomment;
    PullToRefreshListView listView;
    ArrayList<Friend> posts;
    String username;
    int to;

    public FriendsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friends, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView3);
        // Takes the first stored user without checking, so a saved user must exist before this
        // screen opens.
        username = Database.getDB(getActivity()).getUser().get(0).getUsername();

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        textView = (TextView) rootView.findViewById(R.id.noconnection);
        textView.setVisibility(View.INVISIBLE);
        nocomment = (ImageView) rootView.findViewById(R.id.nocomment);
        nocomment.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(getActivity()));


        posts = new ArrayList<Friend>();
        // The progress bar keeps the visibility set in the layout until the task hides it, which
        // it does whether or not the request succeeds. Passing false for isLoadMore skips the
        // task's scroll step.
        new GetFriendsAsyncTask( getActivity(),  username,listView,"10",
                progressBar,  textView,posts, false,nocomment).execute();
        to = 10;
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The task only appends to the list it is given, so reusing the old list would
                // show every friend twice.
                posts = new ArrayList<Friend>();
                // The image is hidden first, so it only reappears if the new reply holds no
                // friends.
                nocomment.setVisibility(View.INVISIBLE);
                new GetFriendsAsyncTask( getActivity(),  username,listView,"10", progressBar,  textView,posts, false,nocomment).execute();

            }
        });

        return rootView;
    }

}
