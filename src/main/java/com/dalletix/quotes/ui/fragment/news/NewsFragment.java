/*
 * Shows a paged news list in a RecyclerView, loading batches of articles from the host activity's
 * API on a new thread and appending them as the user scrolls near the end. The start offset comes
 * from the hours since the first visit, which is stored in the "news" shared preferences.
 * loadContent raises the base class's start-load flag, and NewsSubscriber clears it, strips the
 * trailing version element, advances the offset and creates or extends the adapter. An empty batch
 * sets the stop flag, which ends further scroll loads. onDetach resets the flags, offset and
 * adapter, so the next attach starts over.
 */
package com.dalletix.quotes.ui.fragment.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalletix.quotes.R;
import com.dalletix.quotes.adapter.NewsRecyclerViewAdapter;
import com.dalletix.quotes.models.Article;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.fragment.base.BaseFragment;
import com.dalletix.quotes.ui.fragment.base.LoadableContentInterface;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsFragment extends BaseFragment implements LoadableContentInterface {

    public static final String TAG = "News";
    private OnListFragmentInteractionListener mListener;
    private MainActivity mActivity;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private int offset = 0;
    private NewsRecyclerViewAdapter mAdapter = null;

    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOffset();
        // The host must be a MainActivity, otherwise this cast throws; initOffset above reads
        // preferences through getActivity() directly.
        mActivity = (MainActivity) getActivity();
        if (mActivity != null) {
            ActionBar actionBar = mActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            } else trackEventNonInteract("Error", "NoActionBar");
            mActivity.setOptionsMenuState(false, false, false, false, false, false);
        }
    }

    private void initOffset() {
        // Offset is 9 on the first visit (hours 0), 6 after one hour, 3 after two, and 0 from
        // three hours on, because the hour count is capped at 3.
        offset = (3 - hoursSinceFirstVisit()) * 3;
    }

    /**
     * The first call stores the current time and returns 0; later calls return the whole hours
     * elapsed, so 2h59m gives 2 and any span of three hours or more gives 3.
     */
    private int hoursSinceFirstVisit() {
        SharedPreferences news = getActivity().getSharedPreferences("news", Context.MODE_PRIVATE);
        long firstVisit = news.getLong("first_time_news", 0);
        if (firstVisit == 0) {
            news.edit().putLong("first_time_news", new Date().getTime()).apply();
            return 0;
        } else {
            // Millisecond difference divided down to hours; integer division drops the partial
            // hour.
            int hours = (int) ((new Date().getTime() - firstVisit) / 1000 / 3600);
            return hours > 3 ? 3 : hours;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newsviewmodel_list, container, false);

        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addOnScrollListener(new NewsOnScrollListener());
            loadContent();
        }
        return view;
    }

    @Override
    public void loadContent() {
        // Marks a request in flight so the scroll listener does not start another one. It is
        // cleared when a response reaches onNext or the request fails.
        setStartLoadContent(true);
        String language = Locale.getDefault().getLanguage();
        // Languages with their own news feed; all others fall back to English
        List<String> languagesSupportedNews = Arrays.asList("ar", "bn", "hi");
        if (!languagesSupportedNews.contains(language)) {
            language = "en";
        }
        // The current offset is sent with each request so that successive batches continue where
        // the last one ended.
        Observable<List<Article>> observable = mActivity.getApiInterface().loadNews(language, getOffset());
        // The network call runs on a new thread, and results are delivered on the main thread, so
        // the adapter and views are only touched from the UI thread.
        getSubscription().add(observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewsSubscriber()));
    }

    @Override
    public void showEmpty() {

    }

    private int getOffset() {
        return offset;
    }

    /**
     * Adds to the offset instead of replacing it; it is called with the size of each loaded batch.
     */
    private void setOffset(int count) {
        offset += count;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            // Attaching to a context that does not implement the listener fails at once rather
            // than at the first click.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        reset();
    }

    /**
     * Offset goes to 0 here, but onCreate recomputes it from the visit time, and a null adapter
     * makes the next batch build a fresh one.
     */
    private void reset() {
        setStopLoadingContent(false);
        setStartLoadContent(false);
        offset = 0;
        mAdapter = null;
    }

    /**
     * The first batch creates the adapter and installs it on the list; later batches are appended
     * to the existing adapter.
     */
    private void setAdapter(List<Article> response) {
        if (mAdapter == null) {
            mAdapter = new NewsRecyclerViewAdapter(response, mListener, getContext());
            recyclerView.setAdapter(mAdapter);

        } else
            mAdapter.addContent(response);
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Article item);
    }

    private class NewsOnScrollListener extends RecyclerView.OnScrollListener {
        private static final int visibleThreshold = 5;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Loads more when the last visible position is within visibleThreshold of the item
            // count: with 20 items and position 15 visible, 20 <= 15 + 5 holds, so a request
            // starts unless one is running or loading has stopped.
            int countItem = linearLayoutManager.getItemCount();

            int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

            boolean loadMore =
                    !isStopLoadingContent() && !isStartLoadContent() &&
                            ((countItem <= (lastVisiblePosition + visibleThreshold)));
            if (loadMore) {
                loadContent();
            }
        }

    }

    private class NewsSubscriber extends Subscriber<List<Article>> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Clearing the flag on failure lets the next scroll event retry the request.
            setStartLoadContent(false);
            Log.e(TAG, e.getMessage());
        }

        @Override
        public void onNext(List<Article> response) {
            setStartLoadContent(false);
            if (response.size() > 0) {
                // The last element carries the version info, not an article
                if(response.get(response.size() - 1).version > 9) {
                    mActivity.offerUpdate();
                }
                // The version element is removed from the list in place, so the API must return a
                // mutable list, and the offset then grows by the number of real articles: 11
                // elements give 10 articles and offset += 10.
                response.remove(response.size() - 1);
                setOffset(response.size());
            } else {
                // An empty batch ends paging; setAdapter below still runs, so an empty first batch
                // installs an empty adapter.
                setStopLoadingContent(true);
            }

            setAdapter(response);
        }

    }
}
