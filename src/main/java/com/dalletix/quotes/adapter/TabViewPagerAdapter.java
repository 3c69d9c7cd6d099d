/*
 * Supplies the rating fragments for a tabbed pager. Tabs 0 to 3 are month, day, photos and week,
 * and the constructor's count decides how many of these are shown.
 */
package com.dalletix.quotes.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalletix.quotes.ui.fragment.RatingFragment;

public class TabViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The constructor always overwrites this starting value of 3.
     */
    private int mNumTabs = 3;

    public TabViewPagerAdapter(FragmentManager fm, int numTabs) {
        super(fm);
        mNumTabs = numTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 to 3 map to a fragment. getCount above 4 would reach the null default.
        switch (position) {
            case 0:
                return RatingFragment.newInstance(RatingFragment.TYPE_MONTH);
            case 1:
                return RatingFragment.newInstance(RatingFragment.TYPE_DAY);
            case 2:
                return RatingFragment.newInstance(RatingFragment.TYPE_PHOTOS);
            case 3:
                return RatingFragment.newInstance(RatingFragment.TYPE_WEEK);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumTabs;
    }

}
