/*
 * Supplies the fragments for a four-page tab pager. getItem creates a new fragment for each
 * position in 0 to 3. No page titles are provided.
 */
package com.norvevex.muzee.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norvevex.muzee.fragments.HomeFragment;
import com.norvevex.muzee.fragments.MyMusicFragment;
import com.norvevex.muzee.fragments.PageFragment;
import com.norvevex.muzee.fragments.SocialBuzzFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must equal the number of cases handled in getItem; the pager asks for exactly this many
     * positions.
     */
    final int PAGE_COUNT = 4;
    private Context context;
    private String[] tabTitles = new String[] { "Home", "My Music", "Radio Stations", "Search" };

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public TabsPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 3 falls through to the default case and returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new MyMusicFragment();
                break;
            case 2:
                fragment = new PageFragment();
                break;
            case 3:
                fragment = new SocialBuzzFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returning null gives every tab no title text from this adapter.
        return null;
    }
}
