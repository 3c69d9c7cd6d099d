/*
 * Builds the winners screen as three tabs over a ViewPager whose pages come from
 * TabWinnerViewPagerAdapter. Tabs and pages are linked both ways: the page-change listener moves
 * the tab indicator when the user swipes, and the tab listener sets the pager's current item when
 * a tab is tapped. The view is inflated once and reused on later onCreateView calls.
 */
package com.dalletix.quotes.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalletix.quotes.R;
import com.dalletix.quotes.adapter.TabWinnerViewPagerAdapter;
import com.dalletix.quotes.ui.fragment.base.BaseFragment;

/**
 * Use the {@link WinnerTabsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WinnerTabsFragment extends BaseFragment {

    public static final String TAG = "WinnerTabsFragment";

    private ViewPager mViewPager;
    View view;

    /**
     * The arguments bundle is empty; the fragment needs no parameters.
     */
    public static WinnerTabsFragment newInstance() {
        WinnerTabsFragment fragment = new WinnerTabsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public WinnerTabsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only on first display.
        logScreen("Winners");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing the view avoids adding three more tabs and a second adapter each time
        // onCreateView runs.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_winner_tabs, container, false);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // Three tabs in the order day, month, photos; the tab count is then passed to the adapter
        // so the page count matches.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.winner_day));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.winner_month));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.winner_photos));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // Creating TabPagerAdapter adapter
        TabWinnerViewPagerAdapter pagerAdapter = new TabWinnerViewPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        // The adapter uses the child fragment manager, so the pages are nested under this
        // fragment's lifecycle.
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return view;
    }

}
