/*
 * Opens the home screen, or hands off to sign-in at once when no user is stored. After the layout
 * and the custom action bar are set up, select maps a drawer row either to a fragment placed in
 * content_frame, titled from R.array.title, or to a separate activity. The public chat row makes
 * sure a local chat row exists before opening ChatActivity. A missing push registration id starts
 * GCM registration.
 */
package com.sytevel.marhaba;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevel.marhaba.Anime.AnimeFragment;
import com.sytevel.marhaba.News.NewsFragment;
import com.sytevel.marhaba.Search.SearchFragment;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.chats.ChatActivity;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.Chat;
import com.sytevel.marhaba.friends.FriendsFragment;
import com.sytevel.marhaba.intro.IntroActivity;
import com.sytevel.marhaba.privatechat.PrivateChatListFragment;
import com.sytevel.marhaba.profile.EditProfileActivity;
import com.sytevel.marhaba.profile.ProfileFragment;
import com.google.android.gcm.GCMRegistrar;

/**
 * The launcher and home: with no stored user it signs in first (IntroActivity); the drawer
 * (SlideMenuAdapter) opens each screen.
 */
public class MainActivity extends ActionBarActivity {
    DrawerLayout drawerLayout;
    ListView drawerList;
    TextView txthead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return right after finish stops the rest of onCreate from running, since that code
        // reads the stored user at get(0).
        if (Database.getDB(this).getUser().isEmpty()) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new SlideMenuAdapter(this));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setCustomView(R.layout.custom_actionbar);
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.actionbarcolor))));
        ab.setDisplayHomeAsUpEnabled(true);
        // txthead must be found before select runs, because select writes the title into it.
        txthead = (TextView) findViewById(R.id.ActionbarTitle);
        txthead.setTypeface(Tools.getFont(this), Typeface.BOLD);

        // This runs only on first creation; after a recreation, the fragment manager puts back the
        // fragment that was showing.
        if (savedInstanceState == null)
            select(1);
        String regid = Database.getDB(this).getUser().get(0).getRegid();
        // Registration starts on each launch where the stored regid is null or empty.
        if (regid == null || regid.isEmpty())
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
    }

    /** Row 0 is the own header; rows 1 to 8 are the entries of R.array.title. */
    public void select(int position) {
        Fragment fragment;
        // Rows 3 and 8 open activities and return early, leaving the fragment, the title and the
        // drawer as they were.
        switch (position) {
            case 3: openPublicChat(); return;
            case 8: startActivity(new Intent(this, EditProfileActivity.class)); return;
            case 1: fragment = new NewsFragment(); break;
            case 2: fragment = new AnimeFragment(); break;
            case 4: fragment = new PrivateChatListFragment(); break;
            case 5: fragment = new FriendsFragment(); break;
            case 6: fragment = new SearchFragment(); break;
            // Every other value, including 0 and 7, shows the profile and is set to 7, so the
            // title lookup below reads index 6.
            default: fragment = new ProfileFragment(); position = 7;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // Positions are one-based against the array, so row 2 shows title[1]. Here the position is
        // always 1, 2, 4, 5, 6 or 7, so the array needs at least seven entries.
        txthead.setText(getResources().getStringArray(R.array.title)[position - 1]);
        drawerLayout.closeDrawer(drawerList);
    }

    /** ChatActivity reads the room's local row, so the row is made first when there is none. */
    void openPublicChat() {
        String room = getString(R.string.publicchat);
        // When the room has no row, one is inserted with the room name and the fixed values shown.
        // It is then read back through the same lookup, so ChatActivity gets the row as stored.
        if (Database.getDB(this).getPublicChat("Fld_UniqName", room).isEmpty())
            Database.getDB(this).insertChat("1", room, "", "public", "");
        Chat chat = Database.getDB(this).getPublicChat("Fld_UniqName", room).get(0);
        startActivity(new Intent(this, ChatActivity.class).putExtra("chat", chat));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens or closes the drawer instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START))
                drawerLayout.closeDrawer(GravityCompat.START);
            else
                drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** A new post from the own profile: "isdone" reloads it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, or one without data, leaves the screen as it is; select(7) also resets
        // the title and closes the drawer.
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("isdone") != null)
            select(7);
    }
}
