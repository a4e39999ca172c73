/*
 * Shows the signed-in user's own profile in a pull-to-refresh list with pulling switched off.
 * GetUserDataAsyncTask fills the user and the first posts, and GetPostAsyncTask fetches more when
 * the last row becomes visible. The fragment owns the posts list and the post limit to, and passes
 * them to both tasks along with the list, the progress bar and the no-connection text.
 */
package com.sytevel.marhaba.profile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.Post;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class ProfileFragment extends Fragment {

    private static final int NEW_POST = 1;
    ArrayList<Post> posts;

    ProgressBar progressBar;
    TextView textView;
    PullToRefreshListView listView;
    /**
     * Post limit sent to the server as text; it starts at 10 and grows by 10 with each load-more
     * request.
     */
    int to;
    /** The load-more request on its way, so that no second one overlaps it. */
    AsyncTask<Void, Void, Void> more;

    String username;
    User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_profile, container, false);

        // The profile shown is always the first local user record, which is the signed-in account.
        username = Database.getDB(getActivity()).getUser().get(0).getUsername();
        listView = (PullToRefreshListView) view.findViewById(R.id.listView2);
        listView.setPullToRefreshEnabled(false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        textView = (TextView) view.findViewById(R.id.noconnection);
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(getActivity()));
        user = new User();
        posts = new ArrayList<Post>();
        new GetUserDataAsyncTask(getActivity(), username, listView, progressBar, textView, user, posts).execute();


        to = 10;
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only a full page means there may be more posts to load
                if (posts.size() >= 10 && (posts.size() % 10 == 0) && (more == null || more.getStatus() == AsyncTask.Status.FINISHED)) {
                    // With 10 posts loaded, the limit goes from 10 to 20 and "20" is sent; at 20
                    // posts the next request sends "30".
                    to = to + 10;
                    // The returned task is kept so the status check above can block a second
                    // request while this one runs.
                    more = new GetPostAsyncTask(getActivity(), username, listView, user, progressBar, textView, to + "", posts, true).execute();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts over with a new list and the limit back at 10, hiding the list behind
        // the progress bar until the task refills it. The scroll listener reads the posts field,
        // so it sees this new list.
        posts = new ArrayList<Post>();
        to = 10;
        listView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        new GetUserDataAsyncTask(getActivity(), username, listView, progressBar, textView, user, posts).execute();
    }
}
