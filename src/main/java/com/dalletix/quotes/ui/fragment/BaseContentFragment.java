/*
 * Shared base for swipe-card content screens: it holds the card view, its InfinityAdapter, a
 * progress bar and empty-state views, and switches between them as content arrives. loadContent
 * sets the loading flag, requires an activity, then collects ids to exclude and hands them to the
 * subclass's onAfterGetExcludeItems, which does the actual fetch. In demo mode the ids come from
 * viewed-content records in the app database; otherwise they come from the adapter. initView must
 * run before addContent, since checkEmpty uses the views and adapter it assigns.
 */
package com.dalletix.quotes.ui.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ProgressBar;

import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.adapter.InfinityAdapter;
import com.dalletix.quotes.db.ContentViews;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.activity.base.MainActivityInterface;
import com.dalletix.quotes.ui.fragment.base.BaseFragment;
import com.dalletix.quotes.ui.fragment.base.LoadableContentInterface;

import in.arjsna.swipecardlib.SwipeCardView;

import java.util.List;

public abstract class BaseContentFragment extends BaseFragment implements LoadableContentInterface {
    protected SwipeCardView mSwipeCardView;
    private ProgressBar mContentProgressBar;
    private MainActivityInterface mActivity;
    protected InfinityAdapter arrayAdapter;
    private View mBlankScreen;
    private View mContentLayout;

    protected void setActivity(MainActivityInterface activity) {
        this.mActivity = activity;
    }

    protected void getExcludeItems() {
        if(LiketsApp.getInstance().isDemoMode()) {
            // A one-element array lets the anonymous observer change the flag, so
            // onAfterGetExcludeItems fires only on the first emission; later database changes
            // update nothing for this call.
            final boolean[] appCall = {true};
            LiketsApp.getInstance().getAppDatabase().contentViewsDao().getAll().observe(this, new Observer<List<ContentViews>>() {
                @Override
                public void onChanged(@Nullable List<ContentViews> contentViews) {
                    // A null list gives a zero-length id array, so loading still proceeds with
                    // nothing excluded.
                    int[] ids = new int[contentViews!=null?contentViews.size():0];

                    if (contentViews != null) {
                        int counter = 0;
                        for(ContentViews contentView : contentViews) {
                            ids[counter] = contentView.getId();
                            counter ++;
                        }
                    }

                    if(appCall[0]) {
                        onAfterGetExcludeItems(ids);
                        appCall[0] = false;
                    }
                }
            });
        } else {
            // Outside demo mode the exclusions are whatever ids the adapter currently reports.
            int[] ids = arrayAdapter.getIds();
            onAfterGetExcludeItems(ids);
        }
    }

    public void loadContent() {
        // Set before any fetch starts, so callers that check isStartLoadContent skip a second
        // request while this one is pending.
        setStartLoadContent(true);
        if (getMainActivity() == null) {
            throw new RuntimeException("need to set activity");
        }

        getExcludeItems();
    }

    abstract protected void onAfterGetExcludeItems(int[] ids);

    @Override
    public void onDestroyView() {
        // Only the card view is cleared; the adapter field outlives the view, so initView can
        // reattach it later.
        mSwipeCardView.clear();
        super.onDestroyView();
    }

    public void addContent(List<IContentData> content) {
        arrayAdapter.add(content);
        checkEmpty();
    }

    public void addContent(IContentData contentData) {
        arrayAdapter.add(contentData);
        checkEmpty();
    }

    /**
     * Shows the spinner while the adapter is empty and hides it once there are items. An empty
     * adapter after a load has started shows the blank screen instead. For example, count 0 with
     * the flag set gives the blank screen, while count 0 with the flag clear gives the spinner.
     */
    private void checkEmpty() {
        if (arrayAdapter.getCount() > 0) {
            mContentProgressBar.setVisibility(View.GONE);
        } else {
            mContentProgressBar.setVisibility(View.VISIBLE);
        }
        if (isStartLoadContent() && arrayAdapter.getCount() == 0) {
            mContentProgressBar.setVisibility(View.GONE);
            showEmpty();
        }
    }

    @Override
    public void showEmpty() {
        // Does nothing until initView has found the blank-screen view.
        if (mBlankScreen != null) {
            mBlankScreen.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.GONE);
        }
    }

    protected void setupToolbar() {
        // The host activity must be a MainActivity, or this cast throws.
        setActivity((MainActivity) getActivity());
        ActionBar actionBar = getMainActivity().getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else {
            trackEventNonInteract("Error", "NoActionBar");
        }

        setupMenu();
    }

    abstract protected void setupMenu();

    protected void initView(View view) {
        mContentProgressBar = (ProgressBar) view.findViewById(R.id.content_progressbar);
        mSwipeCardView = (SwipeCardView) view.findViewById(R.id.content_cardView);
        mBlankScreen = view.findViewById(R.id.blankScreen);
        mContentLayout = view.findViewById(R.id.contentLayout);

        // The adapter is built only on first view creation. When the view is rebuilt, the existing
        // items are kept, the empty state is refreshed against them and resetRemoveCounter is
        // called before reattaching.
        if (arrayAdapter == null) {
            arrayAdapter = new InfinityAdapter(getActivity());
        } else {
            checkEmpty();
            arrayAdapter.resetRemoveCounter();
        }

        mSwipeCardView.setAdapter(arrayAdapter);
    }

    protected MainActivityInterface getMainActivity() {
        return mActivity;
    }
}
