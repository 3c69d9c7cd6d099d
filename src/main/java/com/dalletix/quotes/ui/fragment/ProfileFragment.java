/*
 * Shows a user's profile: either the user's own editable view or another user's view, chosen by
 * the allowEdit flag passed to newInstance. onCreateView inflates the matching layout and calls
 * loadUser, which fetches the profile, stores it in mUser on the main thread and fills the view
 * through initView. The own view sends its buttons to the host's OnFragmentInteractionListener.
 * The other view adds a content grid, a toggled info panel, and like, skip and heart buttons that
 * act on the user's first content item. The host must implement the listener and is told when the
 * fragment detaches.
 */
package com.dalletix.quotes.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.adapter.GridAdapter;
import com.dalletix.quotes.api.ApiLikets;
import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.models.User;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.activity.base.BaseActivity;
import com.dalletix.quotes.ui.activity.base.ContentActionListener;
import com.dalletix.quotes.ui.animation.LikeBounceInterpolator;
import com.dalletix.quotes.ui.fragment.base.BaseFragment;
import com.dalletix.quotes.ui.view.ExpandableHeightGridView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileFragment extends BaseFragment {

    public static final String TAG = "Profile";
    private static final String ARG_USER_ID = "userId";
    private static final String ARG_ALLOW_EDIT = "allowEdit";
    /**
     * Id of the profile to load; set in newInstance and again from the arguments in onCreate.
     */
    private String mClientId;
    /**
     * Null until loadUser's response arrives; initView, the grid and the click handlers all read
     * from it.
     */
    private User mUser;
    private OnFragmentInteractionListener mListener;
    /**
     * Selects both the layout inflated and the initView branch.
     */
    private boolean mAllowEdit = false;

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment ProfileFragment.
     */
    public static ProfileFragment newInstance(String userId, boolean allowEdit) {
        // The id and edit flag are kept in the arguments too, so a fragment the system recreates
        // gets them back in onCreate.
        ProfileFragment fragment = new ProfileFragment();
        fragment.setUserId(userId);
        fragment.setAllowEdit(allowEdit);
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putBoolean(ARG_ALLOW_EDIT, allowEdit);
        fragment.setArguments(args);
        return fragment;
    }

    private void setAllowEdit(boolean allowEdit) {
        this.mAllowEdit = allowEdit;
    }

    private void setUserId(String userId) {
        mClientId = userId;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was made with the bare constructor, in which
        // case the fields keep their defaults.
        if (getArguments() != null) {
            setUserId(getArguments().getString(ARG_USER_ID));
            setAllowEdit(getArguments().getBoolean(ARG_ALLOW_EDIT));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is a BaseActivity. The toolbar changes only when an action bar exists:
        // the up arrow is shown, the avatar hidden, the reward shown, and every options-menu flag
        // set to false.
        BaseActivity activity = ((BaseActivity) getActivity());


        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            activity.getToolbar().setShowAvatar(false);
            activity.getToolbar().setShowReward(true);
            activity.setOptionsMenuState(false, false, false, false, false, false);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host is told the profile closed before the listener reference is dropped.
        mListener.onProfileClosed();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        if (mAllowEdit) {
            view = inflater.inflate(R.layout.fragment_profile, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_profile_other, container, false);
        }
        // The view is filled only after the network response, so it shows the layout's defaults
        // until then.
        loadUser(view);
        return view;
    }

    /**
     * Fetches the profile on a new thread and handles it on the main thread, adding the
     * subscription to the fragment's set. On failure the API error message is shown as a long
     * toast, an event is logged and the view stays unfilled.
     */
    private void loadUser(final View view) {
        Observable<User> userObservable = LiketsApp.getInstance().getApiInterface().userProfile(mClientId);
        getSubscription().add(userObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String error = ApiLikets.getErrorMessage(e);
                        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                        trackEventNonInteract("Error", "LoadContent");
                    }

                    @Override
                    public void onNext(User user) {
                        mUser = user;
                        initView(view);
                    }
                }));
    }

    private void initView(View rootView) {
        if (mAllowEdit){
            initMyView(rootView);
        } else {
            initOtherView(rootView);
            ExpandableHeightGridView gridView = (ExpandableHeightGridView) rootView.findViewById(R.id.gridView);
            gridView.setExpanded(true);
            // Grid items come from the user's content list; a tap passes the position and the
            // loaded user to the host.
            gridView.setAdapter(new GridAdapter(getActivity(), (List) mUser.getContentItems()));
            gridView.setOnItemClickListener((parent, view, position, id) -> onGridItemClick(position));
        }
    }


    /**
     * True while the info panel is open. It lives on the fragment rather than the view, so a
     * rebuilt view gets the panel reopened at the start of initOtherView.
     */
    private boolean mCurrentState = false;

    @SuppressLint("SetTextI18n")
    private void initOtherView(View rootView) {

        final ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.profileInfoButton);
        final View infoLayout = rootView.findViewById(R.id.profileInfoLayout);
        final View relativeLayout = rootView.findViewById(R.id.relativeLayout);
        final TextView name = (TextView) rootView.findViewById(R.id.name);
        final TextView nameInfoTextView = (TextView) rootView.findViewById(R.id.nameInfoTextView);

        if (mCurrentState) {
            infoLayout.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);
            name.setVisibility(View.INVISIBLE);
            infoButton.setImageResource(R.drawable.ic_up);
        }
        // With no photo the progress bar is hidden at once; otherwise PhotoCallback hides it when
        // loading ends.
        if (mUser.getPhoto() != null) {
            ImageView photoView = (ImageView) rootView.findViewById(R.id.avatar);
            Picasso.with(getContext()).load(mUser.getPhoto()).into(photoView, new PhotoCallback(rootView));
        } else {
            rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }

        // A non-null age is appended in parentheses, so age 30 gives the display name followed by
        // " (30)"; a null age adds nothing.
        String age = mUser.getAge();
        if (age == null) age = "";
        else age = " (" + age +")";
        name.setText(mUser.getDisplayName() + age);
        nameInfoTextView.setText(mUser.getDisplayName() + age);
        TextView about = (TextView) rootView.findViewById(R.id.aboutTextView);
        // With no about text, a fallback string is shown in the accent colour.
        if (mUser.getAbout() != null) {
            about.setText(mUser.getAbout());
        } else {
            about.setText(R.string.no_about_me);
            about.setTextColor(getResources().getColor(R.color.colorAccent));
        }

        // Opening shows the info panel, hides the main block, makes the name line invisible and
        // switches the icon to ic_up; closing reverses each step. The flag flips after the views
        // change.
        infoButton.setOnClickListener(v -> {

            if (!mCurrentState) {
                infoLayout.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.GONE);
                name.setVisibility(View.INVISIBLE);
                infoButton.setImageResource(R.drawable.ic_up);
            } else {
                infoLayout.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                infoButton.setImageResource(R.drawable.ic_profile_info);
            }
            mCurrentState = !mCurrentState;
        });

        // Each button gets a listener that acts through the host, cast to MainActivity, and hides
        // the other two buttons when clicked.
        ImageView like = (ImageView) rootView.findViewById(R.id.like);
        ImageView skip = (ImageView) rootView.findViewById(R.id.skip);
        ImageView heart = (ImageView) rootView.findViewById(R.id.heart);
        like.setOnClickListener(new LikeButtonClickListener(getContext(), (MainActivity) getActivity(), ContentActionListener.Action.LIKE, skip, heart));
        skip.setOnClickListener(new LikeButtonClickListener(getContext(), (MainActivity) getActivity(), ContentActionListener.Action.DISLIKE, like, heart));
        heart.setOnClickListener(new LikeButtonClickListener(getContext(), (MainActivity) getActivity(), ContentActionListener.Action.HEART, like, skip));
    }

    @SuppressLint("SetTextI18n")
    private void initMyView(View rootView) {
        // The same photo loads into the avatar and the main photo; only the main photo drives the
        // progress bar. With no photo, it is hidden at once.
        if (mUser.getPhoto() != null) {
            CircularImageView avatar = (CircularImageView) rootView.findViewById(R.id.avatar);
            Picasso.with(getContext()).load(mUser.getPhoto()).into(avatar);
            ImageView photoView = (ImageView) rootView.findViewById(R.id.mainPhoto);
            Picasso.with(getContext()).load(mUser.getPhoto()).into(photoView, new PhotoCallback(rootView));
        } else {
            rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
        TextView name = (TextView) rootView.findViewById(R.id.name);
        String age = mUser.getAge();
        if (age == null) age = "";
        else age = " (" + age +")";
        name.setText(mUser.getDisplayName() + age);
        TextView about = (TextView) rootView.findViewById(R.id.aboutTextView);
        if (mUser.getAbout() != null) {
            about.setText(mUser.getAbout());
        } else {
            about.setText(R.string.no_about_me);
            about.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        // The four buttons forward to the host listener: changing the main photo with the content
        // list, previewing this profile by its id, editing the profile, and opening favorites.
        ImageButton profile = (ImageButton) rootView.findViewById(R.id.editProfileImageButton);
        ImageButton photos = (ImageButton) rootView.findViewById(R.id.mainPhotoImageButton);
        ImageButton favorites = (ImageButton) rootView.findViewById(R.id.favoritesImageButton);
        ImageButton view = (ImageButton) rootView.findViewById(R.id.previewProfileButton);
        photos.setOnClickListener(v -> mListener.onChangeMainPhoto(mUser.getContentItems()));
        view.setOnClickListener(v -> mListener.startProfile(mUser.getId()));
        profile.setOnClickListener(v -> mListener.onStartEditProfile());
        favorites.setOnClickListener(v -> mListener.onStartFavorites());


        TextView rating1 = (TextView) rootView.findViewById(R.id.ratingTextView1);
        TextView rating2 = (TextView) rootView.findViewById(R.id.ratingTextView2);
        TextView rating3 = (TextView) rootView.findViewById(R.id.ratingTextView3);
        // Fills the daily, monthly and all-time ratings, in that order.
        rating1.setText(mUser.getRating().getDaily());
        rating2.setText(mUser.getRating().getMonth());
        rating3.setText(mUser.getRating().getAllTime());
    }

    private void onGridItemClick(int position) {
        mListener.onFragmentInteraction(position, mUser);
    }

    /**
     * Host callbacks for grid taps, own-profile buttons, opening another profile and the fragment
     * closing.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int position, User user);
        void onChangeMainPhoto(List<ContentData> contents);
        void startProfile(String mClientId);
        void onProfileClosed();
        void onStartEditProfile();
        void onStartFavorites();
    }

    /**
     * Hides the progress bar inside the given root whether Picasso loads the image or fails, so it
     * does not stay visible once loading ends.
     */
    private class PhotoCallback implements Callback{
        private final View view;

        PhotoCallback(View rootView) {
            this.view = rootView;
        }

        @Override
        public void onSuccess() {
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }

        @Override
        public void onError() {
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
    }

    /**
     * First item of the user's content list, or null when the list is null or empty; the like,
     * skip and heart buttons act on this item.
     */
    private IContentData getContentData() {
        if (mUser.getContentItems() != null && !mUser.getContentItems().isEmpty())
            return mUser.getContentItems().get(0);
        else
            return null;
    }

    /**
     * Click handler for one of the like, skip or heart buttons, holding its action and the two
     * other buttons.
     */
    public class LikeButtonClickListener implements View.OnClickListener{
        private final ContentActionListener mContentActionListener;
        private ContentActionListener.Action action;
        private Context mContext;
        private final View opposite1;
        private final View opposite2;


        LikeButtonClickListener(Context context, ContentActionListener actionListener, ContentActionListener.Action action,
                                View opposite1, View opposite2
        ){
            this.action = action;
            this.opposite1 = opposite1;
            this.opposite2 = opposite2;
            mContentActionListener = actionListener;
            mContext = context;
        }

        @Override
        public void onClick(View view) {
            // The bounce starts first and the other two buttons are hidden last; they are hidden
            // even when runAction returns early.
            animate(view);
            runAction(getContentData());
            resetOpposite();
        }

        private void resetOpposite(){
            opposite1.setVisibility(View.GONE);
            opposite2.setVisibility(View.GONE);
        }

        void runAction(IContentData contentData) {
            // With no content item or no action listener, nothing is reported.
            if (contentData == null || mContentActionListener == null) {
                return;
            }
            // Each branch marks the item viewed before reporting it, so the listener always gets
            // an item already marked viewed.
            switch (action) {
                case LIKE:
                    contentData.setContentIsViewed();
                    mContentActionListener.onLikeContent(contentData);
                    break;
                case DISLIKE:
                    contentData.setContentIsViewed();
                    mContentActionListener.onDislikeContent(contentData);
                    break;

                case HEART:
                    contentData.setContentIsViewed();
                    mContentActionListener.onHeartContent(contentData);
                    break;
            }
        }

        private void animate(View v) {
            // A new animation is loaded on every click, and the custom interpolator replaces its
            // own.
            final Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
            // Use custom animation interpolator to achieve the bounce effect
            LikeBounceInterpolator interpolator = new LikeBounceInterpolator(0.2, 30);
            myAnim.setInterpolator(interpolator);

            myAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Alpha is set to full when the animation starts, so the clicked button is
                    // fully visible while it bounces.
                    v.setAlpha(1.0f);

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });

            // Start animating the image
            v.startAnimation(myAnim);
        }
    }

}
