package com.dalletix.quotes.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalletix.quotes.ui.fragment.WinnerFragment;

/**
 * Pages come from getItem and are created again after state loss, because
 * FragmentStatePagerAdapter keeps only saved state for pages off screen.
 */
public class TabWinnerViewPagerAdapter extends FragmentStatePagerAdapter {

    private int mNumTabs = 3;

    public TabWinnerViewPagerAdapter(FragmentManager fm, int NumTabs) {
        super(fm);
        mNumTabs = NumTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Page positions 0, 1 and 2 map to WinnerFragment arguments 1, 2 and 3.
        switch (position) {
            case 0:
                return WinnerFragment.newInstance(1);
            case 1:
                return WinnerFragment.newInstance(2);
            case 2:
                return WinnerFragment.newInstance(3);
        }
        return null;
    }

    @Override
    public int getCount() {
        // The constructor argument replaces the default of 3.
        return mNumTabs;
    }
}
