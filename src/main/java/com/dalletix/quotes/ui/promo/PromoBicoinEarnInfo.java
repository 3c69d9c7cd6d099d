/*
 * Shows the reward-list promo inside the drawer layout and removes it again on Next. Because show
 * adds the transaction to the back stack, the Back key closes the promo too. onPressNext removes
 * the fragment and then pops that same back stack entry.
 */
package com.dalletix.quotes.ui.promo;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dalletix.quotes.R;

/**
 * Manager for Bicoin earn info promo
 */
public class PromoBicoinEarnInfo {

    private FragmentManager mFragmentManager;

    private BicoinPromoFragment promoFragment;

    public PromoBicoinEarnInfo(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
        promoFragment = BicoinPromoFragment.newInstance(R.layout.promo_bicoin_info);
        // The listener is set here, before the fragment is attached, so its onAttach does not
        // require the activity to implement the interface.
        promoFragment.setListener(new PromoListener() {
            @Override
            public void onPressNext() {
                // The remove is committed first and then the entry added by show is popped, which
                // leaves the back stack as it was before the promo.
                mFragmentManager.beginTransaction()
                        .remove(promoFragment)
                        .commit();
                mFragmentManager.popBackStack();
            }
        });
    }

    public void show() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The promo is added as a child of the drawer layout, not shown as a separate dialog
        // window.
        fragmentTransaction.add(R.id.drawer_layout, promoFragment)
                // add to back stack for use Back key
                .addToBackStack(null)
                .commit();
    }

}
