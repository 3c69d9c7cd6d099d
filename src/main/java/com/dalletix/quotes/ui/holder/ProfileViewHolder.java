/*
 * Card showing one profile or content item fixed at construction. Its two constructors mirror the
 * base: one takes a like loader and an action listener for likes and like/dislike buttons, the
 * other a listener to report the current content. initView stores the context, sets the name,
 * loads the image from the item URL with Picasso, starts loading likes, fills the like counter and
 * toggle, and either wires like and dislike buttons or hides the actions. displayContent shows the
 * image and reports a view under "Profile"; clear drops the drawable.
 */
package com.dalletix.quotes.ui.holder;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.ui.activity.OnLikeLogInteractionListener;
import com.dalletix.quotes.ui.activity.base.ContentActionListener;
import com.dalletix.quotes.ui.activity.base.CurrentContentDataListener;
import com.dalletix.quotes.ui.fragment.LikeLogLoader;

public class ProfileViewHolder extends BaseViewHolder {
    private final IContentData mData;
    private ImageView mImageView;
    private boolean isDisplayed = false;
    private ContentActionListener mViewContentListener;

    public ProfileViewHolder(View view,
                             IContentData data,
                             LikeLogLoader likeLogLoader,
                             OnLikeLogInteractionListener clickListener,
                             ContentActionListener viewContentListener) {
        super(view, likeLogLoader, clickListener);
        mData = data;
        mViewContentListener = viewContentListener;
    }

    /**
     * This form leaves the loader and the action listener null, so likes never load and like or
     * dislike taps only animate unless setViewContentListener is called.
     */
    public ProfileViewHolder(View view, CurrentContentDataListener listener, IContentData data) {
        super(view, listener);
        mData = data;
    }

    @Override
    public void initView(final Context context, final int position) {
        // Stored before startLoadLikes below, because the base builds the like adapter with this
        // context.
        mContext = context;
        mImageView = (ImageView) itemView.findViewById(R.id.image_view);
        TextView textView = (TextView) itemView.findViewById(R.id.name_view);
        if (textView != null) {
            textView.setText(mData.getText());
        }
        final Uri link = Uri.parse(mData.getUrl());
        Log.d("ViewHolder", "Init view: "
                + mData.getId()
                + " at position " + position);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarVideo);
        // The image and likes load only while isDisplayed is false.
        if (!isDisplayed) {
            Log.d("ViewHolder", "Start load image: "
                    + link
                    + " at position " + position);
            Picasso.with(context).load(link)
                    .into(mImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.d("ViewHolder", "End load image: "
                                    + link
                                    + " at position " + position);
                            // Once the image arrives the spinner is hidden and the image view
                            // shown.
                            progressBar.setVisibility(View.GONE);
                            mImageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            // On a failed load the spinner stays visible and the image view is
                            // left as it was.
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    });

            startLoadLikes(mData);
        }


        // The counter is optional in the layout, and the toggle panel is only wired when it is
        // present.
        TextView likeCounter = (TextView) itemView.findViewById(R.id.likeCounter);
        if (likeCounter != null) {
            likeCounter.setText(String.valueOf(mData.getCountLikes()));
            setTogglePanel();
        }


        if (mData.isNeedActionsButtons()) {
            final ImageView likeButton = (ImageView) itemView.findViewById(R.id.like);
            final ImageView dislikeButton = (ImageView) itemView.findViewById(R.id.dislike);
            // Each button gets the other as its opposite, so tapping like hides dislike and the
            // reverse; runAction comes after super, so the animation starts before the action is
            // sent.
            likeButton.setOnClickListener(new LikeButtonClickListener(context, mViewContentListener, ContentActionListener.Action.LIKE, dislikeButton) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    runAction(mData);
                }
            });
            dislikeButton.setOnClickListener(new LikeButtonClickListener(context, mViewContentListener, ContentActionListener.Action.DISLIKE, likeButton) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    runAction(mData);
                }
            });
        } else {
            // Without action buttons, the actions row is hidden and the like panel is shown, even
            // if the base hid it for a missing loader.
            View likeActions = itemView.findViewById(R.id.likeActions);
            if (likeActions != null)
                likeActions.setVisibility(View.GONE);
            View likePanel = itemView.findViewById(R.id.likePanel);
            if (likePanel != null)
                likePanel.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void displayContent() {
        // mImageView is assigned in initView, so initView must run before this.
        mImageView.setVisibility(View.VISIBLE);
        if (mViewContentListener != null) {
            mViewContentListener.onViewContent(mData, "Profile");
        }
    }

    private void setDisplayed() {
        isDisplayed = true;
    }

    @Override
    public void clear() {
        // Clearing the drawable releases the loaded image when the row is recycled.
        recycleDefaultImage(mImageView);
    }

    private void recycleDefaultImage(ImageView mImageView) {
        mImageView.setImageDrawable(null);
    }


    /**
     * Supplies the action listener the second constructor does not take, so like and dislike taps
     * and displayContent reach it.
     */
    public void setViewContentListener(ContentActionListener viewContentListener) {
        mViewContentListener = viewContentListener;
    }

    public void setCurrentContent() {
        setCurrentContent(mData);
    }
}
