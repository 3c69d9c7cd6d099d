/*
 * Common base for the app's fragments. It owns a CompositeSubscription created in onCreate and
 * unsubscribed in onDestroy; subclasses add their Rx requests to it through getSubscription. On
 * resume it hides the action bar's up and home buttons and resets the toolbar. Analytics calls go
 * to the app's Tracker and are dropped when there is none. It also holds two loading flags used by
 * the paging code and an optional listener that stores the current content data.
 */
package com.dalletix.quotes.ui.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.analytics.Tracker;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.ui.AnalyticsInterface;
import com.dalletix.quotes.ui.activity.base.BaseActivity;
import com.dalletix.quotes.ui.activity.base.CurrentContentDataListener;
import com.dalletix.quotes.ui.toolbar.MainToolbar;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment implements AnalyticsInterface {

    /**
     * True while a page request is in flight: subclasses set it before a request and
     * GridFragment.Subscriber clears it. The grid's scroll listener does not request while it is
     * set.
     */
    private boolean startLoadContent = false;
    /**
     * Set once an empty page arrives; after that the scroll listener makes no more requests.
     */
    private boolean stopLoadingContent = false;
    private CompositeSubscription subscription;
    private CurrentContentDataListener currentContentDataListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so getSubscription returns null before onCreate; UploadFragment.update
        // checks for that.
        subscription = new CompositeSubscription();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Disable the button
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        // Default toolbar state; subclasses that override onResume may change it after calling
        // super.
        setToolbar(true, true);
    }

    protected void setToolbar(boolean showAvatar, boolean showReward) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            MainToolbar toolbar = activity.getToolbar();
            if (toolbar != null) {
                toolbar.setShowAvatar(showAvatar);
                toolbar.setShowReward(showReward);
                // The winner button is hidden whatever the arguments are.
                toolbar.setShowWinnerButton(false);
            }
        }
    }

    protected void setToolbarTitle(String title) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            MainToolbar toolbar = activity.getToolbar();
            if (toolbar != null) {
                toolbar.setTitle(title);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing cancels every pending request so no callback touches this destroyed
        // fragment; in RxJava 1 a subscription added after this is unsubscribed at once.
        subscription.unsubscribe();
        subscription.clear();
        super.onDestroy();
    }

    @Override
    public Tracker getTracker() {
        return LiketsApp.getInstance().getTracker();
    }

    @Override
    public void trackEvent(String categoryId, String actionId) {
        // getTracker may return null; every tracking method checks it and does nothing in that
        // case.
        if (getTracker() != null) {
            getTracker().trackEvent(categoryId, actionId);
        }
    }

    @Override
    public void trackEvent(String categoryId) {
        // Sends the event with a null action.
        trackEvent(categoryId, null);
    }

    @Override
    public void logScreen(String screenName) {
        if (getTracker() != null) {
            getTracker().logScreen(screenName, getActivity());
        }
    }

    @Override
    public void logLoadTime(String category, String name, String label, long time) {
        if (getTracker() != null) {
            getTracker().logLoadTime(category, name, label, time);
        }
    }

    @Override
    public void trackEventNonInteract(String categoryId, String actionId) {
        if (getTracker() != null) {
            getTracker().trackEventNonInteract(categoryId, actionId);
        }
    }

    public boolean isStopLoadingContent() {
        return stopLoadingContent;
    }

    public void setStopLoadingContent(boolean stopLoadingContent) {
        this.stopLoadingContent = stopLoadingContent;
    }

    public boolean isStartLoadContent() {
        return startLoadContent;
    }

    public void setStartLoadContent(boolean startLoadContent) {
        this.startLoadContent = startLoadContent;
    }

    protected CompositeSubscription getSubscription() {
        return subscription;
    }

    public void setCurrentContentData(IContentData data) {
        // Without a listener the data is dropped, and getCurrentContentData returns null.
        if (currentContentDataListener != null) {
            currentContentDataListener.setCurrentContentData(data);
        }
    }

    public IContentData getCurrentContentData() {
        if (currentContentDataListener != null) {
            return currentContentDataListener.getCurrentContentData();
        }
        return null;
    }

    public void setCurrentContentDataListener(CurrentContentDataListener listener) {
        this.currentContentDataListener = listener;
    }
}
