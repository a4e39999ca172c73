/*
 * Drives the user search screen. The first button takes the typed text and starts a
 * SearchAsyncTask asking for 10. The second button repeats the search without clearing the earlier
 * results, and reaching the end of a full page asks for 10 more. The fields to, posts and username
 * carry state between these listeners and are read whenever a task is built.
 */
package com.britetia.anaarab.Search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.entity.User;

import java.util.ArrayList;

public class SearchFragment extends Fragment{

    /**
     * Count sent by load more; it starts at 10 and grows by 10 each time the last row appears
     * after a full page.
     */
    int to;

    PullToRefreshListView listView;
    TextView textView;
    ImageView nocomment;
    ImageView img1;
    ImageView img2;
    ProgressBar progressBar;
    User user ;
    String username;
    EditText pleasewite;
    ArrayList<User> posts;
    private static final int NEW_POST = 1;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_search, container,false);


        listView =(PullToRefreshListView)view.findViewById(R.id.listView3);
        // Pull-to-refresh is off; results come only from the buttons and the last-item listener.
        listView.setPullToRefreshEnabled(false);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        textView = (TextView)view.findViewById(R.id.noconnection);
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(getActivity()));

        nocomment = (ImageView)view.findViewById(R.id.nocomment);
        nocomment.setVisibility(View.INVISIBLE);

        user = new User();
        posts = new ArrayList<User>();

        pleasewite = (EditText)view.findViewById(R.id.pleasewite);
        pleasewite.setTypeface(Tools.getFont(getActivity()));



        to = 10;

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Same test as the adapter's footer: only 10, 20, 30 and so on count as a full
                // page. For example, 20 results send to=30, while 25 results do nothing.
                if(posts.size() >=10){
                    if(posts.size()%10 == 0){
                        to = to + 10;
                        // Load more starts from an empty list with the larger count, so the reply
                        // replaces the shown rows instead of adding to them.
                        posts = new ArrayList<User>();
                        nocomment.setVisibility(View.INVISIBLE);
                        SearchAsyncTask myTask = new SearchAsyncTask(getActivity(),listView,username , to+"" ,progressBar,textView ,posts,true,nocomment);
                        myTask.execute();



                    }
                }
            }
        });


        img1 = (ImageView)view.findViewById(R.id.img);
        img2 = (ImageView)view.findViewById(R.id.img2);




        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = pleasewite.getText().toString();

                nocomment.setVisibility(View.INVISIBLE);


                // A new search resets both the list and the count, so later load-more steps start
                // again from 10.
                posts = new ArrayList<User>();
                to = 10;

                SearchAsyncTask myTask = new SearchAsyncTask(getActivity(), listView,username , "10" ,progressBar,textView,posts,false,nocomment );
                myTask.execute();
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nocomment.setVisibility(View.INVISIBLE);



                username = pleasewite.getText().toString();

                // Unlike the first button, this passes the current list and leaves to unchanged,
                // so new results are appended after those already shown.
                SearchAsyncTask myTask = new SearchAsyncTask(getActivity(), listView,username , "10",progressBar,textView,posts,false,nocomment );
                myTask.execute();
            }
        });




        return view;
    }
}
