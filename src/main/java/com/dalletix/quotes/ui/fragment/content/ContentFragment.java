/*
 * Shows a feed one card at a time in a swipe-card view, turning a left exit into a dislike and a
 * right exit into a like. Both are reported to the content action listener before the card is
 * dropped from the adapter. Like and dislike buttons follow the swipe: one fades with the drag
 * progress, and a tap throws the card the same way a swipe would. When the adapter nears empty, a
 * feed load runs, guarded by the shared start-load flag. Its response has its trailing version
 * item stripped and the rest added as cards. An abuse report throws the card upward, which only
 * removes it.
 */
package com.dalletix.quotes.ui.fragment.content;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.api.ApiLikets;
import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.ui.AbuseListener;
import com.dalletix.quotes.ui.activity.base.ContentActionListener;
import com.dalletix.quotes.ui.activity.base.MainActivityInterface;
import com.dalletix.quotes.ui.animation.LikeBounceInterpolator;
import com.dalletix.quotes.ui.fragment.BaseContentFragment;
import com.dalletix.quotes.ui.holder.VideoViewHolder;

import in.arjsna.swipecardlib.OnTopShowCardListener;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContentFragment extends BaseContentFragment implements AbuseListener {
    public static final String TAG = ContentFragment.class.getSimpleName();
    private static final float DEFAULT_ALPHA_LIKER = 1.0f;
    private ImageView liker;
    private ImageView disliker;
    private View whiteplaceholder;
    private ContentActionListener mListener;



    /**
     * Wires the given activity in three roles: receiver of like, dislike and exit events, host
     * activity, and listener for the current content data. A fragment built without this has a
     * null action listener, so swipes still remove cards but report nothing.
     */
    public static ContentFragment newInstance(MainActivityInterface activity) {
        ContentFragment f = new ContentFragment();
        f.setContentActionListener(activity);
        f.setActivity(activity);
        f.setCurrentContentDataListener(activity);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the avatar and reward in the shared toolbar and hides the up arrow; with no action
        // bar only an error event is tracked.
        getMainActivity().getToolbar().setShowAvatar(true);
        getMainActivity().getToolbar().setShowReward(true);
        ActionBar actionBar = getMainActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else trackEventNonInteract("Error", "NoActionBar");
        logScreen("VideoContent");
        setupMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupToolbar();
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        // Clears the loading flag before the views are set up, so a near-empty callback from the
        // card view is free to start a feed load.
        setStartLoadContent(false);
        initView(view);
        resetLikeButtons();
        return view;
    }

    @Override
    protected void setupMenu() {
        // The six positional flags decide which options menu items the host shows; only the second
        // and fifth are on for the feed.
        getMainActivity().setOptionsMenuState(false, true, false, false, true, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        liker = (ImageView) view.findViewById(R.id.like);
        disliker = (ImageView) view.findViewById(R.id.dislike);


        // Registers this fragment so abuse reports raised by the activity reach onSendAbuse.
        getMainActivity().setOnAbuseListener(this);
        mSwipeCardView.setOnTopShowListener(new OnTopShowCardListener() {
            @Override
            public void onShow(@NonNull View topCard, @NonNull Object contentData) {

                // get holder for top visible card
                if (topCard.getTag() instanceof VideoViewHolder) {
                    VideoViewHolder mViewHolder = (VideoViewHolder) (topCard.getTag());

                    // set on button actions listener
                    mViewHolder.setViewContentListener(mListener);

                    // set card's actual data to holder
                    mViewHolder.setCurrentContent();
                    trackEvent("Content", "Show");

                    // display content
                    mViewHolder.displayContent();

                    // The white screen view belongs to whichever card is now on top, and onSwipe
                    // fades it, so it is looked up again for each card shown.
                    whiteplaceholder = topCard.findViewById(R.id.whitescreen);
                    // Buttons hidden after the previous card left reappear only here; a card whose
                    // tag is not a VideoViewHolder leaves them hidden.
                    showLikeButtons();
                }
            }
        });
        // Only one card is visible at a time, so the card on top is always the one the buttons act
        // on.
        mSwipeCardView.setMaxVisible(1);
        mSwipeCardView.setFlingListener(new OnCardFlingListener() {

            // A left exit counts as a dislike. Exit is reported before the dislike, then the card
            // leaves the adapter, and both buttons go back to full alpha but stay hidden until the
            // next card shows.
            @Override
            public void onCardExitLeft(final Object contentData) {
                if (mListener != null) {
                    mListener.onContentExit((IContentData) contentData);
                    mListener.onDislikeContent((IContentData) contentData);
                }
                if (null != arrayAdapter) {
                    arrayAdapter.remove((ContentData) contentData);
                    arrayAdapter.notifyDataSetChanged();
                }
                resetLikeButtons();
                hideLikeButtons();
            }

            // Mirror of the left exit, reporting a like instead of a dislike.
            @Override
            public void onCardExitRight(final Object contentData) {
                if (mListener != null) {
                    mListener.onContentExit((IContentData) contentData);
                    mListener.onLikeContent((IContentData) contentData);
                }
                if (null != arrayAdapter) {
                    arrayAdapter.remove((ContentData) contentData);
                    arrayAdapter.notifyDataSetChanged();
                }
                resetLikeButtons();
                hideLikeButtons();
            }

            @Override
            public void onAdapterAboutToEmpty(final int itemsInAdapter) {
                Log.d(TAG, "Load new content, because: "+itemsInAdapter);
                // The flag stops repeated near-empty callbacks from starting overlapping loads;
                // the feed handler below clears it on error and on a response that carries
                // content.
                if (!isStartLoadContent()) loadContent();
            }

            @Override
            public void onScroll(final float scrollProgressPercent) {
                onSwipe(scrollProgressPercent);
            }

            // Top and bottom exits only drop the card, with no exit, like or dislike report;
            // onSendAbuse sends cards out the top.
            @Override
            public void onCardExitTop(final Object contentData) {
                arrayAdapter.remove((ContentData) contentData);
            }

            @Override
            public void onCardExitBottom(final Object contentData) {
                arrayAdapter.remove((ContentData) contentData);
            }
        });

        // Each button is given the other one, so a tap can restore the other's alpha that a
        // partial swipe may have lowered.
        liker.setOnClickListener(new LikeButtonClickListener(ContentActionListener.Action.LIKE, disliker));

        disliker.setOnClickListener(new LikeButtonClickListener(ContentActionListener.Action.DISLIKE, liker));

    }

    private void hideLikeButtons() {
        liker.setVisibility(View.INVISIBLE);
        disliker.setVisibility(View.INVISIBLE);
    }

    private void showLikeButtons() {
        liker.setVisibility(View.VISIBLE);
        disliker.setVisibility(View.VISIBLE);
    }

    /**
     * Handles a tap on like or dislike: bounces the tapped button, restores the other to full
     * alpha, then throws the current card in the action's direction.
     */
    private class LikeButtonClickListener implements View.OnClickListener {
        private ContentActionListener.Action action;
        private final View opposite;

        LikeButtonClickListener(ContentActionListener.Action action, View opposite) {
            this.action = action;
            this.opposite = opposite;
        }

        @Override
        public void onClick(final View view) {
            animate(view);
            resetOpposite();
            runAction();
        }

        private void resetOpposite() {
            opposite.setAlpha(DEFAULT_ALPHA_LIKER);
        }

        private void runAction() {
            // Without current content data no card is thrown and only an error event is tracked.
            if (getCurrentContentData() != null) {
                // Like throws right and dislike throws left, the same directions the fling
                // listener maps to like and dislike.
                switch (action) {
                    case LIKE:
                        trackEvent("Content", "LikeByButton");
                        mSwipeCardView.throwRight();
                        break;
                    case DISLIKE:
                        mSwipeCardView.throwLeft();
                        trackEvent("Content", "DislikeByButton");
                        break;
                }
            } else {
                trackEventNonInteract("Error", "NoContent");
            }
        }

        private void animate(@NonNull final View target) {
            Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
            // Use bounce interpolator with amplitude 0.2 and frequency 30
            LikeBounceInterpolator interpolator = new LikeBounceInterpolator(0.2, 30.0);
            myAnim.setInterpolator(interpolator);
            myAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // A tap right after a partial swipe may find the button faded, so it is shown
                    // fully as the bounce starts.
                    target.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            target.startAnimation(myAnim);
        }

    }

    public void setContentActionListener(@NonNull final ContentActionListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onAfterGetExcludeItems(int[] ids) {
        // The given ids go with the feed request; it runs on a new thread and results arrive on
        // the main thread, where the toast and card updates are made.
        Observable<List<ContentData>> obLoadFeed = LiketsApp.getInstance().getApiInterface().loadFeed(ids);
        getSubscription().add(
                obLoadFeed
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
                                           // Cleared so the next near-empty callback may load
                                           // again.
                                           setStartLoadContent(false);
                                           trackEventNonInteract("Error", "LoadContent");
                                       }

                                       @Override
                                       public void onNext(final List<ContentData> contentItems) {
                                           setStartLoadContent(false);
                                           // the last item carries the current version and is not shown
                                           ContentData lastItem = contentItems.get(contentItems.size() - 1);
                                           if (lastItem.version > 9) {
                                               getMainActivity().offerUpdate();
                                           }
                                           // A one-item response holds only the version item, so
                                           // nothing is added and the loading flag stays set,
                                           // which stops further near-empty loads. A five-item
                                           // response gives four new cards and leaves the flag
                                           // cleared.
                                           if (contentItems.size() == 1) setStartLoadContent(true);
                                           contentItems.remove(contentItems.size() - 1);
                                           addContent((List) contentItems);
                                       }
                                   }
                        )
        );
    }

    /**
     * Fades one button by the drag progress: at 0.4 the dislike button drops to alpha 0.6, at
     * -0.25 the like button drops to 0.75. Multiplying by DEFAULT_ALPHA_LIKER changes nothing
     * since it is 1.
     */
    public void onSwipe(float progress) {
        //DO ALPHA change here
        float progress_abs = Math.abs(progress);
        float alpha = 1.0f - progress_abs*DEFAULT_ALPHA_LIKER;
        if(progress>0.0f) {
            disliker.setAlpha(alpha);
        } else {
            liker.setAlpha(alpha);
        }
        // Back at exactly 0, both buttons return to full alpha and the white screen shows fully;
        // any other progress hides the white screen completely.
        if(progress_abs == 0.0f) {
            resetLikeButtons();
        }
        if(whiteplaceholder!= null) {
            whiteplaceholder.setAlpha((progress_abs == 0.0f)? 1.0f : 0.0f);
        }
    }

    /**
     * Runs when the view is created and after every left or right exit, so a fade from the
     * previous drag never carries over to the next card.
     */
    public void resetLikeButtons() {
        liker.setAlpha(DEFAULT_ALPHA_LIKER);
        disliker.setAlpha(DEFAULT_ALPHA_LIKER);
    }

    @Override
    public void onSendAbuse(IContentData contentData) {
        // Sends the reported card out through the top, whose exit handler above only removes it.
        mSwipeCardView.throwTop();
    }
}
