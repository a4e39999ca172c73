/*
 * Shows the signed-in user's anime reviews in a pull-to-refresh grid. Each load builds a fresh
 * list and hands it, with the grid, spinner, no-connection text and empty-state image, to
 * GetAnimeAsyncTask, which fills the list in the background and binds it. Loads start when the
 * view is created, on every pull-to-refresh and on every resume. The fields hold the views and the
 * list for the latest load, and the refresh listener reads them when it fires.
 */
package com.sytevel.marhaba.Anime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class AnimeFragment extends Fragment {
    PullToRefreshGridView gridView;
    ProgressBar progressBar;
    TextView textView;
    User user;
    String username;
    ArrayList<Anime> posts;
    ImageView nocomment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anime, container, false);
        setHasOptionsMenu(true);
        // Takes the username of the first user stored in the local database, so at least one user
        // must be saved before this screen opens, or get(0) throws.
        username = Database.getDB(getActivity()).getUser().get(0).getUsername();
        gridView = (PullToRefreshGridView) view.findViewById(R.id.gridView2);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        textView = (TextView) view.findViewById(R.id.noconnection);
        // The no-connection text and the empty-state image start hidden, and only
        // GetAnimeAsyncTask.onPostExecute shows them again.
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(getActivity()));
        nocomment = (ImageView) view.findViewById(R.id.nocomment);
        nocomment.setVisibility(View.INVISIBLE);

        user = new User();

        //get all posts from server

        posts = new ArrayList<>();
        // "0" is sent to the server as the "to" parameter, false is the load-more flag and "no" is
        // the flag passed on to AnimeAdapter; the task appends results to posts.
        new GetAnimeAsyncTask(getActivity(), username, gridView, user, progressBar, textView, "0", posts, false, "no",nocomment).execute();

        //what happen when user take Pull to refresh
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // A new list is needed because the task appends to whatever list it is given;
                // reusing the old one would show every review twice after a refresh.
                posts = new ArrayList<>();
                nocomment.setVisibility(View.INVISIBLE);
                new GetAnimeAsyncTask(getActivity(), username, gridView, user, progressBar, textView, "0", posts, false,"no",nocomment).execute();
            }
        });
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        posts = new ArrayList<>();
        // The grid is hidden and the spinner shown until the task's onPostExecute shows the grid
        // again on both success and failure.
        gridView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        nocomment.setVisibility(View.INVISIBLE);
        new GetAnimeAsyncTask(getActivity(), username, gridView, user, progressBar, textView, "0", posts, false, "no",nocomment).execute();
    }

    /** "+" writes a new review (AddAnimeActivity); the list reloads on return. */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item is added without an ID, so onOptionsItemSelected does not check which item was
        // picked.
        menu.add(R.string.addreview).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item opens AddAnimeActivity, because this fragment adds just the one item
        // to the menu.
        startActivity(new Intent(getActivity(), AddAnimeActivity.class));
        return true;
    }
}
