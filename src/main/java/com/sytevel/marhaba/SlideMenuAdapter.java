/*
 * Builds the nine rows of the side menu. Row 0 is a header for the first locally stored user. Rows
 * 1 to 8 take their icon and title from the images and title resource arrays at index position
 * minus one. The header shows the stored profile and cover photos, then starts
 * GetFollowerAsyncTask and GetUserAsyncTask with the header's views.
 */
package com.sytevel.marhaba;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.chats.GetFollowerAsyncTask;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.User;
import com.sytevel.marhaba.profile.GetUserAsyncTask;
import com.squareup.picasso.Picasso;

public class SlideMenuAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    TypedArray image;
    String[] title;
    User user;
    String curentusername;
    String name;

    public SlideMenuAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        image = context.getResources().obtainTypedArray(R.array.images);
        title = context.getResources().getStringArray(R.array.title);
        // Both name and curentusername come from the first stored user, so a user row must exist
        // before the menu is built.
        user = Database.getDB(context).getUser().get(0);
        name = user.getUsername();
        curentusername = Database.getDB(context).getUser().get(0).getUsername();
    }

    @Override
    public int getCount() {
        // The count is fixed, so both resource arrays need at least eight entries for rows 1 to 8.
        return 9;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        int type = getItemViewType(position);
        // Each position is its own view type and convertView is ignored, so every row is inflated
        // fresh.
        if (type == 0) {
            view = layoutInflater.inflate(R.layout.item_user, viewGroup, false);
            TextView usernameheader = (TextView) view.findViewById(R.id.usernameheader);
            ImageView header = (ImageView) view.findViewById(R.id.header);
            ImageView profilepic = (ImageView) view.findViewById(R.id.profilepic);
            usernameheader.setTypeface(Tools.getFont(context), Typeface.BOLD);
            usernameheader.setText(name);


            TextView followerheader = (TextView) view.findViewById(R.id.followerheader);
            followerheader.setTypeface(Tools.getFont(context));

            // Empty photo URLs are skipped, so the layout's own images stay.
            if (!user.getUserphoto().isEmpty()) {
                Picasso.with(context).load(user.getUserphoto()).fit().placeholder(R.drawable.manprofpic).into(profilepic);
            }

            if (!user.getCoverphoto().isEmpty()) {
                Picasso.with(context).load(user.getCoverphoto()).fit().placeholder(R.drawable.placeholder).into(header);
            }

            // Both tasks start again each time the header row is built.
            new GetFollowerAsyncTask(context, followerheader, usernameheader.getText().toString()).execute();

            new GetUserAsyncTask(context, user.getUsername(), header, profilepic, curentusername).execute();
        } else {
            view = layoutInflater.inflate(R.layout.item_slide, viewGroup, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.profilepic);
            ImageView newapps = (ImageView) view.findViewById(R.id.newapps);
            TextView textView = (TextView) view.findViewById(R.id.usernameheader);
            // Row 1 uses array index 0, and -1 is the fallback resource id when the entry is not a
            // resource.
            imageView.setImageResource(image.getResourceId(position - 1, -1));

            textView.setText(title[position - 1]);
            textView.setTypeface(Tools.getFont(context));
            // The new-apps badge is shown only on the row whose title matches the apps string.
            if (title[position - 1].equals(context.getString(R.string.apps)))
                newapps.setVisibility(View.VISIBLE);
        }


        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Nine view types, one for each position, match the fixed count and getItemViewType
        // returning the position.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
