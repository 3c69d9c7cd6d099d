/*
 * Grid of liked content built on GridFragment. loadContent sets the loading flag, requests likes
 * at getOffset() on a new thread and delivers them on the main thread to a Subscriber built around
 * this fragment. showEmpty and hideEmpty toggle the empty-state text and log an event each time.
 * On resume it enables the up arrow, sets the favorites title and turns all menu options off.
 */
package com.dalletix.quotes.ui.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.activity.base.BadgeActionsListener;
import com.dalletix.quotes.ui.fragment.base.GridFragment;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FavoritesFragment extends GridFragment implements BadgeActionsListener {
    public static final String TAG = "FavoritesGrid";
    private View view;

    public static FavoritesFragment getInstance() {
        return new FavoritesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured in onCreate; if it is null, onResume skips all toolbar and menu setup.
        mActivity = (MainActivity) getActivity();
    }


    @Override
    public void onResume() {
        super.onResume();
        logScreen("Favourites");

        if (mActivity != null) {
            ActionBar actionBar = mActivity.getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                trackEventNonInteract("Error", "NoActionBar");
            }

            setToolbar(false, false);
            setToolbarTitle(getResources().getString(R.string.favorites_title));
            mActivity.setOptionsMenuState(false, false, false,
                    false, false, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached: returning to this fragment reuses it without reloading, so
        // loadContent runs only on first creation.
        if (view != null) return view;

        view = inflater.inflate(R.layout.fragment_favorites, container, false);

        mGridView = (GridView) view.findViewById(R.id.gridView);
        mEmptyText = (TextView) view.findViewById(R.id.textArrow);

        loadContent();

        return view;
    }

    @Override
    public void showEmpty() {
        trackEventNonInteract("Favorites", "Empty");

        mEmptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        trackEventNonInteract("Favorites", "HideEmpty");

        mEmptyText.setVisibility(View.GONE);
    }

    @Override
    public void onAfterLoadContent() {

    }

    @Override
    public void markRead(int count, IContentData contentData) {

    }

    @Override
    public void loadContent() {
        setStartLoadContent(true);

        // getOffset() from GridFragment chooses which slice of likes to request.
        Observable<List<ContentData>> observable = LiketsApp.getInstance().getApiInterface().loadLikes(getOffset());

        getSubscription().add(
                observable
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber(this)));
    }
}
