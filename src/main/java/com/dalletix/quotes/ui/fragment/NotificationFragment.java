/*
 * Shows the user's notifications in a paged list and marks them read on the server. onCreateView
 * inflates the list once, keeps it for later calls and starts the first load, and a scroll
 * listener asks for the next page as the end comes near. Both go through loadContent, which shares
 * the BaseFragment start and stop flags and the running offset with the scroll listener. Each page
 * goes to setAdapter, which builds the adapter on the first page and appends after that. reset
 * clears the adapter, the flags and the offset; it runs on detach and in update before a fresh
 * load.
 */
package com.dalletix.quotes.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.adapter.NotificationRecyclerViewAdapter;
import com.dalletix.quotes.models.ActionResult;
import com.dalletix.quotes.models.Notification;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.fragment.base.BaseFragment;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationFragment extends BaseFragment {

    public static final String TAG = "Notifications";
    /**
     * Kept across onCreateView calls, so the list, its layout manager and its scroll listener are
     * built only once per fragment instance.
     */
    View view;
    private int lastVisibleItem;
    private OnListFragmentInteractionListener mListener;
    /**
     * How close to the last loaded row a scroll may come before the next page is requested.
     */
    private int visibleThreshold = 25;
    private int totalItemCount;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private NotificationRecyclerViewAdapter mAdapter;
    /**
     * Count of notifications received so far, sent as the paging offset; it grows by each page's
     * size and returns to 0 in reset.
     */
    private int mOffset;

    public NotificationFragment() {

    }

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    /**
     * Set in onCreate; markReadAll uses it to reach the bottom navigation.
     */
    private MainActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity may return null here, so the action bar and menu setup below runs only when
        // an activity is present.
        mActivity = (MainActivity) getActivity();
        if (mActivity != null) {
            ActionBar actionBar = mActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            } else {
                trackEventNonInteract("Error", "NoActionBar");
            }
            // Passes false for all six menu-state flags the activity takes.
            mActivity.setOptionsMenuState(false, false, false, false, false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logScreen("NotificationList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_notification, container, false);

            // The layout root must itself be a RecyclerView; otherwise no layout manager or scroll
            // listener is set up.
            if (view instanceof RecyclerView) {
                Context context = view.getContext();
                recyclerView = (RecyclerView) view;

                linearLayoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(linearLayoutManager);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        Log.d(TAG, "Scroll Notifications");
                        super.onScrolled(recyclerView, dx, dy);
                        // With 40 rows loaded and row 15 the last visible, 40 <= 15 + 25 holds and
                        // a page is requested; the two flags stop this while a request is running
                        // or after an empty page.
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        if (!isStopLoadingContent() && !isStartLoadContent() &&
                                totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // Pages loaded by scrolling never mark anything read.
                            loadContent(false);
                        }

                    }
                });
            }
        }
        // Runs on every onCreateView, including when the stored view is reused, and marks all
        // notifications read once this page arrives.
        loadContent(true);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, because the adapter needs it for taps on
        // rows.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Clears the adapter and the paging state, so the next attach starts at offset 0 with a
        // new adapter.
        reset();
    }

    private void reset() {
        mAdapter = null;
        setStopLoadingContent(false);
        setStartLoadContent(false);
        mOffset = 0;
    }


    /**
     * Fetches one page at the current offset on a new thread and handles it on the main thread,
     * adding the subscription to the fragment's shared set. When markRead is true, the mark-all
     * request is sent after the page is shown.
     */
    public void loadContent(boolean markRead) {
        // Set before the request so scroll events cannot start a second one until onNext or
        // onError clears it.
        setStartLoadContent(true);
        Observable<List<Notification>> observable = LiketsApp.getInstance().getApiInterface().notifications(getOffset());
        getSubscription().add(observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Notification>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag lets the next scroll retry; the offset did not change,
                        // so the same page is requested again.
                        setStartLoadContent(false);
                        trackEventNonInteract("Error", "LoadRatingContent");
                    }

                    @Override
                    public void onNext(List<Notification> notifications) {
                        setStartLoadContent(false);
                        // Taken before a separator row can be added, so the offset counts only
                        // real notifications.
                        final int pageSize = notifications.size();
                        // Insert a separator before the first already-read notification
                        for (int i = 0, size = notifications.size(); i < size; i++) {
                            Notification notification = notifications.get(i);
                            if (notification.getMarkRead() == 1) {
                                // No separator goes in when the first row is already read. Read
                                // flags [0,0,1] get a separator at index 2, and [1,0] get none.
                                // The loop stops at the first read item, so the insert never
                                // shifts items still to be checked.
                                if (i != 0) {
                                    notifications.add(i, new Notification(true));
                                }
                                break;
                            }
                        }
                        setAdapter(notifications);
                        if (notifications.size() > 0) {
                            // The offset accumulates page sizes, without the separator row. An
                            // empty page stops further paging until reset.
                            setOffset(pageSize);
                        } else {
                            setStopLoadingContent(true);
                        }
                        if (markRead)
                            markReadAll();
                    }
                }));
    }

    /**
     * The first page since reset creates the adapter with the host listener; later pages are
     * appended to it.
     */
    private void setAdapter(List<Notification> list) {

        if (mAdapter == null) {
            mAdapter = new NotificationRecyclerViewAdapter(getContext(), list, mListener);
            recyclerView.setAdapter(mAdapter);
        } else {
            addContent(list);
        }
    }

    /**
     * Starts again from offset 0 with a new adapter and marks all read only while the fragment is
     * visible; no load runs if getSubscription returns null.
     */
    public void update() {
        reset();
        if (getSubscription() != null)
            loadContent(isVisible());
    }

    private void addContent(List<Notification> notifications) {
        mAdapter.addContent(notifications);
    }

    private void setOffset(int offset) {
        mOffset += offset;
    }

    private int getOffset() {
        return mOffset;
    }

    /**
     * Implemented by the host activity, as onAttach requires, and handed to the adapter for taps
     * on a notification's preview or avatar.
     */
    public interface OnListFragmentInteractionListener {
        void onPreviewInteraction(Notification item);

        void onAvatarInteraction(Notification item);
    }

    /**
     * Sends one mark-all-read request. When it completes, the activity's bottom-navigation badge
     * is updated through setBadgeAt; errors and the result value are ignored.
     */
    private void markReadAll() {
        Observable<ActionResult> observable = LiketsApp.getInstance().getApiInterface().actionMark();
        getSubscription().add(observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ActionResult>() {
                    @Override
                    public void onCompleted() {
                        mActivity.getBottomNavigation().setBadgeAt(mActivity, 0);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ActionResult actionResult) {

                    }
                }));
    }
}
