/*
 * Base for fragments that show content as a paged grid. A subclass's loadContent requests the page
 * at getOffset and subscribes the nested Subscriber. Its onNext clears the loading flag, passes
 * the items to setAdapter, then adds the page size to the offset; on an empty page it stops
 * further loads and shows the empty view if nothing was loaded before. Last it calls
 * onAfterLoadContent. setAdapter builds the adapter and listeners on the first page and appends
 * later pages, and the scroll listener asks for the next page when the last item comes into view.
 */
package com.dalletix.quotes.ui.fragment.base;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalletix.quotes.adapter.GridAdapter;
import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.ui.activity.MainActivity;

import java.util.List;

import rx.Observer;

public abstract class GridFragment extends BaseFragment implements GridPagerInterface {
    public static String TAG = "GridFragment";

    /**
     * Null means no page is loaded yet; setAdapter uses this to choose between creating and
     * appending, so setting it to null restarts the list.
     */
    protected GridAdapter listAdapter;
    protected GridView mGridView;
    protected TextView mEmptyText;
    protected MainActivity mActivity;
    /**
     * Number of items received so far, used as the start of the next request.
     */
    protected int offset = 0;

    private boolean mIsMyContent = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setAdapter(List<IContentData> listData) {
        // First page: create the adapter and attach the click and scroll listeners once; later
        // pages only append.
        if (listAdapter == null) {
            trackEventNonInteract(TAG, "ListLoaded");
            listAdapter = new GridAdapter(getActivity(), listData);
            mGridView.setAdapter(listAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    onGridItemClick(position);
                }
            });
            mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    Log.d(TAG, "Scroll Grid");
                    // Loads when the last item is visible: first 10, visible 6 and total 16 give
                    // 16 == 16. The two flags keep it to one request at a time and none after an
                    // empty page.
                    if (firstVisibleItem + visibleItemCount == totalItemCount
                            && !isStartLoadContent() && !isStopLoadingContent()) {
                        loadContent();
                    }
                }
            });
            // An empty first page shows the empty view here; the Subscriber calls showEmpty again
            // because the offset is still 0.
            if (listData.size() == 0) {
                showEmpty();
            }
        } else {
            trackEventNonInteract(TAG, "ListLoadedMore");
            addContent(listData);
        }
    }

    public void onGridItemClick(int position) {
        // Show detail content news
        trackEvent(TAG, "ClickItem");
        showItem(position);
    }

    public void showItem(int position) {
        logScreen(TAG + "Item");
        if (listAdapter != null) {
            // Passes the whole loaded list with the tapped position.
            mActivity.openContent(position, listAdapter.getContent(), mIsMyContent);
        }
    }

    /**
     * A static class holding only the GridPagerInterface, so it keeps no hidden reference to an
     * outer instance.
     */
    public static class Subscriber extends rx.Subscriber<List<ContentData>> implements Observer<List<ContentData>> {

        GridPagerInterface loadedContent;

        public Subscriber(GridPagerInterface pager) {
            loadedContent = pager;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Cleared, so the next scroll to the end may ask again.
            loadedContent.setStartLoadContent(false);
            // Falls back to a fixed text when the error has no message.
            String errorMessage = e.getMessage();
            if (errorMessage == null) {
                errorMessage = "Failed load feed";
            }
            Log.e(TAG, errorMessage);
        }

        @Override
        public void onNext(List<ContentData> content) {
            loadedContent.setStartLoadContent(false);
            // A raw cast reuses the same list as a list of IContentData without copying it.
            List<IContentData> contents = (List) content;
            loadedContent.setAdapter(contents);
            if (contents.size() > 0) {
                // setOffset adds to the offset: pages of 20 and 15 items give an offset of 35.
                loadedContent.setOffset(contents.size());
            } else {
                if (loadedContent.getOffset() == 0) {
                    loadedContent.showEmpty();
                }
                // An empty page ends paging; the scroll listener checks this flag.
                loadedContent.setStopLoadingContent(true);
            }
            loadedContent.onAfterLoadContent();
        }
    }

    @Override
    public abstract void loadContent();

    @Override
    public abstract void showEmpty();

    public abstract void hideEmpty();

    @Override
    public void onDestroy() {
        // Reset so a recreated fragment starts again from the first page.
        offset = 0;
        listAdapter = null;
        super.onDestroy();
    }

    public void addContent(List<IContentData> contents) {
        trackEventNonInteract(TAG, "UpdateList");
        hideEmpty();
        listAdapter.addAll(contents);
    }

    /**
     * Adds one item, hides the empty view and redraws the visible cells.
     */
    public void addContent(IContentData data) {
        trackEventNonInteract(TAG, "UpdateList");
        hideEmpty();
        listAdapter.add(data);
        refresh();
    }

    public void removeContent(int position) {
        listAdapter.remove(position);
        refresh();
    }

    private void refresh() {
        mGridView.invalidateViews();
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public void setOffset(int newOffset) {
        // Adds to the offset rather than replacing it.
        offset += newOffset;
    }

    protected void refreshGrid() {
        listAdapter.notifyDataSetChanged();
    }

    public void setIsMyContent() {
        mIsMyContent = true;
    }
}
