/*
 * Builds the home screen: a navigation drawer whose row taps go through select, which swaps one
 * fragment into the content frame and sets the custom action bar title from R.array.title.
 * onCreate wires up the drawer and styles the action bar. On a fresh start it opens the news
 * screen, and it requests GCM registration when the stored user has no registration id. The home
 * button toggles the drawer, and an activity result carrying "isdone" reopens the profile screen.
 */
package com.britetia.anaarab;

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

import com.britetia.anaarab.Anime.AnimeFragment;
import com.britetia.anaarab.News.NewsFragment;
import com.britetia.anaarab.Search.SearchFragment;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.chats.ChatTabsFragment;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.friends.FriendsFragment;
import com.britetia.anaarab.privatechat.PrivateChatListFragment;
import com.britetia.anaarab.profile.ProfileFragment;
import com.google.android.gcm.GCMRegistrar;

/** The home: the drawer (SlideMenuAdapter) opens each screen in the content frame. */
public class MainActivity extends ActionBarActivity {
    /**
     * These three views are found in onCreate and must be set before select runs, because select
     * writes the title and closes the drawer.
     */
    DrawerLayout drawerLayout;
    ListView drawerList;
    TextView txthead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new SlideMenuAdapter(this));
        // The tapped position goes straight to select, so the row order of SlideMenuAdapter must
        // match the case numbers there.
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
        // Shows the home button, so taps on it reach onOptionsItemSelected as android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);
        txthead = (TextView) findViewById(R.id.ActionbarTitle);
        txthead.setTypeface(Tools.getFont(this), Typeface.BOLD);

        // Only on a fresh start: after recreation the fragment manager restores the fragment that
        // was shown, and calling select here would replace it.
        if (savedInstanceState == null)
            select(1);
        // get(0) takes the first stored user; a null or empty regid means no GCM registration has
        // been stored yet, so a new one is requested.
        String regid = Database.getDB(this).getUser().get(0).getRegid();
        if (regid == null || regid.isEmpty())
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
    }

    /** Row 0 is the own header; rows 1 to 7 are the entries of R.array.title. */
    public void select(int position) {
        Fragment fragment;
        switch (position) {
            case 1: fragment = new NewsFragment(); break;
            case 2: fragment = new AnimeFragment(); break;
            case 3: fragment = new ChatTabsFragment(); break;
            case 4: fragment = new PrivateChatListFragment(); break;
            case 5: fragment = new FriendsFragment(); break;
            case 6: fragment = new SearchFragment(); break;
            // Row 0, row 7 and any other number open the profile; position is forced to 7 so the
            // title index below stays inside the array, e.g. a tap on the header (0) shows title
            // index 6.
            default: fragment = new ProfileFragment(); position = 7;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // Titles are indexed by position - 1: position 3 opens ChatTabsFragment and shows
        // R.array.title[2].
        txthead.setText(getResources().getStringArray(R.array.title)[position - 1]);
        drawerLayout.closeDrawer(drawerList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("isdone") != null)
            select(7);
    }
}
