/*
 * Click listener whose onClick does nothing, so clicks on it are ignored.
 */
package com.dalletix.quotes.ui.fragment.news;

import android.view.View;

public class OnNewsClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
