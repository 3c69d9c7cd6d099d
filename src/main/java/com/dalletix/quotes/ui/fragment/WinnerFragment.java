/*
 * Shows up to three winners for one rating type, which newInstance stores in the arguments and
 * onCreate reads back. onCreateView inflates the layout once and calls loadContent, which requests
 * ratingWinners for that type off the main thread. onNext hides the progress bar and initView
 * fills the slots from getTop1, getTop2 and getTop3. If first place is missing or has no display
 * name, only the no-winners text is shown; otherwise the winners group appears and the second or
 * third slot is hidden when its entry is missing.
 */
package com.dalletix.quotes.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.api.ApiLikets;
import com.dalletix.quotes.models.Winners;
import com.dalletix.quotes.ui.activity.base.BaseActivity;
import com.dalletix.quotes.ui.fragment.base.BaseFragment;
import com.dalletix.quotes.ui.view.AutoResizeTextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WinnerFragment extends BaseFragment {

    public static final String TAG = "WinnerFragment";

    /**
     * Key under which newInstance stores the type and onCreate reads it.
     */
    private static final String ARG_TYPE = "type";
    private TextView noWinners;

    // mode day, month, photo
    private int mType;
    private View view;
    private ProgressBar mProgress;
    private View mWinners;

    /**
     * Keeping the type in the arguments rather than only in a field lets the framework hand it
     * back when it recreates the fragment.
     */
    public static WinnerFragment newInstance(int type) {
        WinnerFragment fragment = new WinnerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public WinnerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mType keeps its default of 0.
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity activity = (BaseActivity) getActivity();
        // Runs after BaseFragment.onResume, which hides the up and home buttons, so this fragment
        // shows them instead.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // loadContent runs only on the first inflation, so coming back to this fragment reuses the
        // loaded view without another request.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_winner, container, false);
        mProgress = (ProgressBar) view.findViewById(R.id.progressBar);
        mWinners = view.findViewById(R.id.winners);
        noWinners = (TextView) view.findViewById(R.id.noWinners);
        loadContent();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void loadContent() {
        setStartLoadContent(true);
        Observable<Winners> observable = LiketsApp.getInstance().getApiInterface().ratingWinners(mType);
        // Added to BaseFragment's CompositeSubscription so onDestroy unsubscribes it and no
        // callback reaches released views.
        getSubscription().add(observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Winners>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ApiLikets.getErrorMessage turns the error into the toast text; the
                        // progress bar stays visible in this case.
                        String errorMessage = ApiLikets.getErrorMessage(e);
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        trackEventNonInteract("Error", "LoadWinners");
                    }

                    @Override
                    public void onNext(Winners winners) {
                        // Hidden only when data arrives.
                        mProgress.setVisibility(View.GONE);
                        initView(winners);
                    }
                }));
    }

    private void initView(Winners winners) {
        // First place decides the whole screen: without it, the method returns before the winners
        // group is made visible, even if other places have data.
        if (winners.getTop1(mType) == null || winners.getTop1(mType).getDisplayName() == null) {
            //no Winners
            noWinners.setVisibility(View.VISIBLE);
            return;
        }

        mWinners.setVisibility(View.VISIBLE);

        if (winners.getTop1(mType) != null && winners.getTop1(mType).getDisplayName() != null) {
            // Views are looked up in the stored fragment view each time a slot is filled.
            CircularImageView avatar = (CircularImageView) view.findViewById(R.id.winner1avatar);
            TextView reward = (TextView) view.findViewById(R.id.winner1reward);
            AutoResizeTextView nickname = (AutoResizeTextView) view.findViewById(R.id.winner1name);
            // Picasso loads the photo asynchronously into the circular avatar.
            Picasso.with(getContext())
                    .load(winners.getTop1(mType).getPhotoUrl())
                    .into(avatar);
            nickname.setText(winners.getTop1(mType).getDisplayName());
            // String.valueOf turns the reward into text before it is set.
            reward.setText(String.valueOf(winners.getTop1(mType).getReward()));
        }
        if (winners.getTop2(mType) != null && winners.getTop2(mType).getDisplayName() != null) {
            CircularImageView avatar = (CircularImageView) view.findViewById(R.id.winner2avatar);
            TextView reward = (TextView) view.findViewById(R.id.winner2reward);
            AutoResizeTextView nickname = (AutoResizeTextView) view.findViewById(R.id.winner2name);
            Picasso.with(getContext())
                    .load(winners.getTop2(mType).getPhotoUrl())
                    .into(avatar);
            nickname.setText(winners.getTop2(mType).getDisplayName());
            reward.setText(String.valueOf(winners.getTop2(mType).getReward()));
        } else {
            // The whole second-place group is hidden, not only its fields.
            view.findViewById(R.id.winner2).setVisibility(View.GONE);
        }
        if (winners.getTop3(mType) != null && winners.getTop3(mType).getDisplayName() != null) {
            CircularImageView avatar = (CircularImageView) view.findViewById(R.id.winner3avatar);
            TextView reward = (TextView) view.findViewById(R.id.winner3reward);
            AutoResizeTextView nickname = (AutoResizeTextView) view.findViewById(R.id.winner3name);
            Picasso.with(getContext())
                    .load(winners.getTop3(mType).getPhotoUrl())
                    .into(avatar);
            nickname.setText(winners.getTop3(mType).getDisplayName());
            reward.setText(String.valueOf(winners.getTop3(mType).getReward()));
        } else {
            // Third place is checked on its own, so it can show while second place is hidden.
            view.findViewById(R.id.winner3).setVisibility(View.GONE);
        }
    }

}
