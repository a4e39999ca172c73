/*
 * Feeds a pull-to-refresh list that shows one user's profile. Row 0 is a header built from the
 * User, rows 1 to posts.size() show one post each, and one last row is a load-more, no-posts or
 * empty filler, chosen by how many posts are held. Each getView call inflates its row fresh. Click
 * listeners either start other activities with the user name or post id as extras, or run async
 * tasks for follow, like and report. The signed-in name is read once from the local database, and
 * comparing it with the profile's name decides which owner-only controls appear; clicks on follow
 * and like change the shared User and Post objects in place.
 */
package com.sytevel.marhaba.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevel.marhaba.Anime.AnimeActivity;
import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.chats.GetFollowerAsyncTask;
import com.sytevel.marhaba.comment.CommentActivity;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.Post;
import com.sytevel.marhaba.entity.User;
import com.sytevel.marhaba.like.LikeActivity;
import com.sytevel.marhaba.privatechat.PrivateChatActivity;
import com.sytevel.marhaba.uploadimage.AddPostActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the caller's posts list and User object by reference, so in-place changes made here and by
 * the caller's tasks show up on the next redraw.
 */
public class ProfileAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    /**
     * The empty list created here is always replaced by the constructor's argument.
     */
    ArrayList<Post> posts = new ArrayList<Post>();
    User user;
    /**
     * Name of the signed-in account; compared with user.getUsername() to tell one's own profile
     * from someone else's.
     */
    String username;
    PullToRefreshListView listView;

    public ProfileAdapter(Context context, ArrayList<Post> posts, User user, PullToRefreshListView listView, String username) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.posts = posts;
        this.user = user;
        // Takes the first local user record as the signed-in account, and the owner checks in
        // getView compare against this value.
        this.username = Database.getDB(context).getUser().get(0).getUsername();
        this.listView = listView;
    }

    // One profile header row, the posts, and one footer row
    @Override
    public int getCount() {
        // With 3 posts the list has 5 rows: 0 is the header, rows 1 to 3 map to posts 0 to 2, and
        // row 4 is the footer.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ImageView newstuts;
        // Header row: every field comes from the User passed in, not from the posts.
        if (position == 0) {
            view = layoutInflater.inflate(R.layout.item_profileuser, parent, false);

            final TextView usernameheader = (TextView) view.findViewById(R.id.usernameheader);
            TextView followe = (TextView) view.findViewById(R.id.followe);
            final ImageView btnfollow = (ImageView) view.findViewById(R.id.btnfollow);
            newstuts = (ImageView) view.findViewById(R.id.newstuts);
            ImageView edit = (ImageView) view.findViewById(R.id.edit);
            ImageView anime = (ImageView) view.findViewById(R.id.anime);
            ImageView header = (ImageView) view.findViewById(R.id.header);
            ImageView profilepic = (ImageView) view.findViewById(R.id.profilepic);
            ImageView privmessage = (ImageView) view.findViewById(R.id.privmessage);

            usernameheader.setTypeface(Tools.getFont(context));
            followe.setTypeface(Tools.getFont(context));
            TextView place = (TextView) view.findViewById(R.id.place);
            place.setTypeface(Tools.getFont(context));
            TextView gender = (TextView) view.findViewById(R.id.gender);
            gender.setTypeface(Tools.getFont(context));


            usernameheader.setText(user.getUsername());

            // Photos load through Picasso only when a URL is present; the placeholder shows while
            // loading, or stays if there is no URL.
            if (!(user.getUserphoto() == null || user.getUserphoto().isEmpty())) {
                Picasso.with(context).load(user.getUserphoto()).fit().placeholder(R.drawable.manprofpic).into(profilepic);
            }

            if (!(user.getCoverphoto() == null || user.getCoverphoto().isEmpty()))
                Picasso.with(context).load(user.getCoverphoto()).fit().placeholder(R.drawable.headerplaceholder).into(header);
            if (!(user.getUserphone() == null || user.getUserphone().isEmpty())) {
            }

            // On one's own profile the follow button is hidden, so the listener below is set only
            // for other users.
            if (user.getUsername().equals(username)) {
                btnfollow.setVisibility(View.GONE);
            } else {

                // The friend flag is a string, and any value other than "true" counts as not
                // followed.
                if (user.getIsFriend().equals("true"))
                    btnfollow.setImageResource(R.drawable.unfollow);
                else
                    btnfollow.setImageResource(R.drawable.follow);

                btnfollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon and the shared User's flag flip at once, without waiting for
                        // the task, so the next click sends the opposite request.
                        if (user.getIsFriend().equals("true")) {
                            new UnFriendAsyncTask(context, user, btnfollow).execute();
                            btnfollow.setImageResource(R.drawable.follow);
                            user.setIsFriend("false");
                        } else {
                            new AddFriendAsyncTask(context, user, btnfollow).execute();
                            btnfollow.setImageResource(R.drawable.unfollow);
                            user.setIsFriend("true");
                        }

                    }
                });
            }

            // Missing place or gender falls back to the same not-available string.
            if (!user.getUserplace().isEmpty())
                place.setText(user.getUserplace());
            else
                place.setText(context.getString(R.string.notavalpel));



            if (!user.getGender().isEmpty())
                gender.setText(user.getGender());
            else
                gender.setText(context.getString(R.string.notavalpel));

            if (!user.getUseremail().isEmpty()) {
            }

            // Here the profile name is trimmed before comparing, while the follow check above
            // compares it untrimmed.
            if (user.getUsername().trim().equals(username)) {
                edit.setVisibility(View.VISIBLE);
                privmessage.setVisibility(View.INVISIBLE);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intentedit = new Intent(context, EditProfileActivity.class);
                        context.startActivity(intentedit);
                    }
                });
            } else {
                edit.setVisibility(View.INVISIBLE);
                privmessage.setVisibility(View.VISIBLE);

                privmessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intentPrivate = new Intent(context, PrivateChatActivity.class);
                        // person1 is always the signed-in account and person2 the profile being
                        // viewed.
                        intentPrivate.putExtra("person1", username);
                        intentPrivate.putExtra("person2", user.getUsername().trim());
                        context.startActivity(intentPrivate);
                    }
                });
            }
            anime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AnimeActivity.class);
                    intent.putExtra("name", user.getUsername().trim());
                    context.startActivity(intent);
                }
            });
            if (user.getUsername().trim().equals(username)) {
                newstuts.setVisibility(View.VISIBLE);
                newstuts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, AddPostActivity.class);
                        // Needs the context to be an Activity, or the cast fails; the result
                        // returns to that activity with request code 1.
                        intent.putExtra("username", username);
                        ((Activity) context).startActivityForResult(intent, 1);

                    }
                });
            } else {
                newstuts.setVisibility(View.GONE);
            }
            // The follower count is fetched in the background and written into the followe view,
            // keyed by the name shown in the header.
            new GetFollowerAsyncTask(context, followe, usernameheader.getText().toString()).execute();

        } else if (position <= posts.size()) {

            // position - 1 turns row 1 into posts index 0; the position <= posts.size() test keeps
            // this within the list.
            final Post post = posts.get(position - 1);
            view = layoutInflater.inflate(R.layout.item_post, parent, false);
            TextView usernameheader = (TextView) view.findViewById(R.id.usernameheader);
            final ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
           final ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
            RelativeLayout theimage = (RelativeLayout) view.findViewById(R.id.theimage);
            ImageView profilepic = (ImageView) view.findViewById(R.id.profilepic);
            // Every post row shows the profile owner's photo, since all posts listed belong to
            // this user's profile.
            if (!user.getUserphoto().isEmpty())
                Picasso.with(context).load(user.getUserphoto()).fit().placeholder(R.drawable.manprofpic).into(profilepic);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The viewer gets the image URL, counts and text as extras rather than a post
                    // id.
                    Intent i = new Intent(context, ShowImageActivity.class);
                    i.putExtra("image", post.getImage());
                    i.putExtra("like", post.getLikecount());
                    i.putExtra("comment", post.getCommnetcount());
                    i.putExtra("desc", post.getPost());
                    context.startActivity(i);

                }
            });
            final ImageView imglike = (ImageView) view.findViewById(R.id.btnlike);
            final ImageView imgcomment = (ImageView) view.findViewById(R.id.btncomment);
            final ImageView btnshare = (ImageView) view.findViewById(R.id.btnshare);
            usernameheader.setTypeface(Tools.getFont(context));
            TextView time = (TextView) view.findViewById(R.id.time);
            time.setTypeface(Tools.getFont(context));
            final TextView posttext = (TextView) view.findViewById(R.id.posttext);
            posttext.setTypeface(Tools.getFont(context));
            final TextView comment = (TextView) view.findViewById(R.id.comment);
            comment.setTypeface(Tools.getFont(context));
            final TextView likes = (TextView) view.findViewById(R.id.likes);
            likes.setTypeface(Tools.getFont(context));
            usernameheader.setText(post.getUsername());
            time.setText(post.getTime());
            posttext.setText(post.getPost());
            comment.setText(post.getCommnetcount() + " " + context.getString(R.string.comm) + " ");
            likes.setText(post.getLikecount() + " " + context.getString(R.string.like) + " ");
            // Text-only posts hide both the image and its container, so the row shrinks to the
            // text.
            if (post.getImage().isEmpty()) {
                imageView.setVisibility(View.GONE);
                theimage.setVisibility(View.GONE);
            } else {

                Picasso.with(context).load(post.getImage()).into(imageView);
            }

            imgcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("postid", post.getId());
                    context.startActivity(intent);
                }
            });

            comment.setClickable(true);
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("postid", post.getId());
                    context.startActivity(intent);
                }
            });
            likes.setClickable(true);
            likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, LikeActivity.class);
                    intent.putExtra("postid", post.getId());
                    context.startActivity(intent);
                }
            });
            btnshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text-only posts are shared as plain text; posts with an image go through
                    // shareImage, which shares the picture as already drawn in this row.
                    if (post.getImage().isEmpty()) {
                        String shareBody = post.getPost();
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared Via Sakura App  https://play.google.com/store/apps/details?id=" + context.getPackageName());
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        context.startActivity(Intent.createChooser(sharingIntent, "Share"));
                    } else {

                        shareImage(post.getPost(), imageView);
                    }
                }
            });

            // The unlike drawable marks a post that is already liked, so the icon shows the action
            // the next click will take.
            if (post.getIslike().equals("true"))
                imglike.setImageResource(R.drawable.unlike);
            else
                imglike.setImageResource(R.drawable.like);

            imglike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The count is changed locally before the request: a liked post showing 5
                    // drops to 4 and is marked not liked, an unliked one rises to 6. parseInt
                    // throws if the count is not a whole number.
                    if (post.getIslike().equals("true")) {
                        imglike.setImageResource(R.drawable.unlike);
                        post.setLikecount(String.valueOf(Integer.parseInt(post.getLikecount()) - 1));
                        likes.setText(post.getLikecount() + " " + context.getString(R.string.like) + " ");
                        new UnLikeAsyncTask(context, post, imglike, likes).execute();
                        imglike.setImageResource(R.drawable.like);
                        post.setIslike("false");

                    } else {
                        imglike.setImageResource(R.drawable.like);
                        post.setLikecount(String.valueOf(Integer.parseInt(post.getLikecount()) + 1));
                        likes.setText(post.getLikecount() + " " + context.getString(R.string.like) + " ");
                        post.setIslike("true");
                        new AddLikeAsyncTask(context, post, imglike, likes).execute();
                        imglike.setImageResource(R.drawable.unlike);

                    }

                }
            });

            // The arrow is hidden on the user's own posts, and its click handler checks again, so
            // only other users' posts can be reported.
            if (post.getIsowner().equals("true")) {
                arrow.setVisibility(View.INVISIBLE);
            }
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!post.getIsowner().equals("true")) {
                        // Passing null for delete makes the dialog offer only the report option,
                        // with the post id as its target.
                        showedit(null, post.getId());

                    }

                }
            });


        } else if (posts.size() >= 10 && posts.size() % 10 == 0) {
            // A full page was loaded, so more posts may follow
            view = layoutInflater.inflate(R.layout.item_loadmore, parent, false);
            TextView pleasewite = (TextView) view.findViewById(R.id.pleasewite);
            pleasewite.setTypeface(Tools.getFont(context));
        } else if (posts.size() == 0) {

            // Reached only with no posts at all; for example 20 posts take the load-more branch
            // above and 13 posts fall to the plain empty row below.
            view = layoutInflater.inflate(R.layout.item_noposts, parent, false);
        } else {

            view = layoutInflater.inflate(R.layout.item_empty, parent, false);
        }
        return view;
    }

    /**
     * Builds a dialog from whichever of the two arguments is non-null, so either one can be left
     * null to drop that option. With only report set, the list holds the single report entry, and
     * tapping it sends that id as a "post" report.
     */
    private void showedit(final String delete, final String report) {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setIcon(R.drawable.ic_launcher);
        final List<String> arrayAdapter = new ArrayList<String>();

        if (report != null)
            arrayAdapter.add(context.getString(R.string.report));
        if (delete != null)
            arrayAdapter.add(context.getString(R.string.del));


        builderSingle.setAdapter(new CustomListAdapter(context, R.layout.item_text, arrayAdapter), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acts only when exactly one option was offered; with report set it runs the
                // report task, whichever row was tapped.
                if (!(report != null && delete != null)) {
                    if (report != null)
                        new ReportAsyncTask(context, report, "post").execute();
                    else if (delete != null) {

                    }

                }

            }
        });
        builderSingle.show();
    }

    /**
     * Writes the row's rendered image as a JPEG at quality 100 to one fixed file under
     * DCIM/Camera/image on external storage, then opens a share chooser with that file, the post
     * text and a subject line. If writing fails, the stack trace is printed and the chooser still
     * opens with the same file path. The context must be an Activity because the chooser is
     * started for result with request code 1.
     */
    public void shareImage(String desc, ImageView imageView) {
        // The drawing cache has to be enabled before getDrawingCache, or no bitmap is captured
        // from the view.
        imageView.setDrawingCacheEnabled(true);
        File f1 = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/image");
        // Creates the image folder so the file below can be created inside it.
        f1.mkdirs();


        Bitmap bitmap = imageView.getDrawingCache();
        File root = Environment.getExternalStorageDirectory();
        File cachePath = new File(root.getAbsolutePath() + "/DCIM/Camera/image/image.jpg");
        try {
            // createNewFile leaves an existing file in place, but the stream opened next truncates
            // it, so each share overwrites the previous picture.
            cachePath.createNewFile();
            FileOutputStream ostream = new FileOutputStream(cachePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "Shared Via Sakura App  https://play.google.com/store/apps/details?id=" + context.getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
        share.putExtra(Intent.EXTRA_TEXT, desc);

        share.putExtra("shareornot", "yes");
        ((Activity) context).startActivityForResult(Intent.createChooser(share, "Share via"), 1);
    }

    /**
     * Dialog row adapter: it draws each option string as a bold TextView in the app font and uses
     * the outer class's inflater and context.
     */
    private class CustomListAdapter extends ArrayAdapter {
        private Context mContext;
        private int id;
        private List<String> items;

        public CustomListAdapter(Context context, int textViewResourceId, List<String> list) {
            super(context, textViewResourceId, list);
            mContext = context;
            id = textViewResourceId;
            items = list;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Inflates a fresh row on every call and casts the root to TextView, so item_text must
            // have a TextView as its root.
            View view = layoutInflater.inflate(R.layout.item_text, parent, false);

            ((TextView) view).setTypeface(Tools.getFont(context), Typeface.BOLD);

            ((TextView) view).setText(items.get(position));
            return view;
        }
    }
}
