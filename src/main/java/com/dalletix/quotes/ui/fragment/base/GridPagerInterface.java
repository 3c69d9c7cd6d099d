/*
 * Callbacks through which GridFragment.Subscriber hands a loaded page back to its grid.
 */
package com.dalletix.quotes.ui.fragment.base;

import com.dalletix.quotes.models.IContentData;

import java.util.List;

public interface GridPagerInterface extends LoadableContentInterface {
    int getOffset();

    void onAfterLoadContent();

    void setAdapter(List<IContentData> listData);

    void setOffset(int newOffset);
}
