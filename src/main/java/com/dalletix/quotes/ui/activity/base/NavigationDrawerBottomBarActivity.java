/*
 * Base for activities that combine a side drawer with a bottom navigation bar. setBottomBar must
 * run after the layout is set; it configures the bar and registers this activity as its selection
 * listener. Back closes an open drawer before falling back to BaseActivity's fragment-aware
 * handling. The fragment helpers delegate to BaseActivity unchanged, and makeBadge increments a
 * badge once the bar exists.
 */
package com.dalletix.quotes.ui.activity.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.dalletix.quotes.R;
import com.dalletix.quotes.utils.BottomNavigationViewHelper;

@SuppressLint("Registered")
public abstract class NavigationDrawerBottomBarActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener
{
    /**
     * Null until setBottomBar runs.
     */
    private com.dalletix.quotes.ui.view.BottomNavigationView bottomNavigationView;
    /**
     * Last item reported to onNavigationItemSelected; null at first.
     */
    private MenuItem prevItem;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Turns off animation, shifting and labels, fixes 24 by 24 icons, a 50dp item height and a
     * 13dp icon top margin, then removes shift mode through BottomNavigationViewHelper.
     */
    @SuppressLint("RestrictedApi")
    protected void setBottomBar()
    {
        bottomNavigationView = (com.dalletix.quotes.ui.view.BottomNavigationView)findViewById(R.id.bottom_navigation);

        bottomNavigationView.setVisibility(View.VISIBLE);
        bottomNavigationView.enableAnimation(false);
        bottomNavigationView.enableShiftingMode(false);
        bottomNavigationView.enableItemShiftingMode(false);
        bottomNavigationView.setTextVisibility(false);

        bottomNavigationView.setIconSize(24, 24);
        bottomNavigationView.setItemHeight(BottomNavigationViewEx.dp2px(this, 50));
        bottomNavigationView.setIconsMarginTop(BottomNavigationViewEx.dp2px(this, 13));

        BottomNavigationViewHelper.removeShiftMode(bottomNavigationView);

        // The bar's first child is cast to its menu view, and each item view gets its checked
        // state re-applied from its menu item.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView)bottomNavigationView.getChildAt(0);

        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView)menuView.getChildAt(i);

            itemView.setChecked(itemView.getItemData().isChecked());// for icons and text to pop up.
        }

        bottomNavigationView.setOnNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed()
    {
        // Expects drawer_layout in the layout; an open start-side drawer takes the back press
        // instead of the fragment stack.
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Returns true only when a different item is chosen: a first tap on A gives true, a second
        // tap on A gives false, and then tapping B gives true.
        boolean changed = item != prevItem;

        prevItem = item;

        return changed;
    }

    /**
     * This and the following overrides only delegate to BaseActivity.
     */
    @Override
    protected void replaceFragment(Fragment fragment, String tag)
    {
        super.replaceFragment(fragment, tag);
    }

    @Override
    protected void replaceFragmentAddingToBackStack(boolean setTransition, Fragment fragment, String tag)
    {
        super.replaceFragmentAddingToBackStack(setTransition, fragment, tag);
    }

    @Override
    protected void addFragment(Fragment fragment, String tag)
    {
        super.addFragment(fragment, tag);
    }

    @Override
    protected void addFragmentAddingToBackStack(boolean setTransition, Fragment fragment, String tag)
    {
        super.addFragmentAddingToBackStack(setTransition, fragment, tag);
    }

    public com.dalletix.quotes.ui.view.BottomNavigationView getBottomNavigation() {
        return bottomNavigationView;
    }

    /**
     * Does nothing before setBottomBar runs, while the bar is still null.
     */
    public void makeBadge() {
        final com.dalletix.quotes.ui.view.BottomNavigationView bottomNavigationView = getBottomNavigation();

        if (bottomNavigationView != null) {
            bottomNavigationView.incBadgeAt();
        }
    }
}
