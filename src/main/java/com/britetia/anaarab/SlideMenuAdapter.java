/*
 * Feeds the slide-out menu a fixed eight rows. Row 0 is a header with the stored user's name,
 * cover and profile pictures. It starts tasks that load the follower count and refresh the
 * pictures. Rows 1 to 7 take their icon and title from the images and title resource arrays at
 * index position minus one. The apps row also shows a badge.
 */
package com.britetia.anaarab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.chats.GetFollowerAsyncTask;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.User;
import com.britetia.anaarab.profile.GetUserAsyncTask;
import com.squareup.picasso.Picasso;

public class SlideMenuAdapter extends BaseAdapter {


Context context;
LayoutInflater layoutInflater;
/**
 * The icons are read by resource id at position minus one, so the array needs at least seven
 * entries.
 */
TypedArray image ;
String[] title;
    User user;
    String name;
    String curentusername;
    public SlideMenuAdapter(Context context) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         image= context.getResources().obtainTypedArray(R.array.images);
        title = context.getResources().getStringArray(R.array.title);
        // The first stored user must exist, or get(0) throws during construction.
        user = Database.getDB(context).getUser().get(0);
        this.name =user.getUsername();
        curentusername = Database.getDB(context).getUser().get(0).getUsername();
    }


    @Override
    public int getCount() {
        // The count is fixed at eight: one header and seven menu entries, whatever the arrays
        // hold.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        // The menu has no data items, so callers must use the position to tell rows apart.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;


        // Each position has its own view type, so the list never hands a header view to a menu
        // row.
        int pos = getItemViewType(position);
        if (pos == 0) {

            view = layoutInflater.inflate(R.layout.item_user, parent, false);
            TextView usernameheader = (TextView) view.findViewById(R.id.usernameheader);
            ImageView header = (ImageView) view.findViewById(R.id.header);
            ImageView profilepic = (ImageView) view.findViewById(R.id.profilepic);
            usernameheader.setTypeface(Tools.getFont(context), Typeface.BOLD);
            usernameheader.setText(name);
            TextView followerheader = (TextView) view.findViewById(R.id.followerheader);


            followerheader.setTypeface(Tools.getFont(context));
            // Pictures load only when a URL is stored. Otherwise the layout's default image stays.
            if (!user.getUserphoto().isEmpty())
                Picasso.with(context).load(user.getUserphoto()).fit().placeholder(R.drawable.manprofpic).into(profilepic);

            if (!user.getCoverphoto().isEmpty())
                Picasso.with(context).load(user.getCoverphoto()).fit().placeholder(R.drawable.placeholder).into(header);


            // The follower task gets the name shown in the header and the text view to update.
            GetFollowerAsyncTask followerAsyncTask = new GetFollowerAsyncTask(context,followerheader,usernameheader.getText().toString());
            followerAsyncTask.execute();

            // This task gets the header and profile image views along with the current username,
            // so it can refresh the pictures.
            GetUserAsyncTask getUserAsyncTask = new GetUserAsyncTask(context,user.getUsername(),header,profilepic,curentusername);
            getUserAsyncTask.execute();



        } else {
            view = layoutInflater.inflate(R.layout.item_slide, parent, false);


            ImageView profilepic = (ImageView) view.findViewById(R.id.profilepic);
            ImageView newapps = (ImageView) view.findViewById(R.id.newapps);

            TextView usernameheader = (TextView) view.findViewById(R.id.usernameheader);

            // Position 1 reads index 0, so icons and titles line up with menu rows 1 to 7.
            profilepic.setImageResource(image.getResourceId(position - 1, -1));
            usernameheader.setText(title[position - 1]);
            usernameheader.setTypeface(Tools.getFont(context));
            // The new-apps badge shows only on the row whose title equals the apps string.
            if (title[position-1].equals(context.getString(R.string.apps))){

                newapps.setVisibility(View.VISIBLE);
            }

        }


        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Nine types cover the eight distinct values getItemViewType returns.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
