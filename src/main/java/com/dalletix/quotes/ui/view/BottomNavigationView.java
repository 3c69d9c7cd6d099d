/*
 * Extends the library bottom navigation bar with a numeric badge on the item at index 4. It keeps
 * a local counter that the set, increment and decrement calls all update.
 */
package com.dalletix.quotes.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class BottomNavigationView extends BottomNavigationViewEx {

    private Badge mBadge = null;
    private int currentValue = 0;


    public BottomNavigationView(Context context) {
        super(context);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The badge is created and bound on the first call only; later calls reuse it and just change
     * its number.
     */
    public void setBadgeAt(final Context context, final int number) {

        currentValue = number;
        if(mBadge != null)
        {
            mBadge.setBadgeNumber(number);
        }
        else
        {
            mBadge = new QBadgeView(context)
                    .setBadgeNumber(number)
                    .setBadgeTextSize(15, true)
                    .setGravityOffset(12, 2, true)
                    .bindTarget(getBottomNavigationItemView(4));
        }
    }

    public void incBadgeAt()
    {
        currentValue++;

        setBadgeAt(getContext(), currentValue);
    }

    /**
     * Clamped at zero, so a count of 3 with a decrement of 5 shows 0. This needs the badge already
     * created by an earlier setBadgeAt or incBadgeAt call.
     */
    public void decrementBadgeAt(int decrement)
    {
        currentValue -= decrement;
        if(currentValue < 0)
            currentValue = 0;

        mBadge.setBadgeNumber(currentValue);
    }
}
