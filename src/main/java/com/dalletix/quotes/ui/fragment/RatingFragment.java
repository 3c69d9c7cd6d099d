/*
 * Shows one ranked leaderboard as a paged grid, along with a promo banner, the current user's own
 * place and a countdown to the end of the period. The type code passed in the arguments picks
 * which leaderboard. onCreateView builds the view once and calls loadContent, which uses
 * loadPhotos for the photo type and loadRating for the day, week and month types. The scroll
 * listener calls loadContent again as the end of the list nears. Each response clears the loading
 * flag, restarts the countdown, shows or hides the user's place and appends rows through
 * setAdapter. The offset field sums the rows received and is sent with the next request; an empty
 * or null page stops further loads.
 */
package com.dalletix.quotes.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.adapter.RatingViewAdapter;
import com.dalletix.quotes.api.ApiLikets;
import com.dalletix.quotes.models.Rating;
import com.dalletix.quotes.models.RatingBicoin;
import com.dalletix.quotes.models.RatingInterface;
import com.dalletix.quotes.models.RatingPhoto;
import com.dalletix.quotes.models.RatingResult;
import com.dalletix.quotes.models.RatingResultPhoto;
import com.dalletix.quotes.models.User;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.fragment.base.BaseFragment;
import com.dalletix.quotes.ui.promo.PromoFragment;
import com.dalletix.quotes.ui.promo.PromoListener;
import com.dalletix.quotes.ui.renderer.RatingTop1ViewRenderer;
import com.dalletix.quotes.ui.renderer.RatingTop23ViewRenderer;
import com.dalletix.quotes.ui.renderer.RatingTop4ViewRenderer;
import com.dalletix.quotes.ui.view.CircleTransformation;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The host activity must be a MainActivity and must implement OnListFragmentInteractionListener;
 * onCreate casts it and onAttach checks it.
 */
public class RatingFragment extends BaseFragment {
    public static final String TAG ="RatingFragment";
    private CountDownTimer mCountDownTimer;
    private TextView mCountDownTextView;

    /**
     * Type codes read from ARG_TYPE. They choose the request, the banner text and image, the promo
     * layout, the reward field and the renderer mode.
     */
    public static final int TYPE_WEEK = 129;
    public static final int TYPE_DAY = 130;
    public static final int TYPE_MONTH = 131;
    public static final int TYPE_PHOTOS = 132;

    private static final String ARG_TYPE = "type";
    /**
     * Stays 0 when no arguments are set. That matches no type code, so loadRating builds no
     * request.
     */
    private int mType;

    private OnListFragmentInteractionListener mListener;
    private RatingViewAdapter mAdapter;
    private RecyclerView recyclerView;
    private MainActivity mActivity;

    /**
     * Count of rows received so far. It is sent as the paging offset and set back to 0 in reset().
     */
    private int offset = 0;

    /**
     * A new page is requested once the last visible position is within this many rows of the total
     * item count.
     */
    private int visibleThreshold = 25;

    private TextView mIdPlace;
    private ImageView mAward;
    private TextView mReward;
    private ProgressBar mProgress;
    private ViewGroup mResult;
    /**
     * Root view kept across onCreateView calls, so a recreated view hierarchy reuses the same
     * views and adapter.
     */
    private View view;
    private GridLayoutManager gridLayoutManager;
    private int lastVisibleItem;
    private int totalItemCount;

    public RatingFragment() {
    }

    /**
     * Stores the type in the arguments so that onCreate can read it back as mType.
     */
    public static RatingFragment newInstance(int type) {
        RatingFragment fragment = new RatingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE,type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
        }
        // This cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mActivity = (MainActivity) getActivity();
    }

    /**
     * Hides the Up arrow, passes false for all six menu flags and turns on the rewarded menu and
     * winner button. A missing action bar is only logged as an event.
     */
    @Override public void onResume() {
        super.onResume();
        if (mActivity != null) {
            ActionBar actionBar = mActivity.getSupportActionBar();
            if(actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }else{
                trackEventNonInteract("Error","NoActionBar");
            }
            mActivity.setOptionsMenuState(false,false,false,false,false,false);
            mActivity.showRewardedMenu();
            mActivity.getToolbar().setShowWinnerButton(true);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returns the cached view. Inflation, listener setup and the first loadContent therefore
        // run only on the first call for this instance.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_rating_list, container, false);
        mResult = (ViewGroup) view.findViewById(R.id.result);
        mIdPlace = (TextView) view.findViewById(R.id.postionoMy);
        mAward = (ImageView) view.findViewById(R.id.awardMy);
        mReward = (TextView) view.findViewById(R.id.rewardMy);
        mProgress = (ProgressBar) view.findViewById(R.id.progressBarLikes);
        mCountDownTextView = (TextView) view.findViewById(R.id.countdownTimer);

        // checkUser and setBanner look views up through the view field, so they must run after the
        // inflate above.
        checkUser();

        setBanner(mType);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setNestedScrollingEnabled(false);
        Context context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        // Six spans let sizes 6, 3 and 2 divide a row evenly: row one holds item 0, row two holds
        // items 1 and 2, and from item 3 on each row holds three items.
        gridLayoutManager = new GridLayoutManager(context,6);
        // First item spans the full row, the next two take half a row each, the rest a third
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int columns;
                if (position == 0) {
                    columns = 6;
                } else if (position == 1 || position == 2) {
                    columns = 3;
                } else {
                    columns = 2;
                }
                return columns;
            }
        });
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.d(TAG,"Scroll Rating");
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 40 items and last visible position 16, 16 + 25 = 41 ≥ 40, so the
                // next page loads.
                totalItemCount = gridLayoutManager.getItemCount();
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                // Skips loading after an empty page has set the stop flag, and while a request is
                // still running.
                if (!isStopLoadingContent() && !isStartLoadContent()) {
                    if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        loadContent();
                    }
                }
            }
        });
        // First page request, sent with offset 0.
        loadContent();

        return view;
    }

    private void setBanner(int type) {
        View promoBanner = view.findViewById(R.id.promo_rating);
        TextView textPromoUp = (TextView) view.findViewById(R.id.textPromoUp);
        TextView textPromoDown = (TextView) view.findViewById(R.id.textPromoDown);
        ImageView imageViewPromo = (ImageView) view.findViewById(R.id.imageViewPromo);
        // TYPE_WEEK matches no case, so its banner keeps the text and image from the layout; the
        // click listener is still set below.
        switch (type) {
            case TYPE_DAY:case TYPE_PHOTOS:
                textPromoUp.setText(getResources().getString(R.string.promo_rating_up1, 500));
                textPromoDown.setText(R.string.promo_rating_down1);
                imageViewPromo.setImageResource((type == TYPE_DAY ? R.drawable.promo_rating_day : R.drawable.promo_rating_photo));
                break;
            case TYPE_MONTH:
                textPromoUp.setText(R.string.promo_rating_up2);
                textPromoDown.setText(R.string.promo_rating_down2);
                imageViewPromo.setImageResource(R.drawable.promo_rating_month);
                break;
        }

        // The lambda captures the type, so the promo opened always matches this tab's type.
        promoBanner.setOnClickListener(v -> openPromoInfo(type));
    }

    private void openPromoInfo(int type) {
        final FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // The photo layout is the default and is used for both TYPE_PHOTOS and TYPE_WEEK.
        int id_layout = R.layout.promo_contest_photo;
        switch (type) {
            case TYPE_DAY: id_layout = R.layout.promo_contest_day;
                break;
            case TYPE_MONTH: id_layout = R.layout.promo_contest_month;
                break;
        }
        final PromoFragment promoFragment = PromoFragment.newInstance(id_layout);
        promoFragment.setListener(new PromoListener("https://promo.example/contest2018",LiketsApp.getInstance().getApplicationContext()){
            @Override
            public void onPressNext(){
                // Removes the promo fragment and then pops the back-stack entry added in
                // openPromoInfo.
                fragmentManager.beginTransaction().remove(promoFragment).commit();
                fragmentManager.popBackStack();

            }

            @Override
            public View populateView(View view) {
                // Only the day and photo promos get the three reward lines filled with 200, 300
                // and 500; other types keep the layout's text.
                if(type == TYPE_DAY || type == TYPE_PHOTOS) {
                    TextView line1 = (TextView) view.findViewById(R.id.line1);
                    line1.setText(getResources().getString(R.string.reward_3st_place,200));

                    TextView line2 = (TextView) view.findViewById(R.id.line2);
                    line2.setText(getResources().getString(R.string.reward_2st_place,300));

                    TextView line3 = (TextView) view.findViewById(R.id.line3);
                    line3.setText(getResources().getString(R.string.reward_1st_place,500));
                }
                return super.populateView(view);
            }
        });
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adds the promo over drawer_layout on the back stack, so Back closes it and returns to
        // the rating.
        fragmentTransaction.add(R.id.drawer_layout,promoFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * A signed-in user sees r1 to r4 with their name, and money is hidden; with no user the
     * reverse applies. The avatar loads only when a photo is set.
     */
    private void checkUser() {
        User user = LiketsApp.getInstance().getCurrentUser();
        if(user != null){
            view.findViewById(R.id.r1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.r2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.r3).setVisibility(View.VISIBLE);
            view.findViewById(R.id.r4).setVisibility(View.VISIBLE);
            view.findViewById(R.id.money).setVisibility(View.GONE);

            TextView textView = (TextView) view.findViewById(R.id.displayNameMy);
            textView.setText(user.getDisplayName());
            if(user.getPhoto() != null){
                Picasso.with(mActivity).load(user.getPhoto()).transform(new CircleTransformation()).into(((ImageView)view.findViewById(R.id.avatarMy)));
            }
        }else{
            view.findViewById(R.id.r1).setVisibility(View.GONE);
            view.findViewById(R.id.r2).setVisibility(View.GONE);
            view.findViewById(R.id.r3).setVisibility(View.GONE);
            view.findViewById(R.id.r4).setVisibility(View.GONE);
            view.findViewById(R.id.money).setVisibility(View.VISIBLE);
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time rather than later, when mListener would be passed to the adapter.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Stops a timer that would otherwise keep writing to mCountDownTextView.
        resetCountDown();
    }

    @Override public void onDetach() {
        // Cancels the timer before detaching, so no tick runs while the fragment has no context.
        resetCountDown();
        super.onDetach();
        mListener = null;
        reset();
    }

    private void resetCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = null;
    }

    /**
     * Nulls the adapter so the next setAdapter builds a new one, clears both loading flags and
     * restarts paging from offset 0.
     */
    private void reset() {
        mAdapter = null;
        setStopLoadingContent(false);
        setStartLoadContent(false);
        offset = 0;
    }

    public void loadContent() {
        // Set before the request so the scroll listener cannot start a second one. Each onNext or
        // onError clears it again.
        setStartLoadContent(true);
        if (mType == TYPE_PHOTOS) {
            loadPhotos();
        } else {
            loadRating();
        }
    }

    private void loadPhotos() {
        // The request uses the running offset, so each call asks for the rows after those already
        // shown.
        Observable<RatingResultPhoto> ratingPhotosObservable = mActivity.getApiInterface().ratingPhotos(getOffset());
        getSubscription().add(
                ratingPhotosObservable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RatingResultPhoto>() {
                            @Override public void onCompleted() {
                            }

                            // Clears only the loading flag, not the stop flag, so a later scroll
                            // retries the same offset.
                            @Override public void onError(Throwable e) {
                                String errorText = ApiLikets.getErrorMessage(e);
                                Toast.makeText(getContext(), errorText, Toast.LENGTH_LONG)
                                        .show();
                                setStartLoadContent(false);
                                mProgress.setVisibility(View.GONE);
                                trackEventNonInteract("Error","LoadRatingContent");
                            }

                            @Override
                            public void onNext(RatingResultPhoto ratingResult) {
                                setStartLoadContent(false);
                                List<RatingPhoto> rating = ratingResult.rating;
                                setCountDown(ratingResult.end);
                                // Photo results carry no user place, so the place row is hidden on
                                // every photo page.
                                hideMyPlace();
                                mProgress.setVisibility(View.GONE);
                                if (rating != null) {
                                    // The unchecked cast through List<?> reuses the same list
                                    // object as a List<RatingInterface>; no copy is made.
                                    RatingFragment.this.setAdapter((List<RatingInterface>) (List<?>) rating);
                                    // A page with rows moves the offset forward by its size. An
                                    // empty or null page sets the stop flag, and the scroll
                                    // listener then stops requesting.
                                    if (rating.size() > 0) {
                                        setOffset(rating.size());
                                    } else {
                                        setStopLoadingContent(true);
                                    }
                                } else {
                                    setStopLoadingContent(true);
                                }
                            }
                        }));
    }

    private void loadRating() {
        Observable<RatingResult> observable = null;

        // TYPE_PHOTOS never reaches here, because loadContent routes it to loadPhotos.
        switch (mType) {
            case TYPE_WEEK:
                observable = mActivity.getApiInterface().ratingWeek(getOffset());
                break;
            case TYPE_DAY:
                observable = mActivity.getApiInterface().ratingDay(getOffset());
                break;
            case TYPE_MONTH:
                observable = mActivity.getApiInterface().ratingMonth(getOffset());
                break;
        }

        if (observable != null) {
            getSubscription().add(
                    observable.subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<RatingResult>() {
                                @Override public void onCompleted() {
                                }

                                @Override public void onError(Throwable e) {
                                    String errorText = ApiLikets.getErrorMessage(e);
                                    Toast.makeText(getContext(), errorText, Toast.LENGTH_LONG)
                                            .show();
                                    setStartLoadContent(false);
                                    mProgress.setVisibility(View.GONE);
                                    trackEventNonInteract("Error","LoadRatingContent");
                                }

                                @Override public void onNext(RatingResult ratingResult) {
                                    setStartLoadContent(false);
                                    List<RatingBicoin> rating = ratingResult.rating;
                                    // The user's place is shown only when the server returns
                                    // myplace; mResult is made visible after setMyPlace fills it.
                                    if (ratingResult.myplace != null) {
                                        setMyPlace(ratingResult.myplace);
                                        mResult.setVisibility(View.VISIBLE);
                                    } else {
                                        hideMyPlace();
                                    }
                                    setCountDown(ratingResult.end);
                                    mProgress.setVisibility(View.GONE);
                                    if (rating != null) {
                                        RatingFragment.this.setAdapter((List<RatingInterface>) (List<?>) rating);
                                        if (rating.size() > 0) {
                                            setOffset(rating.size());
                                        } else {
                                            setStopLoadingContent(true);
                                        }
                                    } else {
                                        setStopLoadingContent(true);
                                    }
                                }
                            }));
        }
    }

    /**
     * endSeconds is a Unix time in seconds, converted to milliseconds before subtracting the
     * current time. If the end has passed, time is zero or negative, and CountDownTimer calls
     * onFinish at once.
     */
    private void setCountDown(long endSeconds) {
        Date now = Calendar.getInstance().getTime();
        long end = endSeconds * 1000;
        long time = end - now.getTime();

        // Cancels the previous timer so that only one timer updates the text after each page load.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(time, 1000) {
            @SuppressLint("SetTextI18n")
            public void onTick(long diff) {
                // Example: diff = 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, shown as
                // "1 <days> 01:01:01" after the remaining label.
                long days = diff / (1000 * 60 * 60 * 24);
                long hours = (diff - days * 1000 * 60 * 60 * 24) / (1000 * 60 * 60);
                long min =
                        (diff - days * 1000 * 60 * 60 * 24 - hours * 1000 * 60 * 60) / (1000 * 60);
                long sec = (diff - days * 1000 * 60 * 60 * 24 - hours * 1000 * 60 * 60 - min * 1000
                        * 60) / 1000;
                // The days part is left out when days is 0; hours, minutes and seconds are
                // zero-padded to two digits.
                String daysText =
                        days == 0 ? "" : String.valueOf(days) + " " + getResources().getString(R.string.remaining_days) + " ";
                String hoursText = (hours < 10 ? "0" : "") + String.valueOf(hours);
                String minText = (min < 10 ? "0" : "") + String.valueOf(min);
                String secText = (sec < 10 ? "0" : "") + String.valueOf(sec);
                mCountDownTextView.setText(
                        getResources().getString(R.string.remaining) + ": " + daysText
                                + hoursText + ":" + minText + ":" + secText);
            }

            @SuppressLint("SetTextI18n")
            public void onFinish() {
                mCountDownTextView.setText(
                        getResources().getString(R.string.remaining) + ": 00:00:00");
            }
        }.start();
    }

    private void hideMyPlace() {
        mResult.setVisibility(View.GONE);
    }

    private void setMyPlace(RatingBicoin myPlace) {
        mIdPlace.setText(String.valueOf(myPlace.place));
        // Places up to 3 swap the number for a medal. Place 1 and place 2 get their own medal, and
        // any other value up to 3 gets ic_medal3. Only these places get a click listener.
        if (myPlace.place <= 3) {
            mIdPlace.setVisibility(View.GONE);
            mAward.setVisibility(View.VISIBLE);
            int idAward = R.drawable.ic_medal3;
            switch(myPlace.place){
                case 1: idAward = R.drawable.ic_medal1;
                    break;
                case 2: idAward = R.drawable.ic_medal2;
                    break;
            }
            mAward.setImageResource(idAward);
            MainActivity activity = (MainActivity) this.getActivity();
            mResult.setOnClickListener(new OnRatingClickListener(activity));
        }
        int reward = 0;
        // TYPE_PHOTOS and any unknown type show the week reward.
        switch (mType){
            case TYPE_WEEK:
                reward = myPlace.week_reward;
                break;
            case TYPE_DAY:
                reward = myPlace.day_reward;
                break;
            case TYPE_MONTH:
                reward = myPlace.month_reward;
                break;
            case TYPE_PHOTOS:
                reward = myPlace.week_reward;
                break;
            default:
                reward = myPlace.week_reward;
        }
        mReward.setText(String.valueOf(reward));
    }

    private void setAdapter(List<RatingInterface> rating) {
        // The first page creates the adapter and registers one renderer per row kind, each given
        // mType. Later pages are appended through addContent.
        if (mAdapter == null) {
            this.mAdapter = new RatingViewAdapter(rating, mListener);
            mAdapter.registerRenderer(new RatingTop1ViewRenderer(Rating.TOP1,getContext(),mType));
            mAdapter.registerRenderer(new RatingTop23ViewRenderer(Rating.TOP23,getContext(),mType));
            mAdapter.registerRenderer(new RatingTop4ViewRenderer(Rating.TOP4,getContext(),mType));
            recyclerView.setAdapter(mAdapter);
        } else {
            addContent(rating);
        }
    }

    private void addContent(List<RatingInterface> rating) {
        this.mAdapter.addContent(rating);
    }

    private void setOffset(int offset) {
        // Adds to the running total rather than replacing it. For example, pages of 20 and 20 give
        // offset 40.
        this.offset += offset;
    }

    private int getOffset() {
        return offset;
    }

    /**
     * The host receives item taps through this interface; setAdapter passes it to the adapter.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(RatingInterface item);
    }
}
