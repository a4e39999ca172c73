/*
 * Builds one tab's list of chat rooms from fixed names and opens ChatActivity for the room that is
 * tapped. The "id" argument, which RoomsPagerAdapter sets to the tab index, picks one of three
 * groups, whose rooms get the type "anaone", "anatwo" or "anathree". getRoom makes each Chat with
 * only its name and type filled in. The same data list backs both the ChatRoomAdapter and the
 * click handler, so positions line up.
 */
package com.britetia.anaarab.chats;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.britetia.anaarab.R;
import com.britetia.anaarab.entity.Chat;

import java.util.ArrayList;

public class ChatListFragment extends Fragment {
    String typename;
    ArrayList<Chat> data;
    ProgressBar progressBar;
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);


        listView = (ListView) view.findViewById(R.id.listView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        // Arguments must have been set. A missing "id" defaults to "0", and any value other than
        // "0" or "1" falls to the third group, so both "2" and "7" give "anathree".
        if (getArguments().getString("id", "0").equals("0"))
            typename = "anaone";
        else if (getArguments().getString("id", "0").equals("1"))
            typename = "anatwo";
        else
            typename = "anathree";

        progressBar.setVisibility(View.INVISIBLE);
        // Every typename chosen above matches one of these branches, so data and the adapter are
        // always set before the click listener can read data.
        if (typename.equals("anaone")) {
            data = new ArrayList<>();
            data.add(getRoom("الاردن", "anaone"));
            data.add(getRoom("العراق", "anaone"));
            data.add(getRoom("مصر", "anaone"));
            data.add(getRoom("لبنان", "anaone"));
            data.add(getRoom("ليبيا", "anaone"));
            data.add(getRoom("الجزائر", "anaone"));
            data.add(getRoom("تونس", "anaone"));
            data.add(getRoom("السعودية", "anaone"));
            data.add(getRoom("المغرب", "anaone"));
            data.add(getRoom("الكويت", "anaone"));
            data.add(getRoom("فلسطين", "anaone"));
            data.add(getRoom("الامارات", "anaone"));
            data.add(getRoom("قطر", "anaone"));
            listView.setAdapter(new ChatRoomAdapter(getActivity(), data));
        } else if (typename.equals("anatwo")) {
            data = new ArrayList<>();
            data.add(getRoom("الثورات العربية", "anatwo"));
            data.add(getRoom("المجتمع", "anatwo"));
            data.add(getRoom("الدين", "anatwo"));
            data.add(getRoom("الحب", "anatwo"));
            data.add(getRoom("السياسة", "anatwo"));
            listView.setAdapter(new ChatRoomAdapter(getActivity(), data));

        } else if (typename.equals("anathree")) {
            data = new ArrayList<>();
            data.add(getRoom("نقاش عام", "anathree"));
            data.add(getRoom("كأس العالم", "anathree"));
            data.add(getRoom("الدوري الاسباني", "anathree"));
            data.add(getRoom("الدوري السعودي", "anathree"));
            data.add(getRoom("الدوري الايطالي", "anathree"));
            data.add(getRoom("دوري ابطال اوروبا", "anathree"));
            data.add(getRoom("الدوري الاردني", "anathree"));
            listView.setAdapter(new ChatRoomAdapter(getActivity(), data));

        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The position indexes data directly. This holds because the adapter was built
                // over this same list with no header rows.
                Chat chat = data.get(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // The whole Chat is passed as an extra, so Chat must be Serializable or Parcelable
                // for this putExtra overload to compile.
                intent.putExtra("chat", chat);
                startActivity(intent);
            }
        });
        return view;

    }

    /**
     * The id, chat text and image URL are set to empty strings, not left unset. The empty image
     * URL is what leads ChatRoomAdapter to skip loading an image for these rooms.
     */
    public Chat getRoom(String unicname, String type) {
        Chat chat = new Chat();
        chat.setChat("");
        chat.setId("");
        chat.setImgurl("");
        chat.setType(type);
        chat.setUniqname(unicname);
        return chat;
    }
}
