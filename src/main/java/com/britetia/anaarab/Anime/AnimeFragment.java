/*
 * Shows a pull-to-refresh grid of anime reviews for the first user stored in the local database,
 * and loads them through GetAnimeAsyncTask. Each load starts with a fresh empty list in posts,
 * whether it comes from creating the view, a pull or a resume. The task fills that list in the
 * background and then binds it to the grid through a new adapter. The task also sets the progress
 * bar, the no-connection text and the empty-list image, so the fragment only resets them before
 * starting it.
 */
package com.britetia.anaarab.Anime;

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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.Anime;
import com.britetia.anaarab.entity.User;

import java.util.ArrayList;

public class AnimeFragment extends Fragment {
    PullToRefreshGridView gridView;

    ProgressBar progressBar;
    TextView textView;
    User user;
    String username;
    ImageView nocomment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_anime, container, false);
        setHasOptionsMenu(true);

        // Requires at least one user row in the local database. get(0) takes the first one, and
        // that username is sent with every request.
        username = Database.getDB(getActivity()).getUser().get(0).getUsername();


        gridView = (PullToRefreshGridView) view.findViewById(R.id.gridView2);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        textView = (TextView) view.findViewById(R.id.noconnection);
        // Stays hidden until a load finishes without a reply; GetAnimeAsyncTask shows it then.
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(getActivity()));

        nocomment = (ImageView) view.findViewById(R.id.nocomment);
        nocomment.setVisibility(View.INVISIBLE);

        user = new User();
        // Each task appends to the list it is given, so a new list is made before every start.
        // Reusing one would add the same reviews a second time.
        posts = new ArrayList<>();

        // "0" is the task's to value and is the same for every load here; "no" is the flag handed
        // on to the adapter.
        new GetAnimeAsyncTask(getActivity(), username, gridView, user, progressBar, textView, "0", posts, false, "no", nocomment).execute();


        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> gridViewPullToRefreshBase) {

                posts = new ArrayList<>();

                // Hides the empty-list image left by the last load; the task shows it again only
                // if this load returns no reviews.
                nocomment.setVisibility(View.INVISIBLE);
                new GetAnimeAsyncTask(getActivity(), username, gridView, user, progressBar, textView, "0", posts, false, "no", nocomment).execute();
            }
        });

        return view;
    }

    ArrayList<Anime> posts;

    @Override
    public void onResume() {
        super.onResume();

        posts = new ArrayList<>();

        // The grid stays hidden and the progress bar visible until the task's onPostExecute makes
        // the grid visible, which it does on either outcome.
        gridView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        nocomment.setVisibility(View.INVISIBLE);

        new GetAnimeAsyncTask(getActivity(), username, gridView, user, progressBar, textView, "0", posts, false, "no", nocomment).execute();

    }

    /** "+" writes a new review (AddAnimeActivity); the list reloads on return. */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(R.string.addreview).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only one item is added to the menu, so any selection lands here.
        startActivity(new Intent(getActivity(), AddAnimeActivity.class));
        return true;
    }
}
