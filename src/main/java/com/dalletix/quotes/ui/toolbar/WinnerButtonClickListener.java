/*
 * Callback that MainToolbar invokes with the clicked view of its winners button.
 */
package com.dalletix.quotes.ui.toolbar;

import android.view.View;

public interface WinnerButtonClickListener {
    void onClickWinnerButton(View v);
}
