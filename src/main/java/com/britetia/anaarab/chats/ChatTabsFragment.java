/*
 * Hosts three tabs of chat rooms: a ViewPager fed by RoomsPagerAdapter, and a PagerSlidingTabStrip
 * that shows the page titles and switches pages. Each page is a ChatListFragment whose "id"
 * argument is its index as a string, and that fragment maps the index to its room group.
 */
package com.britetia.anaarab.chats;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.astuetz.PagerSlidingTabStrip;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;

public class ChatTabsFragment extends Fragment {
    private PagerSlidingTabStrip tabs;
    ListView listView;
    private ViewPager pager;
    private RoomsPagerAdapter adapter;
    ViewPager mViewPager;
    RoomsPagerAdapter mRoomsPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chat_tabs, container, false);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        pager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        adapter = new RoomsPagerAdapter(getChildFragmentManager(), getActivity());
        tabs.setTypeface(Tools.getFont(getActivity()), Typeface.BOLD);
        tabs.setTextColor(getResources().getColor(R.color.appcolor));
        tabs.setShouldExpand(true);
        pager.setAdapter(adapter);

        // Converts 4 dp to pixels for the current screen and truncates the result: at density 1.5
        // this is 6, and at 2.75 it is 11.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // The strip reads the page count and titles from the pager's adapter, so the adapter is
        // set first.
        tabs.setViewPager(pager);
        return view;
    }


    public static class RoomsPagerAdapter extends FragmentPagerAdapter {
        Context context;

        public RoomsPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int i) {

            // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
            // Each page's arguments are therefore set once here, and index 2 becomes "2".
            Fragment fragment = new ChatListFragment();
            Bundle args = new Bundle();

            args.putString("id", (i + ""));

            fragment.setArguments(args);
            return fragment;

        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 get their own title strings, and every other position gets the
            // third. getCount keeps positions in the range 0 to 2.
            return position == 0 ? context.getString(R.string.publicchat) : position == 1 ? context.getString(R.string.anime) : context.getString(R.string.manga);
        }

    }

}
