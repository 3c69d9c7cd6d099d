/*
 * Declares a single no-argument callback, openProfileFromToolbar, for implementers to supply.
 */
package com.dalletix.quotes.ui.toolbar;

public interface ToolbarClickListenerInterface {

    void openProfileFromToolbar();
}
