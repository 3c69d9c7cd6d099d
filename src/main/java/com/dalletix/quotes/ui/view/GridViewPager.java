/*
 * A ViewPager subclass that adds no behavior; it only passes both constructor forms through to
 * ViewPager.
 */
package com.dalletix.quotes.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GridViewPager extends ViewPager {

    public GridViewPager(Context context)
    {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
