/*
 * Hosts a four-page pager with a row of four tab views. Each tab's click selects the page at its
 * own index, and each page change recolours the tabs so that only the current one is dark. The tab
 * array order must therefore match the page order of TabsPagerAdapter. updateRecentlyPlayed is
 * called from outside and reaches into the pager's child fragments.
 */
package com.norvevex.muzee.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvevex.muzee.R;
import com.norvevex.muzee.adapters.TabsPagerAdapter;

/**
 * The main screen's four pages (Home, My Music, Radio, Social Buzz) in a ViewPager, with a row of
 * tabs above it; a tab opens its page and the page shown marks its tab.
 */
public class MainFragment extends Fragment {
    public static final String TAG = MainFragment.class.getSimpleName();

    private ViewPager mViewPager;
    private TextView[] mTabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        mViewPager = root.findViewById(R.id.view_pager);
        // The child fragment manager ties the pages' lifetime to this fragment, and
        // updateRecentlyPlayed searches the same manager.
        mViewPager.setAdapter(new TabsPagerAdapter(getChildFragmentManager(), getContext()));

        mTabs = new TextView[]{root.findViewById(R.id.tab_home), root.findViewById(R.id.tab_my_music),
                root.findViewById(R.id.tab_radio), root.findViewById(R.id.tab_social_buzz)};
        for (int i = 0; i < mTabs.length; i++) {
            // Copied into a final local so that each listener keeps its own index rather than the
            // loop variable.
            final int page = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.setCurrentItem(page);
                }
            });
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // onPageSelected is not called for the page shown at start, so the first mark is made
        // here; on a fresh pager, position 0 marks Home.
        markTab(mViewPager.getCurrentItem());
        return root;
    }

    private void markTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            // Every tab is set on each call, which also clears the tab that was marked before.
            mTabs[i].setBackgroundColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.colorPrimaryDark : R.color.colorPrimary));
        }
    }

    /**
     * Redraws My Music's recently played row after a playlist was opened.
     */
    public void updateRecentlyPlayed() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            // Pages whose view the pager has dropped have no view, so they are skipped.
            if (fragment instanceof MyMusicFragment && fragment.getView() != null) {
                ((MyMusicFragment) fragment).updateRecentList();
            }
        }
    }
}
