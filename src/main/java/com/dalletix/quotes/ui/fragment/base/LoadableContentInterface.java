/*
 * Load trigger, loading flags and empty state for paged content.
 */
package com.dalletix.quotes.ui.fragment.base;

public interface LoadableContentInterface {
    void loadContent();

    void setStartLoadContent(boolean startLoadContent);

    void setStopLoadingContent(boolean stopLoadingContent);

    void showEmpty();
}
