/*
 * Shows content items in a pager, either from a list handed in with a start position or after
 * loading them by id from the API. The setContent overload chosen by newInstance picks the path: a
 * non-null id array makes onCreateView start a load, otherwise the given list is shown at once.
 * Each page selection updates the current content data, tells the adapter to display that page and
 * resets the options menu. Delete sends the current item's id and, on success, asks the content
 * action listener to remove the page. For the user's own content, this fragment also marks items
 * read and fetches like logs for the pages.
 */
package com.dalletix.quotes.ui.fragment.content;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.adapter.ViewPagerAdapter;
import com.dalletix.quotes.api.ApiLikets;
import com.dalletix.quotes.models.ActionResult;
import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.models.ContentType;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.models.LikeLog;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.activity.base.BadgeActionsListener;
import com.dalletix.quotes.ui.activity.base.BaseActivity;
import com.dalletix.quotes.ui.activity.base.ContentActionListener;
import com.dalletix.quotes.ui.fragment.LikeLogLoader;
import com.dalletix.quotes.ui.fragment.LikeLogReceiver;
import com.dalletix.quotes.ui.fragment.base.BaseFragment;
import com.dalletix.quotes.ui.view.GridViewPager;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SingleViewFragment extends BaseFragment implements BadgeActionsListener, LikeLogLoader {

    /**
     * Log lines and the page-selected tracking event from this fragment carry ContentFragment's
     * simple name.
     */
    public static final String TAG = ContentFragment.class.getSimpleName();
    private GridViewPager mViewPager;
    private ProgressBar mProgressBar;
    /**
     * Set only by the id overloads; when non-null, onCreateView loads the items instead of showing
     * mContentItems.
     */
    private String[] contentIds;
    private BaseActivity mActivity;
    /**
     * Items backing the pager; on the id path it stays null until the load returns.
     */
    private List<IContentData> mContentItems;
    private ViewPagerAdapter pagerAdapter;
    private ContentActionListener mContentActionListener;
    /**
     * Page shown first; the id overloads set it to 0.
     */
    private int mPosition = 0;
    /**
     * When true, pages get badge and like-log handling from this fragment, and the flag is passed
     * to each item's setNeedActionsButtons.
     */
    private boolean mIsMyContent = false;

    public SingleViewFragment() {
        // Required empty public constructor
    }

    /*
    * Create new SingleViewFragment
    * @param cid - content id to load
    * @param listener - receives content actions
    * @return requested SingleViewFragment
    */
    public static SingleViewFragment newInstance(@NonNull final String cid,
                                                 @NonNull final ContentActionListener listener) {
        SingleViewFragment f = new SingleViewFragment();
        f.setContent(cid, listener);
        return f;
    }

    public static SingleViewFragment newInstance(@NonNull final String[] cids,
                                                 @NonNull final ContentActionListener listener) {
        SingleViewFragment f = new SingleViewFragment();
        f.setContent(cids, listener);
        return f;
    }

    /*
    * Create new SingleViewFragment
    * @param feedlist - provided list of feed items
    * @param position - number of item in list to display in View pager
    * @param listener - receives content actions
    * @return requested SingleViewFragment
    */
    public static SingleViewFragment newInstance(@NonNull final List<IContentData> feedlist,
                                                 int position,
                                                 @NonNull final ContentActionListener listener,
                                                 boolean isMyContent) {
        SingleViewFragment f = new SingleViewFragment();
        f.setContent(feedlist, position, listener, isMyContent);
        return f;
    }

    /*
   * Create Fragment with list of feed
   */
    private void setContent(@NonNull final List<IContentData> contentItems,
                            int startPosition,
                            @NonNull final ContentActionListener listener,
                            boolean isMyContent) {
        // The list is kept by reference and shown as given when the view is created.
        mContentItems = contentItems;
        mPosition = startPosition;
        mContentActionListener = listener;
        mIsMyContent = isMyContent;
    }

    /*
    * Create Fragment with Content ID
    */
    private void setContent(@NonNull final String cid,
                            @NonNull final ContentActionListener listener) {
        // A single id becomes a one-element array, so loading goes through the same loadByIds call
        // as the array overload.
        contentIds = new String[1];
        contentIds[0] = cid;
        mPosition = 0;
        mContentActionListener = listener;
        mIsMyContent = false;
    }

    private void setContent(@NonNull final String[] cids,
                            @NonNull final ContentActionListener listener) {
        contentIds = cids;
        mPosition = 0;
        mContentActionListener = listener;
        mIsMyContent = false;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Cached host activity used by onResume, loading and selectItem, so onCreate has to run
        // before them.
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow, unlike the swipe feed, and hides the toolbar avatar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mActivity.getToolbar().setShowAvatar(false);
    }

    /*
    * Options menu event listener
    * @param item - pressed by user
    */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // Returning true marks the delete item as handled so it is not passed further.
                onDelete(); return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadContent() {
        // Set before the request and cleared when items arrive or the request fails.
        setStartLoadContent(true);

        // All ids go in one request, and the response replaces mContentItems.
        Observable<List<ContentData>> obLoadSingle = mActivity.getApiInterface().loadByIds(contentIds);
        getSubscription().add(
                obLoadSingle
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<ContentData>>() {

                                       @Override
                                       public void onCompleted() {
                                       }

                                       @Override
                                       public void onError(Throwable e) {
                                           String error = ApiLikets.getErrorMessage(e);
                                           Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                                           setStartLoadContent(false);
                                           // After an error the progress bar is hidden but
                                           // showContent is not called, so the pager stays empty.
                                           mProgressBar.setVisibility(View.GONE);
                                       }

                                       @Override
                                       public void onNext(final List<ContentData> contentItems) {
                                            setStartLoadContent(false);
                                            // Each emitted list replaces the items and rebuilds
                                            // the pager from scratch.
                                            mContentItems = (List) contentItems;
                                            showContent();
                                       }
                                   }
                        )
        );
    }

    /*
    * Send delete request for the current content
    * If success - ask the listener to remove the current page
    */
    public void onDelete() {
        // The id and page come from the item that is current when the request is sent.
        int contentId = getCurrentContentData().getId();
        // Captured before the request, so a swipe while it is in flight cannot change which page
        // is removed.
        final int position = mViewPager.getCurrentItem();
        Observable<ActionResult> obContentDelete = LiketsApp.getInstance().getApiInterface().contentDelete(contentId);
        getSubscription().add(
                obContentDelete
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ActionResult>() {

                            @Override
                            public void onCompleted() { }

                            @Override
                            public void onError(Throwable e) {
                                String error = ApiLikets.getErrorMessage(e);
                                // On failure only a toast appears and the page stays.
                                Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onNext(final ActionResult deleteContent) {
                                // The listener performs the actual removal.
                                removeContent(position);
                            }
                        })
                );
    }

    private void removeContent(int position) {
        // This fragment leaves its own adapter unchanged; removal rests entirely with the
        // listener.
        mContentActionListener.onDeleteContent(position);
    }

    @Override
    public void loadLikeLog(@NonNull final LikeLogReceiver receiver, int contentId) {
        // Fetched on a new thread and delivered on the main thread; on error only a toast appears
        // and the receiver is never called.
        Observable<List<LikeLog>> obLoadLikeLog = LiketsApp.getInstance().getApiInterface().actionLikeLog(contentId);
        getSubscription().add(obLoadLikeLog
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LikeLog>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        String error = ApiLikets.getErrorMessage(e);
                        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(final List<LikeLog> likeLog) {
                        receiver.onLikeLoaded(likeLog);
                    }
                })
        );
    }

    @Override
    public void markRead(int count, IContentData contentData) {
        markRead(contentData);
        contentData.resetCounters();
        ((MainActivity) mActivity).getBottomNavigation().decrementBadgeAt(count);
    }

    private void markRead(IContentData contentData) {
        // Fire and forget: the subscriber ignores success and error alike.
        Observable<ActionResult> obMarkRead = LiketsApp.getInstance().getApiInterface().actionMark(contentData.getId());
        getSubscription().add(obMarkRead
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ActionResult>() {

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

    private void showContent() {
        // Each item is told whether action buttons are needed, true only when a listener exists,
        // and whether it is the user's own content.
        for (IContentData contentData : mContentItems) contentData.setNeedActionsButtons(mContentActionListener != null, mIsMyContent);
        // The host activity must be a MainActivity for this cast.
        pagerAdapter = new ViewPagerAdapter(getActivity(), mContentItems, (MainActivity) getActivity());
        pagerAdapter.setContentActionListener(mContentActionListener);
        // Badge and like-log callbacks are wired only for the user's own content.
        if (mIsMyContent) {
            pagerAdapter.setBadgeActionsListener(this);
            pagerAdapter.setLikeLogLoader(this);
        }
        mViewPager.setAdapter(pagerAdapter);
        mProgressBar.setVisibility(View.GONE);
        // selectItem is called directly because the page change listener is attached afterwards
        // and never sees this first jump. With a start position of 3, page 3 becomes current
        // without animation.
        selectItem(mPosition);
        mViewPager.setCurrentItem(mPosition, false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Makes the item at this position the current content data that onDelete later reads, and asks
     * the adapter to display it. It then resets the menu: the second flag is on for every type
     * except PROFILE, and the fourth follows the item's own-content flag.
     */
    private void selectItem(int position) {
        Log.d(TAG, "Page Selected: " + position);
        trackEventNonInteract( TAG, "PageSelected");
        IContentData contentData = pagerAdapter.getItemByPosition(position);
        setCurrentContentData(contentData);
        pagerAdapter.displayContent(position);
        mActivity.setOptionsMenuState(false,
                contentData.getContentType() != ContentType.PROFILE.ordinal(), false , contentData.isMyContent(),
                false,
                false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_single,
                container, false);
        mViewPager = (GridViewPager) view.findViewById(R.id.pagerView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.content_progressbar);
        // With ids, the pager stays empty until the load's response calls showContent; otherwise
        // the list given to newInstance is shown now and must be non-null.
        if (contentIds!=null) loadContent();
        else showContent();
        return view;
    }
}
