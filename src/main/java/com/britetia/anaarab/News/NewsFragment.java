/*
 * Builds the news grid screen: it inflates the layout, reads the stored user's name, and hides the
 * no-connection text and the empty-state image. It then starts a GetNewsAsyncTask at once, handing
 * it the grid, progress bar, text, image and an empty posts list to fill. Pulling the grid to
 * refresh starts the same task again with a fresh list, so each load fills its own list instead of
 * adding to the previous one.
 */
package com.britetia.anaarab.News;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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
import com.britetia.anaarab.entity.News;
import com.britetia.anaarab.entity.User;

import java.util.ArrayList;

public class NewsFragment extends Fragment{






    PullToRefreshGridView gridView;
    TextView textView;
    ProgressBar progressBar;
    User user ;
    String username;
    ArrayList<News> posts;
    ImageView nocomment;

    public NewsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_news, container,false);


        // Takes the username of the first stored user record, so a user must already be saved in
        // the local database before this screen opens.
        username = Database.getDB(getActivity()).getUser().get(0).getUsername();

        gridView =(PullToRefreshGridView)view.findViewById(R.id.gridView2);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

     textView = (TextView)view.findViewById(R.id.noconnection);
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(getActivity()));

        nocomment = (ImageView)view.findViewById(R.id.nocomment);
        nocomment.setVisibility(View.INVISIBLE);

        user = new User();
        posts = new ArrayList<News>();

        GetNewsAsyncTask getNewsAsyncTask = new  GetNewsAsyncTask(getActivity(),username,gridView,user,progressBar,textView,"0",posts,false,"no",nocomment);
        getNewsAsyncTask.execute();


        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {

                // A new list is made before each refresh so the new task starts from an empty
                // list; the earlier task still holds its reference to the old one.
                posts = new ArrayList<News>();
                nocomment.setVisibility(View.INVISIBLE);
                GetNewsAsyncTask getNewsAsyncTask = new  GetNewsAsyncTask(getActivity(),username,gridView,user,progressBar,textView,"0",posts,false,"no",nocomment);
                getNewsAsyncTask.execute();

            }
        });

  


        return view;
    }
}
