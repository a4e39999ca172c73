/*
 * Shows a pull-to-refresh grid of news for the user stored in the local database. When its view is
 * created it looks up that user's name and wires the grid, spinner, no-connection text and
 * empty-list image. It then starts a GetNewsAsyncTask that receives those views and a new posts
 * list. Each pull starts another such task with a fresh list.
 */
package com.sytevel.marhaba.News;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.News;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class NewsFragment extends Fragment {

    PullToRefreshGridView gridView;
    ProgressBar progressBar;
    TextView textView;
    ArrayList<News> posts;
    User user;
    String username;
    ImageView nocomment;
    public NewsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        // Takes the name of the first stored user; get(0) throws if the database holds no user, so
        // a user must be saved before this fragment opens.
        username = Database.getDB(getActivity()).getUser().get(0).getUsername();
        gridView=(PullToRefreshGridView)view.findViewById(R.id.gridView2);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
        textView=(TextView)view.findViewById(R.id.noconnection);
        // Both status views start hidden, while the progress bar is left as the layout sets it.
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(getActivity()));
        nocomment=(ImageView)view.findViewById(R.id.nocomment);
        nocomment.setVisibility(View.INVISIBLE);
        user=new User();
        posts=new ArrayList<>();
        new GetNewsAsyncTask(getActivity(),username,gridView,user,progressBar,textView,"0",posts,false,"no",nocomment).execute();

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // The list is replaced rather than cleared, so the new task starts from an empty
                // list while the earlier task keeps its own.
                posts=new ArrayList<News>();
                nocomment.setVisibility(View.INVISIBLE);

                  new GetNewsAsyncTask(getActivity(),username,gridView,user,progressBar,textView,"0",posts,false,"no",nocomment).execute();

            }
        });


        return view;
    }


    }
