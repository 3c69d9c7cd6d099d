/*
 * Card-swiping screen of profiles built on BaseContentFragment. It requests profiles while
 * excluding known ids, shows one card at a time, and turns swipes and the like, heart and skip
 * buttons into ContentActionListener calls. Responses are fetched on a new thread and delivered on
 * the main thread to UsersSubscriber, which strips a trailing version entry and adds the rest to
 * the adapter. Each card exit removes that item; when the library reports the adapter is nearly
 * empty, another load starts unless one is pending. newInstance sets the listener and activity
 * that onCreateView, setupToolbar and initView rely on.
 */
package com.dalletix.quotes.ui.fragment;

import android.os.Bundle;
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
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.models.Profile;
import com.dalletix.quotes.ui.AbuseListener;
import com.dalletix.quotes.ui.activity.base.ContentActionListener;
import com.dalletix.quotes.ui.activity.base.MainActivityInterface;
import com.dalletix.quotes.ui.animation.LikeBounceInterpolator;
import com.dalletix.quotes.ui.fragment.content.OnCardFlingListener;
import com.dalletix.quotes.ui.holder.ProfileViewHolder;

import in.arjsna.swipecardlib.OnTopShowCardListener;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CaruselFragment extends BaseContentFragment implements AbuseListener {
    /**
     * Alpha restored to the like and heart buttons: fully opaque.
     */
    private static final float DEFAULT_ALPHA_LIKER = 1;
    public static final String TAG = "CaruselFragment";
    private ContentActionListener mListener;
    private ImageView liker;
    private ImageView skiper;
    private ImageView heartButton;
    private View whiteplaceholder;
    private View nameholder;

    /**
     * Wires one activity as content-action listener, host activity and current-content listener.
     * An instance made any other way leaves mListener null, which the fling callbacks check for.
     */
    public static CaruselFragment newInstance(MainActivityInterface activity) {
        CaruselFragment newCaruselFragment = new CaruselFragment();
        newCaruselFragment.setContentActionListener(activity);
        newCaruselFragment.setActivity(activity);
        newCaruselFragment.setCurrentContentDataListener(activity);
        return newCaruselFragment;
    }

    private class UsersSubscriber extends Subscriber<List<Profile>> {


        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable t) {
            // The API's error text is shown as a long toast.
            String msg = ApiLikets.getErrorMessage(t);
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            // Cleared so the next near-empty callback may load again.
            setStartLoadContent(false);

            trackEventNonInteract("Error", "LoadContent");
        }

        @Override
        public void onNext(List<Profile> profiles) {
            // Assumes a non-empty list, since the last element is read as the version entry.
            setStartLoadContent(false);
            // The last element carries the server's current app version
            if (profiles.get(profiles.size() - 1).version > 9) {
                getMainActivity().offerUpdate();
            }

            // A response holding only the version entry means no profiles came back. The flag is
            // set again, so onAdapterAboutToEmpty stops requesting, and checkEmpty sees count 0
            // with the flag set and shows the blank screen.
            if (profiles.size() == 1) {
                setStartLoadContent(true);
            }

            // The version entry is dropped before adding, so it never becomes a card.
            profiles.remove(profiles.size() - 1);

            // The cast through Object is unchecked; it relies on the adapter treating each Profile
            // as IContentData.
            addContent((List<IContentData>) (Object) profiles);
        }
    }

    /**
     * The activity reference is re-taken from getActivity() when missing. The toolbar avatar,
     * reward, up-arrow and menu are then reapplied on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        logScreen("Carusel");

        if (getMainActivity() == null) {
            setActivity((MainActivityInterface) getActivity());
        }

        if (getMainActivity() != null) {
            getMainActivity().getToolbar().setShowAvatar(true);
            getMainActivity().getToolbar().setShowReward(true);

            ActionBar actionBar = getMainActivity().getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            } else {
                trackEventNonInteract("Error", "NoActionBar");
            }

            setupMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Must precede initView, which calls getMainActivity().setOnAbuseListener.
        setupToolbar();

        View v = inflater.inflate(R.layout.fragment_carucel, container, false);
        // Cleared before initView, so that a reused adapter with no items shows the spinner in
        // checkEmpty rather than the blank screen.
        setStartLoadContent(false);
        initView(v);

        // Needs liker and heartButton, which initView assigns.
        resetLikeButtons();


        return v;
    }

    @Override
    protected void setupMenu() {
        // All six menu options are turned off on this screen.
        getMainActivity().setOptionsMenuState(false, false, false,
                false, false, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        liker = (ImageView) v.findViewById(R.id.like);
        heartButton = (ImageView) v.findViewById(R.id.heart);
        skiper = (ImageView) v.findViewById(R.id.skip);

        // Abuse reports come back through onSendAbuse, which discards the current card.
        getMainActivity().setOnAbuseListener(this);

        // Runs each time a card reaches the top. Its view holder gets the listener, becomes the
        // current content and displays itself. Its placeholder and name views are kept for the
        // onSwipe fade, and the buttons that were hidden on the last exit reappear.
        mSwipeCardView.setOnTopShowListener(new OnTopShowCardListener() {
            @Override
            public void onShow(View view, Object card) {
                ProfileViewHolder pv = (ProfileViewHolder) view.getTag();
                pv.setViewContentListener(mListener);
                pv.setCurrentContent();
                pv.displayContent();

                trackEvent("Profile", "Show");

                whiteplaceholder = view.findViewById(R.id.whitescreen);
                nameholder = view.findViewById(R.id.name_view);

                showLikeButtons();
            }
        });

        // Only one card is shown at a time.
        mSwipeCardView.setMaxVisible(1);
        mSwipeCardView.setFlingListener(new OnCardFlingListener() {
            @Override
            public void onCardExitLeft(Object dataObject) {
                // Left and right exits notify the listener before removal and reset the buttons;
                // top and bottom exits only remove the item.
                if (mListener != null) {
                    mListener.onContentExit((IContentData) dataObject);
                }

                if (arrayAdapter != null) {
                    arrayAdapter.remove((IContentData) dataObject);
                    arrayAdapter.notifyDataSetChanged();
                }
                // Buttons stay hidden until onShow of the next card.
                resetLikeButtons();
                hideLikeButtons();
            }

            @Override
            public void onCardExitRight(Object dataObject) {
                if (mListener != null) {
                    mListener.onContentExit((IContentData) dataObject);
                }

                if (arrayAdapter != null) {
                    arrayAdapter.remove((IContentData) dataObject);
                    arrayAdapter.notifyDataSetChanged();
                }
                resetLikeButtons();
                hideLikeButtons();
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                Log.d(TAG, "Load new content, because: " + itemsInAdapter);
                // Prevents duplicate requests while a load is pending, or after an empty response
                // has left the flag set.
                if (!isStartLoadContent()) {
                    loadContent();
                }
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                onSwipe(scrollProgressPercent);
            }

            @Override
            public void onCardExitTop(Object dataObject) {
                if (arrayAdapter != null) {
                    arrayAdapter.remove((IContentData) dataObject);
                    arrayAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCardExitBottom(Object dataObject) {
                if (arrayAdapter != null) {
                    arrayAdapter.remove((IContentData) dataObject);
                    arrayAdapter.notifyDataSetChanged();
                }
            }
        });

        // Clicking like restores the heart button's alpha and vice versa; skip has no opposite to
        // reset.
        liker.setOnClickListener(new LikeButtonClickListener(ContentActionListener.Action.LIKE, heartButton));
        heartButton.setOnClickListener(new LikeButtonClickListener(ContentActionListener.Action.HEART, liker));
        skiper.setOnClickListener(new LikeButtonClickListener(ContentActionListener.Action.SKIP, null));
    }

    private void hideLikeButtons() {
        liker.setVisibility(View.INVISIBLE);
        heartButton.setVisibility(View.INVISIBLE);
        skiper.setVisibility(View.INVISIBLE);
    }

    private void showLikeButtons() {
        liker.setVisibility(View.VISIBLE);
        heartButton.setVisibility(View.VISIBLE);
        skiper.setVisibility(View.VISIBLE);
    }

    /**
     * On click it runs the bounce animation, restores the opposite button's alpha, then performs
     * the action on the current card.
     */
    private class LikeButtonClickListener implements View.OnClickListener {
        private final View opposite;
        private ContentActionListener.Action action;

        LikeButtonClickListener(ContentActionListener.Action action, View opposite) {
            this.action = action;
            this.opposite = opposite;
        }

        @Override
        public void onClick(View view) {
            animate(view);
            resetOpposite();
            runAction();
        }

        private void resetOpposite() {
            if (opposite != null) {
                opposite.setAlpha(DEFAULT_ALPHA_LIKER);
            }
        }

        private void runAction() {
            // With no current content, an error event is logged and no card is thrown.
            IContentData currentContent = getCurrentContentData();

            if (currentContent != null) {
                switch (action) {
                    case LIKE:
                        // Like notifies the listener and throws the card right; heart throws it
                        // left; skip only throws it up.
                        mListener.onLikeContent(currentContent);
                        trackEvent("Profile", "LikeByButton");
                        mSwipeCardView.throwRight();
                        break;
                    case HEART:
                        mListener.onHeartContent(currentContent);
                        mSwipeCardView.throwLeft();
                        trackEvent("Profile", "HeartByButton");
                        break;
                    case SKIP:
                        mSwipeCardView.throwTop();
                        trackEvent("Profile", "SkipByButton");
                        break;
                }
            } else {
                trackEventNonInteract("Error", "NoContent");
            }
        }

        private void animate(View view) {
            Animation bounce = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
            // With amplitude 0.2 and frequency 30 the curve is 1 - e^(-5t)·cos(30t): 0 at t=0, and
            // about 1 + 0.607·0.990 ≈ 1.60 at t=0.1, giving a sharp overshoot that settles toward
            // 1.
            LikeBounceInterpolator interpolator = new LikeBounceInterpolator(0.2, 30);
            bounce.setInterpolator(interpolator);
            view.startAnimation(bounce);
        }
    }

    public void setContentActionListener(ContentActionListener listener) {
        mListener = listener;
    }

    @Override
    public void onAfterGetExcludeItems(int[] ids) {
        // The fetch runs on a new thread and results arrive on the main thread, because
        // UsersSubscriber shows toasts and changes views. The subscription is collected in
        // getSubscription().
        Observable<List<Profile>> observableUsers = LiketsApp.getInstance().getApiInterface().loadUsers(ids);
        getSubscription().add(
                observableUsers
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new UsersSubscriber()));
    }

    /**
     * Drag direction is ignored. The placeholder and name are fully visible only at exactly 0
     * progress and hidden for any drag; for example, -0.3 becomes 0.3, which gives alpha 0.
     */
    public void onSwipe(float scrollProgressPercent) {
        if (scrollProgressPercent < 0) {
            scrollProgressPercent = -scrollProgressPercent;
        }

        // Null until the first card has been shown by onShow, which assigns both views together.
        if (whiteplaceholder != null) {
            whiteplaceholder.setAlpha(scrollProgressPercent == 0 ? 1 : 0);
            nameholder.setAlpha(scrollProgressPercent == 0 ? 1 : 0);
        }
    }

    /**
     * Requires initView to have assigned liker and heartButton.
     */
    public void resetLikeButtons() {
        liker.setAlpha(DEFAULT_ALPHA_LIKER);
        heartButton.setAlpha(DEFAULT_ALPHA_LIKER);
    }

    @Override
    public void onSendAbuse(IContentData iContentData) {
        // Discards the reported card by throwing it up; onCardExitTop then removes it from the
        // adapter without notifying the listener.
        mSwipeCardView.throwTop();
    }
}
