/*
 * Shows chat lines as list rows, choosing the own-message layout when the sender part, trimmed,
 * equals the username given to the constructor. Rows from other users open ProfileActivity for
 * that sender when tapped. The list is kept by reference, not copied, so changes the caller makes
 * to it appear once the adapter is refreshed.
 */
package com.britetia.anaarab.chats;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.profile.ProfileActivity;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    List<String> chats;
    String username;

    public ChatAdapter(Context context, List<String> chats, String username) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.chats = chats;
        this.username = username;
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
        // The row id is just the position, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        // Any failure while splitting or binding is caught and gives an empty other-user row
        // instead of crashing the list. One such failure is an entry without the separator, where
        // index 1 of the split does not exist.
        try {

            // Each entry is "sender o_o message"; own messages use a separate layout
            if (chats.get(position).split("o_o")[0].trim().equals(username)) {
                view = layoutInflater.inflate(R.layout.item_chatme, parent, false);

                TextView textname = (TextView) view.findViewById(R.id.name);
                TextView textmessage = (TextView) view.findViewById(R.id.message);
                textname.setText(chats.get(position).split("o_o")[0]);
                // Limit 2 keeps later separators inside the message: "ali o_o hi o_o x" gives the
                // name "ali " and the message " hi o_o x". The name is shown untrimmed, while the
                // check above used the trimmed form.
                textmessage.setText(chats.get(position).split("o_o", 2)[1]);
                textname.setTypeface(Tools.getFont(context), Typeface.BOLD);
                textmessage.setTypeface(Tools.getFont(context));
            } else {
                view = layoutInflater.inflate(R.layout.item_chatanother, parent, false);

                TextView textname = (TextView) view.findViewById(R.id.name);
                TextView textmessage = (TextView) view.findViewById(R.id.message);
                textname.setText(chats.get(position).split("o_o")[0]);
                textmessage.setText(chats.get(position).split("o_o", 2)[1]);
                textname.setTypeface(Tools.getFont(context), Typeface.BOLD);
                textmessage.setTypeface(Tools.getFont(context));
                // The name and the whole row both open the sender's profile, and the extra is
                // trimmed to match the name compared above.
                textname.setClickable(true);
                textname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("username", chats.get(position).split("o_o")[0].trim());
                        context.startActivity(intent);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("username", chats.get(position).split("o_o")[0].trim());
                        context.startActivity(intent);

                    }
                });
            }
        } catch (Exception e) {
            view = layoutInflater.inflate(R.layout.item_chatanother, parent, false);
        }
        return view;
    }
}
