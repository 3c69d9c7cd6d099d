/*
 * Shows the current user's uploaded content in a paged grid. loadContent asks the API for the page
 * at the current offset and hands the result to GridFragment's shared Subscriber, which feeds
 * setAdapter, advances the offset and then calls onAfterLoadContent. One instance is kept in a
 * static field, and its inflated view is reused across onCreateView calls. startWithItem records
 * an item id so that, after the next load, onAfterLoadContent opens that item or, if it is not in
 * the loaded list, shows a message and reports the id through actionMark. update clears the offset
 * and adapter and reloads from the first page.
 */
package com.dalletix.quotes.ui.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.ActionResult;
import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.fragment.base.GridFragment;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadFragment extends GridFragment {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static UploadFragment sInstance;

    public static final String TAG = "UploadGrid";

    /**
     * Id of the item to open once a load finishes; 0 means none. startWithItem sets it and
     * onAfterLoadContent clears it.
     */
    private int mStartItem = 0;

    private ImageView mEmptyArrow;

    public static UploadFragment getInstance() {
        if (sInstance == null) {
            sInstance = new UploadFragment();
        }
        return sInstance;
    }

    /**
     * The inflated layout is kept, so later onCreateView calls reuse the same views instead of
     * inflating again.
     */
    View view;

    public UploadFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so that showItem passes true as the my-content flag to openContent.
        setIsMyContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);

        // Refreshed on each resume; the cast throws ClassCastException if the host is not a
        // MainActivity.
        mActivity = (MainActivity) getActivity();
        final ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false); // Disable the button
        } else {
            trackEventNonInteract("Error", "NoActionBar");
        }
        setToolbar(true, true);
        mActivity.setOptionsMenuState(false, false, false, false, false, true);
        logScreen(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view already exists, reload if the adapter was cleared by update or onDestroy.
        // Otherwise run onAfterLoadContent directly so that a start item set meanwhile is still
        // handled.
        if (view != null) {
            if (listAdapter == null) {
                loadContent();
            } else {
                onAfterLoadContent();
            }
            return view;
        }
        view = inflater.inflate(R.layout.fragment_upload, container, false);

        mGridView = (GridView) view.findViewById(R.id.gridView);
        mEmptyText = (TextView) view.findViewById(R.id.textArrow);
        mEmptyArrow = (ImageView) view.findViewById(R.id.arrow);
        loadContent();

        return view;
    }

    @Override
    public void loadContent() {
        // Raised before the request so the grid's scroll listener does not start a second load
        // until the Subscriber clears the flag.
        setStartLoadContent(true);

        // getOffset is the number of items received so far, so each call asks for the next page; 0
        // asks for the first.
        Observable<List<ContentData>> observable = LiketsApp.getInstance().getApiInterface().loadUploaded(getOffset());
        getSubscription().add(observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber(this)));
    }

    @Override
    public void showEmpty() {
        trackEventNonInteract("Upload", "Empty");
        mEmptyArrow.setVisibility(View.VISIBLE);
        mEmptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        trackEventNonInteract("Upload", "HideEmpty");
        mEmptyArrow.setVisibility(View.GONE);
        mEmptyText.setVisibility(View.GONE);
    }

    /**
     * Sends the id to actionMark; the result and any error are ignored.
     */
    private void markRead(int id) {
        Observable<ActionResult> observableResult = LiketsApp.getInstance().getApiInterface().actionMark(id);
        getSubscription().add(observableResult
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ActionResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ActionResult actionResult) {

                    }
                }));
    }

    @Override
    public void onAfterLoadContent() {
        if (mStartItem == 0) { // no  start id
        } else {
            // findById gives -1 when no loaded item has this id.
            int position = listAdapter.findById(mStartItem);
            if (position == -1) { // Not found
                // Item deleted
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.content_deleted), Toast.LENGTH_LONG).show();
                markRead(mStartItem);
                // Cleared, so later loads do not report it again.
                mStartItem = 0;
            } else {
                // Cleared before showItem so that a later load does not open the same item again.
                mStartItem = 0;
                showItem(position);
            }
        }
    }

    /**
     * Clearing listAdapter makes the next setAdapter build a new adapter instead of appending. The
     * reload runs only once the subscription exists, that is after onCreate.
     */
    public void update() {
        offset = 0;
        listAdapter = null;
        if (getSubscription() != null) {
            loadContent();
        }
    }

    /**
     * Only stores the id; it takes effect in onAfterLoadContent after the next load.
     */
    public void startWithItem(int id) {
        mStartItem = id;
    }
}
