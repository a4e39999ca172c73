/*
 * Turns the comment list into rows, with one extra row before it and one after it. Row 0 invites a
 * new comment and starts AddCommentActivity for a result. Rows 1 to size show comments, and each
 * username opens that user's profile. The last row is a load-more footer when the count is a
 * non-zero multiple of ten, otherwise an empty row. The constructor keeps the caller's list object
 * rather than a copy.
 */
package com.sytevel.marhaba.comment;

import android.app.Activity;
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
import com.sytevel.marhaba.entity.Comments;
import com.sytevel.marhaba.profile.ProfileActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter{

    ArrayList<Comments> posts =new ArrayList<Comments>();
    Context context;
    LayoutInflater layoutInflater;
    String username;
    PullToRefreshListView listView;
    String postid;

    public CommentAdapter(Context context,ArrayList<Comments> postses,PullToRefreshListView listView,String username, String postid){
        this.context=context;
        this.layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.posts=postses;
        // Ignores the username argument and uses the first stored user, so at least one user must
        // be saved.
        this.username= Database.getDB(context).getUser().get(0).getUsername();
        this.listView=listView;
        this.postid = postid;


    }


    @Override
    public int getCount() {

        // Header plus footer, e.g. 10 comments give 12 rows.
        return posts.size() + 2;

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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A row is inflated fresh on every call; convertView is not reused.
        View view = null;

        if(position==0){
            view = layoutInflater.inflate(R.layout.item_addcoment, parent, false);
            TextView pleasewite = (TextView)view.findViewById(R.id.pleasewite);
            pleasewite.setTypeface(Tools.getFont(context));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Request code 1 matches CommentActivity's NEW_POST, so its onActivityResult
                    // reloads after a comment is added; context must be an Activity for the cast
                    // below.
                    Intent intent = new Intent(context, AddCommentActivity.class);
                    intent.putExtra("username",username);
                    intent.putExtra("postid",postid);
                    ((Activity) context).startActivityForResult(intent, 1);


                }
            });
        }else if(position<=posts.size()) {
            // Shifted by one for the header, so position 1 shows posts[0].
            final Comments post = posts.get(position - 1);
            view = layoutInflater.inflate(R.layout.item_comment, parent, false);
            final TextView usernameheader = (TextView)view.findViewById(R.id.usernameheader);
            usernameheader.setTypeface(Tools.getFont(context));
            TextView posttext = (TextView)view.findViewById(R.id.posttext);
            posttext.setTypeface(Tools.getFont(context));

            usernameheader.setText(post.getUsername());
            posttext.setText(post.getComment());

            usernameheader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,ProfileActivity.class);
                    // Opens the profile for the shown name, trimmed of spaces.
                    intent.putExtra("username", usernameheader.getText().toString().trim());
                    context.startActivity(intent);
                }
            });
        } else if ((posts.size() >= 10) && (posts.size() % 10 == 0)) {
            view = layoutInflater.inflate(R.layout.item_loadmore, parent, false);
            TextView pleasewite = (TextView)view.findViewById(R.id.pleasewite);
            pleasewite.setTypeface(Tools.getFont(context));

        }else {
            view = layoutInflater.inflate(R.layout.item_empty, parent, false);
        }

        return view;
    }

}
