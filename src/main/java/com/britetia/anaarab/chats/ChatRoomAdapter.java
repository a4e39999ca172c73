/*
 * Shows each Chat as a row with its name in the app font. When the Chat has a non-empty image URL,
 * Picasso loads the image asynchronously and shows a placeholder until it arrives. Rows are looked
 * up by position in the list passed to the constructor, which replaces the empty list the field
 * starts with.
 */
package com.britetia.anaarab.chats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.entity.Chat;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChatRoomAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    ArrayList<Chat> chats = new ArrayList<>();

    public ChatRoomAdapter(Context context, ArrayList<Chat> chats) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.chats = chats;
    }


    @Override
    public int getCount() {
        return chats.size();
    }

    @Override
    public Object getItem(int position) {
        return chats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call, so no image or text from an earlier row carries
        // over.
        View view = layoutInflater.inflate(R.layout.item_chatroom, parent, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.roomimage);
        TextView textView = (TextView) view.findViewById(R.id.roomname);


        // An empty URL skips Picasso entirely and leaves the image view as the layout defines it.
        // getImgurl must not be null here, because isEmpty is called on it directly.
        if (!chats.get(position).getImgurl().isEmpty())
            Picasso
                    .with(context)
                    .load(chats.get(position).getImgurl())
                    .placeholder(R.drawable.placeholder)
                    .into(imageView);

        textView.setText(chats.get(position).getUniqname());
        textView.setTypeface(Tools.getFont(context));

        return view;
    }
}
