/*
 * Supplies the pages for a three-tab winners pager. Each position builds a new WinnerFragment for
 * one winner type, and the page count comes from the constructor argument.
 */
package com.dalletix.quotes.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalletix.quotes.models.Winners;
import com.dalletix.quotes.ui.fragment.WinnerFragment;

public class TabWinnerViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The default of 3 is always replaced by the constructor argument, so getCount reports
     * whatever the caller passed.
     */
    private int mNumTabs = 3;

    public TabWinnerViewPagerAdapter(FragmentManager fm, int NumTabs) {
        super(fm);
        mNumTabs = NumTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Page positions 0, 1 and 2 show the day, month and photo winners.
        switch (position) {
            case 0:
                return WinnerFragment.newInstance(Winners.TYPE_DAY);
            case 1:
                return WinnerFragment.newInstance(Winners.TYPE_MONTH);
            case 2:
                return WinnerFragment.newInstance(Winners.TYPE_PHOTOS);
        }
        // Only positions 0 to 2 have a page, so the tab count given to the constructor must not
        // exceed three or the pager receives null.
        return null;
    }

    @Override
    public int getCount() {
        return mNumTabs;
    }
}
