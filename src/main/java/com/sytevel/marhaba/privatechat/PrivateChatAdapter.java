/*
 * Turns local conversation rows into list entries that show the partner name taken from getImgurl
 * and the last message of the stored string. A tap opens PrivateChatActivity with the signed-in
 * user as person1 and the shown name as person2. The user name is read once, in the constructor.
 */
package com.sytevel.marhaba.privatechat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.Chat;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class PrivateChatAdapter extends BaseAdapter {

    Context context;
    ArrayList<Chat> posts = new ArrayList<Chat>();
    LayoutInflater layoutInflater;
    String username;
    PullToRefreshListView listView;

    public PrivateChatAdapter(Context context, ArrayList<Chat> posts, PullToRefreshListView listView) {

        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        this.posts = posts;
        // Read once from the first local user row and reused for every row and every tap.
        this.username = Database.getDB(context).getUser().get(0).getUsername();
        this.listView = listView;

    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final Chat post = posts.get(position);


        // Inflates a new view on each call; convertView is not reused.
        View view = layoutInflater.inflate(R.layout.item_privatechat, parent, false);
        final TextView usernameheader = (TextView) view.findViewById(R.id.usernameheader);
        TextView textView4 = (TextView) view.findViewById(R.id.textView4);


        usernameheader.setTypeface(Tools.getFont(context));


        if (post.getChat().trim().equals(this.username)) {

            usernameheader.setText(post.getImgurl().trim());


        } else {
            usernameheader.setText(post.getImgurl().trim());

        }

        // Show only the last message of the conversation
        if (post.getChat().length() > 40) {
            // Shows the last "-_-" entry with "o_o" turned into ":", so " ali o_o hi-_- sam o_o
            // yo-_-" shows " sam : yo"; a row text longer than 40 characters gets a "..." prefix.
            textView4.setText("..." + post.getChat().split("-_-")
                    [post.getChat().split("-_-").length - 1].replace("-_-", " ").replace("o_o", ":"));
        } else {


            textView4.setText(post.getChat().split("-_-")
                    [post.getChat().split("-_-").length - 1].replace("-_-", " ").replace("o_o", ":"));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, PrivateChatActivity.class);
                intent.putExtra("person1", username);
                // The partner name is trimmed, as PrivateChatActivity also trims, so that username
                // + partner builds the key it looks up.
                intent.putExtra("person2", usernameheader.getText().toString().trim());

                context.startActivity(intent);

            }
        });

        return view;
    }
}
