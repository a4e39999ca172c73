/*
 * Shows the profile of the first user stored in the local database in a PullToRefreshListView with
 * pull-down refresh turned off. The first load goes through GetUserDataAsyncTask, which is given
 * the shared User, the posts list and the views. More posts are requested with GetPostAsyncTask
 * when the last row becomes visible. onResume replaces the list and resets the count, so each
 * return to the screen reloads from the first page.
 */
package com.britetia.anaarab.profile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.Post;
import com.britetia.anaarab.entity.User;

import java.util.ArrayList;

public class ProfileFragment extends Fragment {
    private static final int NEW_POST = 1;
    PullToRefreshListView listView;
    ProgressBar progressBar;
    ArrayList<Post> posts;
    User user;
    /**
     * Post count passed to the load-more request; it starts at 10 and grows by 10 per request,
     * e.g. 20 on the first.
     */
    int to;
    /** The load-more request on its way, so that no second one overlaps it. */
    AsyncTask<Void, Void, Void> more;
    TextView textView;
    String username;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        username = Database.getDB(getActivity()).getUser().get(0).getUsername();
        listView = (PullToRefreshListView)view.findViewById(R.id.listView2);
        listView.setPullToRefreshEnabled(false);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
        textView=(TextView)view.findViewById(R.id.noconnection);
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(getActivity()));
        user=new User();
        posts=new ArrayList<Post>();
        new GetUserDataAsyncTask(getActivity(),username,listView,progressBar,textView,user,posts).execute();
        to =10;
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads more only when the list holds a positive multiple of 10 posts and no
                // earlier request is still running. The check reads the posts field, so it sees
                // the list that onResume swaps in.
                if(posts.size()>=10 && posts.size() % 10 == 0 && (more == null || more.getStatus() == AsyncTask.Status.FINISHED)) {
                    to = to + 10;
                    more = new GetPostAsyncTask(getActivity(), username, listView, user, progressBar, textView, to + "", posts, true).execute();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        posts=new ArrayList<Post>();
        to =10;
        listView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        new GetUserDataAsyncTask(getActivity(),username,listView,progressBar,textView,user,posts).execute();
    }
}
