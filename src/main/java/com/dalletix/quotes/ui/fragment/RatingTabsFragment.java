/*
 * Shows the rating leaderboards as three tabs (month, day and photo) over a ViewPager. A
 * TabViewPagerAdapter built on the child fragment manager supplies one page per tab. Page swipes
 * update the selected tab through TabLayoutOnPageChangeListener, and tab taps move the pager, so
 * the two stay in step. onResume sets up the host toolbar and logs the screen view.
 */
package com.dalletix.quotes.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalletix.quotes.R;
import com.dalletix.quotes.adapter.TabViewPagerAdapter;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.fragment.base.BaseFragment;

public class RatingTabsFragment extends BaseFragment {
    private ViewPager mViewPager;

    public RatingTabsFragment() {
    }

    public static RatingTabsFragment newInstance() {
        RatingTabsFragment fragment = new RatingTabsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity() is null once the fragment is detached, so the toolbar setup is skipped in
        // that case.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {

            ActionBar actionBar = mainActivity.getSupportActionBar();
            if(actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }else{
                trackEventNonInteract("Error","NoActionBar");
            }

            mainActivity.setOptionsMenuState(false,false,false,false,false,false);
            mainActivity.showRewardedMenu();
            // Unlike a single rating page, the tabs screen also turns on the toolbar's reward and
            // avatar.
            mainActivity.getToolbar().setShowReward(true);
            mainActivity.getToolbar().setShowAvatar(true);
            mainActivity.getToolbar().setShowWinnerButton(true);
        }

        logScreen("Rating");
    }

   /**
    * Root view cached so a second onCreateView returns it without adding the tabs and listeners
    * again.
    */
   View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if(view != null){
            return  view;
        }

        view = inflater.inflate(R.layout.fragment_rating_tabs,container,false);

        final TabLayout tabLayout = (TabLayout)view. findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.rating_month));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.rating_day));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.rating_photo));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
         // The tab count, 3 here, is used as the page count, so pages line up with the tabs by
         // index.
         TabViewPagerAdapter adapter = new TabViewPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
         mViewPager.setAdapter(adapter);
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
