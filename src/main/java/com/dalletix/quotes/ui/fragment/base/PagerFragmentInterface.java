/*
 * Declares a back-button handler for fragments that implement it.
 */
package com.dalletix.quotes.ui.fragment.base;

public interface PagerFragmentInterface {
    void onBackPressed();
}
