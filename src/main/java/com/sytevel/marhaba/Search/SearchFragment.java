/*
 * Searches users by the name typed in a text field and lists them ten at a time. Each search
 * button starts a SearchAsyncTask with the typed text, a row limit and a posts list, and the task
 * fills that list and sets a new adapter. The field to holds the limit: it starts at 10 and grows
 * by 10 when the last row of a full page comes into view.
 */
package com.sytevel.marhaba.Search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    private static final int NEW_POST =1 ;
    String username;
    PullToRefreshListView listView;
    /**
     * Row limit sent as the to parameter; it stays a multiple of 10 because it is only set to 10
     * or raised by 10.
     */
    int to;
    ProgressBar progressBar;
    TextView textView;
    EditText pleasewite;
    ArrayList<User> posts;
    User user;
    ImageView nocomment;
    ImageView img1,img2;
    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        listView=(PullToRefreshListView)view.findViewById(R.id.listView3);
        // Pulling is disabled, so further pages come only from the last-item listener below.
        listView.setPullToRefreshEnabled(false);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
       progressBar.setVisibility(View.INVISIBLE);
        textView=(TextView)view.findViewById(R.id.noconnection);
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(getActivity()));
        nocomment=(ImageView)view.findViewById(R.id.nocomment);
        nocomment.setVisibility(View.INVISIBLE);
        user=new User();
        posts=new ArrayList<User>();
        pleasewite=(EditText)view.findViewById(R.id.pleasewite);
        pleasewite.setTypeface(Tools.getFont(getActivity()));
        to=10;
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads more only when posts holds a nonzero multiple of ten rows, the same test
                // UsersAdapter uses to show its load-more footer. With 20 rows, to moves from 20
                // to 30, while 13 or 0 rows start nothing.
                if(posts.size()>=10&&posts.size()%10==0){
                    to+=10;
                    // The task receives a fresh list, which it fills and hands to a new adapter.
                    posts=new ArrayList<User>();
                    nocomment.setVisibility(View.INVISIBLE);
                    new SearchAsyncTask(getActivity(),listView,username,""+to,progressBar,textView,posts,true,nocomment).execute();

                }

            }
        });

      img1 =(ImageView)view.findViewById(R.id.img);
    img2 =(ImageView)view.findViewById(R.id.img2);
       img1.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               username =pleasewite.getText().toString();

               nocomment.setVisibility(View.INVISIBLE);
               posts=new ArrayList<User>();
               // A new search resets both the limit and the list, so paging starts again from the
               // first ten.
               to=10;
               new SearchAsyncTask(getActivity(),listView,username,"10",progressBar,textView,posts,false,nocomment).execute();
           }
       });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nocomment.setVisibility(View.INVISIBLE);
                username =pleasewite.getText().toString();
                // Unlike img1, this keeps the current posts list and limit, so results are added
                // to the rows already in posts.
                new SearchAsyncTask(getActivity(),listView,username,"10",progressBar,textView,posts,false,nocomment).execute();
            }
        });


        return view;
    }


}
