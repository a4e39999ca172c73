/*
 * Supplies the rows of the comment list. Row 0 is an add-comment prompt, rows 1 to n show the
 * comments, and one trailing row shows either a load-more prompt or an empty placeholder. Tapping
 * the prompt starts AddCommentActivity for a result on the hosting activity, so the context must
 * be an Activity. Tapping a comment's username opens ProfileActivity for that user.
 */
package com.britetia.anaarab.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.Comments;
import com.britetia.anaarab.profile.ProfileActivity;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
    ArrayList<Comments> posts = new ArrayList<>();
    LayoutInflater layoutInflater;
    Context context;
    String username ;
    String postid ;
    PullToRefreshListView listView  ;
    public CommentAdapter(Context context, ArrayList<Comments> posts, PullToRefreshListView listView , String username , String postid) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.posts = posts;
        // The username parameter is ignored. The name sent with new comments is the first user
        // stored in Database, so get(0) throws if no user is stored.
        this.username = Database.getDB(context).getUser().get(0).getUsername() ;
        this.listView = listView ;
        this.postid = postid ;
    }

    @Override
    public int getCount() {
        // Two rows are added beyond the comments: the header at position 0 and the footer at
        // posts.size() + 1. For example, 10 comments give 12 rows.
        return posts.size()+2;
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
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Every branch inflates a fresh view and ignores convertView, so a recycled row of a
        // different layout is never reused for the wrong position.
        if (position == 0) {
            convertView = layoutInflater.inflate(R.layout.item_addcoment, parent, false);
            TextView pleasewite = (TextView) convertView.findViewById(R.id.pleasewite) ;
            pleasewite.setTypeface(Tools.getFont(this.context));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request code 1 is CommentActivity's NEW_POST, whose onActivityResult
                    // reloads the list once the comment is posted.
                    Intent intent = new Intent(context , AddCommentActivity.class) ;
                    intent.putExtra("username" , username) ;
                    intent.putExtra("postid" , postid) ;
                   ((Activity)context).startActivityForResult(intent , 1);

                }
            });

        } else if (position <= posts.size()) {
            // Positions are shifted by one for the header row, so position 1 shows posts.get(0).
            final Comments post = posts.get(position - 1);

            convertView = layoutInflater.inflate(R.layout.item_comment, parent, false);
            final TextView usernameheader = (TextView) convertView.findViewById(R.id.usernameheader);

            usernameheader.setTypeface(Tools.getFont(this.context));

            final TextView posttext = (TextView) convertView.findViewById(R.id.posttext);
            posttext.setTypeface(Tools.getFont(this.context));
            usernameheader.setText(post.getUsername());
            posttext.setText(post.getComment());
            usernameheader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProfileActivity.class) ;
                    // The profile is opened for the trimmed header text, which holds this
                    // comment's username.
                    intent.putExtra("username" , usernameheader.getText().toString().trim()) ;
                   context.startActivity(intent);

                }
            });


        } else if (posts.size() >= 10 && posts.size() % 10 == 0) {
            convertView = layoutInflater.inflate(R.layout.item_loadmore , parent , false);
            TextView pleasewite = (TextView) convertView.findViewById(R.id.pleasewite) ;
            pleasewite.setTypeface(Tools.getFont(this.context));
        } else  {
            convertView = layoutInflater.inflate(R.layout.item_empty , parent , false);
        }
        return convertView;
    }
}
