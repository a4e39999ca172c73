/*
 * Turns one user's profile and their posts into the rows of a pull-to-refresh list: a header row
 * with the user's details and actions, one row per post, and a closing footer row. Each getView
 * call inflates a new row, and that row's click handlers capture its Post or the shared User.
 * Liking and following change those objects in place and then start background tasks that talk to
 * the server. Whether the viewer is on their own profile is decided by comparing the profile's
 * username with the name of the first user in the local database. Post actions open other screens
 * by intent, reporting goes through showedit and ReportAsyncTask, and images are shared by writing
 * the shown bitmap to external storage.
 */
package com.britetia.anaarab.profile;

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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetia.anaarab.Anime.AnimeActivity;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.chats.GetFollowerAsyncTask;
import com.britetia.anaarab.comment.CommentActivity;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.Post;
import com.britetia.anaarab.entity.User;
import com.britetia.anaarab.like.LikeActivity;
import com.britetia.anaarab.privatechat.PrivateChatActivity;
import com.britetia.anaarab.uploadimage.AddPostActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    /**
     * The constructor replaces this with the caller's list reference, not a copy, so the adapter
     * and its caller work on the same posts.
     */
    ArrayList<Post> posts = new ArrayList<>();
    User user;
    /**
     * Name of the first user in the local database, compared with user's name to tell the viewer's
     * own profile from someone else's.
     */
    String username;
    PullToRefreshListView listView;

    public ProfileAdapter(Context context, ArrayList<Post> posts, User user, PullToRefreshListView listView, String username) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.posts = posts;
        this.user = user;
        // get(0) needs at least one stored user; an empty user table makes it throw
        // IndexOutOfBoundsException.
        this.username = Database.getDB(context).getUser().get(0).getUsername();
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // One header row, one row per post and one footer row; e.g. 3 posts give 5 rows: header at
        // 0, posts at 1 to 3, footer at 4.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position == 0) {
            view = layoutInflater.inflate(R.layout.item_profileuser, parent, false);

            final TextView usernameheader = (TextView) view.findViewById(R.id.usernameheader);
            final TextView followe = (TextView) view.findViewById(R.id.followe);
            final ImageView btnfollow = (ImageView) view.findViewById(R.id.btnfollow);
            ImageView newstuts = (ImageView) view.findViewById(R.id.newstuts);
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

            // Images load only for a non-null, non-empty URL; fit() scales the image to the
            // ImageView, and the placeholder shows until loading ends.
            if (user.getUserphoto() != null && !user.getUserphoto().isEmpty()) {
                Picasso.with(context).load(user.getUserphoto()).fit().placeholder(R.drawable.manprofpic).into(profilepic);
            }
            if (user.getCoverphoto() != null && !user.getCoverphoto().isEmpty()) {
                Picasso.with(context).load(user.getCoverphoto()).fit().placeholder(R.drawable.headerplaceholder).into(header);
            }
            if (user.getUserphone() != null && !user.getUserphone().isEmpty()) {

            }
            // On the viewer's own profile there is no follow button. Otherwise the icon follows
            // isFriend, compared as the string "true", so any other value counts as not followed
            // and a null value makes equals throw.
            if (user.getUsername().equals(username)) {
                btnfollow.setVisibility(View.GONE);
            } else {
                if (user.getIsFriend().equals("true")) {
                    btnfollow.setImageResource(R.drawable.unfollow);
                } else {
                    btnfollow.setImageResource(R.drawable.follow);
                }
                btnfollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon and the isFriend flag flip as soon as the task starts, without
                        // waiting for its result, so the next tap sends the opposite request.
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
            // getUserplace and getGender must not be null, because isEmpty is called on them
            // directly; an empty value shows the notavalpel string instead.
            if (!user.getUserplace().isEmpty()) {
                place.setText(user.getUserplace());
            } else {
                place.setText(context.getString(R.string.notavalpel));
            }
            if (!user.getGender().isEmpty()) {
                gender.setText(user.getGender());
            } else {
                gender.setText(context.getString(R.string.notavalpel));
            }
            if (!user.getUseremail().isEmpty()) {

            }
            // This check trims the profile name before comparing, so a name with surrounding
            // spaces still counts as the viewer's own here: the edit button shows and private
            // messaging is hidden.
            if (user.getUsername().trim().equals(username)) {
                edit.setVisibility(View.VISIBLE);
                privmessage.setVisibility(View.INVISIBLE);

                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EditProfileActivity.class);
                        context.startActivity(intent);
                    }
                });
            } else {
                edit.setVisibility(View.INVISIBLE);
                privmessage.setVisibility(View.VISIBLE);
                privmessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // person1 is the viewer and person2 the profile owner, with the owner's
                        // name trimmed.
                        Intent intent = new Intent(context, PrivateChatActivity.class);
                        intent.putExtra("person1", username);
                        intent.putExtra("person2", user.getUsername().trim());
                        context.startActivity(intent);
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
            // The new-post button only appears on the viewer's own profile.
            if(user.getUsername().trim().equals(username)){
                newstuts.setVisibility(View.VISIBLE);
                newstuts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddPostActivity.class);
                        // The activity is started for a result with request code 1, so context
                        // must be an Activity, or the cast throws ClassCastException.
                        intent.putExtra("username", username);
                        ((Activity) context).startActivityForResult(intent, 1);
                    }
                });}else{
                newstuts.setVisibility(View.GONE);
            }
            // The follower count is fetched in the background for the name shown in the header,
            // and the task is handed the followe view.
            new GetFollowerAsyncTask(context, followe, usernameheader.getText().toString()).execute();

        } else if (position <= posts.size()) {
            // position - 1 skips the header row, so position 1 shows posts.get(0).
            final Post post = posts.get(position - 1);
            view = layoutInflater.inflate(R.layout.item_post, parent, false);
            final TextView usernameheader = (TextView) view.findViewById(R.id.usernameheader);
            final ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
            RelativeLayout theimage = (RelativeLayout) view.findViewById(R.id.theimage);
            ImageView profilepic = (ImageView) view.findViewById(R.id.profilepic);
            // Every post row shows the profile user's photo. Unlike the header, only emptiness is
            // checked here, so a null photo makes isEmpty throw.
            if(!user.getUserphoto().isEmpty()) {
                Picasso.with(context).load(user.getUserphoto()).fit().placeholder(R.drawable.manprofpic).into(profilepic);
            }
            // Tapping the image opens ShowImageActivity with the image URL, the like and comment
            // counts and the post text as extras.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    intent.putExtra("image", post.getImage());
                    intent.putExtra("like", post.getLikecount());
                    intent.putExtra("comment", post.getCommnetcount());
                    intent.putExtra("desc", post.getPost());
                    context.startActivity(intent);
                }
            });


            final ImageView imglike = (ImageView) view.findViewById(R.id.btnlike);
            ImageView imgcomment = (ImageView) view.findViewById(R.id.btncomment);
            ImageView btnshare = (ImageView) view.findViewById(R.id.btnshare);

            usernameheader.setTypeface(Tools.getFont(context));
            TextView time = (TextView) view.findViewById(R.id.time);
            time.setTypeface(Tools.getFont(context));
            TextView posttext = (TextView) view.findViewById(R.id.posttext);
            posttext.setTypeface(Tools.getFont(context));
            TextView comment = (TextView) view.findViewById(R.id.comment);
            comment.setTypeface(Tools.getFont(context));
            final TextView likes = (TextView) view.findViewById(R.id.likes);
            likes.setTypeface(Tools.getFont(context));
            usernameheader.setText(post.getUsername());
            time.setText(post.getTime());
            posttext.setText(post.getPost());
            // The counts are strings, so they are joined as they are with the localized words.
            comment.setText(post.getCommnetcount() + " " + context.getString(R.string.comm) + " ");
            likes.setText(post.getLikecount() + " " + context.getString(R.string.like) + " ");
            // A post with no image hides both the image view and its container; otherwise Picasso
            // loads the image without fit().
            if (post.getImage().isEmpty()) {
                imageView.setVisibility(View.GONE);
                theimage.setVisibility(View.GONE);

            } else {
                Picasso.with(context).load(post.getImage()).into(imageView);
            }
            // The comment icon and the comment-count label both open CommentActivity with the post
            // id.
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
            // Text-only posts are shared as plain text through a chooser. Posts with an image go
            // through shareImage, which shares the bitmap currently drawn in this row's image
            // view.
            btnshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (post.getImage().isEmpty()) {
                        String shareBody = post.getPost();
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared Via Sakura App " + " https://play.google.com/store/apps/details?id="+context.getPackageName());
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        context.startActivity(Intent.createChooser(sharingIntent, "Share"));
                    } else {
                        shareImage(post.getPost(), imageView);
                    }

                }
            });
            // islike "true" shows the unlike icon, which offers to undo the like; any other value
            // shows the like icon.
            if (post.getIslike().equals("true")) {
                imglike.setImageResource(R.drawable.unlike);
            } else {
                imglike.setImageResource(R.drawable.like);
            }
            imglike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count changes locally and the label is rewritten before the task starts.
                    // For example, a liked post with count "5" shows "4" and islike becomes
                    // "false". Integer.parseInt throws NumberFormatException if likecount is not a
                    // base-10 integer. In each branch only the last setImageResource call decides
                    // the icon.
                    if (post.getIslike().equals("true")) {
                        imglike.setImageResource(R.drawable.unlike);
                        post.setLikecount("" + (Integer.parseInt(post.getLikecount()) - 1));
                        likes.setText(post.getLikecount() + " " + context.getString(R.string.like) + " ");
                        new UnLikeAsyncTask(context, post, imglike, likes).execute();
                        imglike.setImageResource(R.drawable.like);
                        post.setIslike("false");
                    } else {
                        imglike.setImageResource(R.drawable.like);
                        post.setLikecount("" + (Integer.parseInt(post.getLikecount()) + 1));
                        likes.setText(post.getLikecount() + " " + context.getString(R.string.like) + " ");
                        post.setIslike("true");
                        new AddLikeAsyncTask(context, post, imglike, likes).execute();
                        imglike.setImageResource(R.drawable.unlike);
                    }
                }
            });
            // The menu arrow is hidden on the viewer's own posts. For other posts it opens
            // showedit with only the report option, so the post id goes in the report slot.
            if (post.getIsowner().equals("true")) {
                arrow.setVisibility(View.INVISIBLE);
            }
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (post.getIsowner().equals("true")) {
                    } else {
                        showedit(null, post.getId());
                    }
                }
            });
        } else {

            // A post count that is a positive multiple of 10 suggests a full last page and shows
            // the load-more row (e.g. 20 posts). 0 posts shows the no-posts row, and any other
            // count (e.g. 15) shows an empty row. ProfileFragment uses the same test to decide
            // when to load more.
            if (posts.size() >= 10 && posts.size() % 10 == 0) {
                view = layoutInflater.inflate(R.layout.item_loadmore, parent, false);
                TextView pleasewite = (TextView) view.findViewById(R.id.pleasewite);
                pleasewite.setTypeface(Tools.getFont(context));
            }else if (posts.size() == 0) {
                view = layoutInflater.inflate(R.layout.item_noposts, parent, false);
            } else {
                view = layoutInflater.inflate(R.layout.item_empty, parent, false);
            }

        }


        return view;
    }


    // delete and report hold the id of the post the action applies to, or null when the action is not offered
    private void showedit(final String delete, final String report) {
        // The options list has report before delete, each only when its id is non-null, so with
        // just one id the dialog shows one entry.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context
        );
        builderSingle.setIcon(R.drawable.ic_launcher);

        final List<String> options = new ArrayList<String>();
        if (report != null) {
            options.add(context.getString(R.string.report));
        }
        if (delete != null) {
            options.add(context.getString(R.string.del));
        }
        builderSingle.setAdapter(
                new CustomListAdapter(context, R.layout.item_text, options),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tap reports only when report is set and delete is null; it sends the
                        // id with the content type "post".
                        if (report != null && delete != null) {
                        } else if (report != null) {
                            new ReportAsyncTask(context, report, "post").execute();
                        } else if (delete != null) {
                        }
                    }
                });
        builderSingle.show();
    }


    /**
     * Dialog list adapter that shows each option string bold in the app font.
     */
    private class CustomListAdapter extends ArrayAdapter {
        private Context mContext;
        private int id;
        private List<String> items;

        public CustomListAdapter(Context context, int textViewResourceId,
                                 List<String> list) {
            super(context, textViewResourceId, list);
            mContext = context;
            id = textViewResourceId;
            items = list;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // Inflates a new row every time with the outer adapter's inflater; the casts below
            // need item_text's root view to be a TextView.
            View view = layoutInflater.inflate(R.layout.item_text, parent, false);
            ((TextView) view).setTypeface(Tools.getFont(context), Typeface.BOLD);
            ((TextView) view).setText(items.get(position));
            return view;
        }
    }

    /**
     * Turns on the drawing cache so getDrawingCache returns the bitmap the view currently shows.
     * The bitmap is written as a JPEG at quality 100 to a fixed file under DCIM/Camera/image on
     * external storage, and that file is then shared. Each share overwrites the same file.
     */
    public void shareImage(String desc, ImageView content) {
        content.setDrawingCacheEnabled(true);
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/image");
        // Creates the folder if it is missing; the boolean result is ignored, so an existing
        // folder is fine.
        folder.mkdirs();
        Bitmap bitmap = content.getDrawingCache();
        File root = Environment.getExternalStorageDirectory();
        File cachePath = new File(root.getAbsolutePath() + "/DCIM/Camera/image/image.jpg");
        try {
            // createNewFile does nothing when the file exists, and FileOutputStream then truncates
            // it, so the old image is replaced.
            cachePath.createNewFile();
            FileOutputStream ostream = new FileOutputStream(cachePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.close();
        } catch (Exception e) {
            // Failures while writing are only printed; the share intent is still sent with the
            // file's URI.
            e.printStackTrace();
        }

        // The subject carries the app's store page built from the package name. The chooser is
        // started for a result with code 1, which needs context to be an Activity.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "Shared Via Sakura App " + " https://play.google.com/store/apps/details?id="+context.getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
        share.putExtra(Intent.EXTRA_TEXT, desc);
        share.putExtra("shareornot", "yes");
        ((Activity) context).startActivityForResult(Intent.createChooser(share, "Share via"), 1);
    }
}
