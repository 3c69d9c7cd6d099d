/*
 * Callback that receives the toolbar's reward view when that view is clicked.
 */
package com.dalletix.quotes.ui.toolbar;

import android.view.View;

public interface BicoinClickListener {
    void onBicoinClick(View v);
}
