/*
 * Shows the private conversations stored locally as rows of type "priv", with no network request.
 * The first load reverses the rows, shows the empty image when there are none and shows the
 * offline notice when there is no connection. A pull-to-refresh re-reads the rows, builds a new
 * adapter, ends the refresh indicator and checks the connection again. A tap on the empty image
 * opens PrivateChatListActivity.
 */
package com.sytevel.marhaba.privatechat;

import android.content.Intent;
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
import com.sytevel.marhaba.entity.Chat;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

public class PrivateChatListFragment extends Fragment {

    private static final int NEW_POST = 1;
    PullToRefreshListView listView;
    ProgressBar progressBar;
    TextView textView;
    ImageView nocomment;
    User user;
    int to;

    ArrayList<Chat> posts;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_private_chat_list, container, false);


        listView = (PullToRefreshListView) view.findViewById(R.id.listView3);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        textView = (TextView) view.findViewById(R.id.noconnection);
        textView.setVisibility(View.INVISIBLE);
        textView.setTypeface(Tools.getFont(getActivity()));
        nocomment = (ImageView) view.findViewById(R.id.nocomment);
        // With no conversation here, a tap on the empty image fetches the list from the server.
        nocomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PrivateChatListActivity.class));
            }
        });
        nocomment.setVisibility(View.INVISIBLE);
        nocomment.setImageResource(R.drawable.nocon);

        user = new User();


        posts = new ArrayList<>();

        // Replaces the empty list made just above with the rows from the local database.
        posts = Database.getDB(getActivity()).getPublicChat("Fld_Type", "priv");
        // Reverses the order the database returns, so its last row is shown first.
        Collections.reverse(posts);

        textView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        if (posts.size() == 0) {
            nocomment.setVisibility(View.VISIBLE);
        } else {

            // The adapter is set only when rows exist; otherwise only the empty image is shown.
            listView.setAdapter(new PrivateChatAdapter(getActivity(), posts, listView));
        }
        to = 10;


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

                nocomment.setVisibility(View.INVISIBLE);

                // The refresh reads the rows again and does not reverse them.
                posts = Database.getDB(getActivity()).getPublicChat("Fld_Type", "priv");
                if (posts.size() == 0) {
                    nocomment.setVisibility(View.VISIBLE);
                }

                listView.setAdapter(new PrivateChatAdapter(getActivity(), posts, listView));


                textView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);

                if (posts.size() == 0) {
                    nocomment.setVisibility(View.VISIBLE);
                }

                listView.setVisibility(View.VISIBLE);


                // Ends the pull-to-refresh indicator, which otherwise keeps spinning.
                listView.onRefreshComplete();


                // Shows the offline notice only after the list is redrawn, since the notice was
                // hidden just above.
                if (!Tools.isOnline(getActivity())) {
                    textView.setVisibility(View.VISIBLE);
                }

            }
        });



        // Shows the offline notice on first load without a connection; the list is still filled
        // from local rows.
        if (!Tools.isOnline(getActivity())) {
            textView.setVisibility(View.VISIBLE);
        }


        return view;

    }

}
