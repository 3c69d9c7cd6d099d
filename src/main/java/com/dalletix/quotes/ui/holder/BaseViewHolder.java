/*
 * Base holder for content rows that may show a like log. One constructor keeps only a listener to
 * report the current content; the other wires the like-log list, progress bar and loader, and
 * hides the like panel when the loader is null. startLoadLikes passes this holder to the loader as
 * receiver, which later calls onLikeLoaded to install a list adapter and hide the progress bar.
 * setTogglePanel expands and collapses the like list, and LikeButtonClickListener animates a
 * pressed button, hides its opposite and lets subclasses dispatch like or dislike through
 * runAction.
 */
package com.dalletix.quotes.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalletix.quotes.R;
import com.dalletix.quotes.adapter.LikeLogViewAdapter;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.models.LikeLog;
import com.dalletix.quotes.ui.activity.OnLikeLogInteractionListener;
import com.dalletix.quotes.ui.activity.base.ContentActionListener;
import com.dalletix.quotes.ui.activity.base.CurrentContentDataListener;
import com.dalletix.quotes.ui.animation.LikeBounceInterpolator;
import com.dalletix.quotes.ui.fragment.LikeLogLoader;
import com.dalletix.quotes.ui.fragment.LikeLogReceiver;

import java.util.List;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements LikeLogReceiver {

    /**
     * Set by subclasses before likes arrive, because onLikeLoaded builds its adapter with this
     * context.
     */
    protected Context mContext;
    private RecyclerView likeLogListView;
    private ProgressBar likeProgressBar;
    private LikeLogLoader mLikeLoader;
    private CurrentContentDataListener mCurrentContentListener;
    private OnLikeLogInteractionListener mLikeLogClickListener;

    /**
     * With this constructor the loader stays null, so startLoadLikes does nothing and the like
     * views are never looked up.
     */
    BaseViewHolder(View itemView, CurrentContentDataListener mListener) {
        super(itemView);
        mCurrentContentListener = mListener;
    }

    BaseViewHolder(View itemView,
                   LikeLogLoader loader,
                   OnLikeLogInteractionListener clickListener) {
        super(itemView);
        mLikeLoader = loader;
        likeLogListView = (RecyclerView) itemView.findViewById(R.id.likeLog);
        likeProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBarLikes);

        // Without a loader no likes will load, so the spinner and panel are hidden; the progress
        // bar must exist in the layout since only the panel lookup is null-checked.
        if (loader == null) {
            View panel = itemView.findViewById(R.id.likePanel);
            likeProgressBar.setVisibility(View.GONE);
            if (panel != null)
                panel.setVisibility(View.GONE);
        }
        mLikeLogClickListener = clickListener;
    }

    void setCurrentContent(IContentData data) {
        if (mCurrentContentListener != null) {
            mCurrentContentListener.setCurrentContentData(data);
        }
    }

    /**
     * Each delivery builds a new adapter and replaces any earlier one on the list.
     */
    @Override
    public void onLikeLoaded(List<LikeLog> likes) {
        LikeLogViewAdapter adapter = new LikeLogViewAdapter(mContext, likes, mLikeLogClickListener);
        likeLogListView.setAdapter(adapter);
        likeProgressBar.setVisibility(View.GONE);
    }

    void startLoadLikes(IContentData data) {
        if (mLikeLoader != null) {
            mLikeLoader.loadLikeLog(this, data.getId());
        }
    }

    /**
     * Every call installs a new listener whose state starts as collapsed, so the first click after
     * it always shows the like list whatever its current visibility.
     */
    void setTogglePanel() {
        final ImageView toggleButton = (ImageView) itemView.findViewById(R.id.toggleButton);
        View togglePanel = itemView.findViewById(R.id.togglePanel);
        togglePanel.setOnClickListener(new View.OnClickListener() {
            private boolean currentState = false;

            @Override
            public void onClick(View v) {
                if (!currentState) {
                    itemView.findViewById(R.id.likeLogList).setVisibility(View.VISIBLE);
                    toggleButton.setImageResource(R.drawable.ic_up);
                } else {
                    itemView.findViewById(R.id.likeLogList).setVisibility(View.GONE);
                    toggleButton.setImageResource(R.drawable.ic_down);
                }
                currentState = !currentState;
            }
        });
    }

    public abstract void displayContent();

    public abstract void clear();

    public abstract void initView(Context context, int position);

    /**
     * Subclasses override onClick, call super for the animation and hiding, then call runAction
     * with their data.
     */
    public abstract class LikeButtonClickListener implements View.OnClickListener {
        private ContentActionListener mContentActionListener;
        private ContentActionListener.Action action;
        private Context mContext;
        private final View opposite;

        LikeButtonClickListener(Context context,
                                ContentActionListener viewContentListener,
                                ContentActionListener.Action action,
                                View opposite) {
            this.action = action;
            this.opposite = opposite;
            mContentActionListener = viewContentListener;
            mContext = context;
        }

        @Override
        public void onClick(View v) {
            animate(v);
            resetOpposite();
        }

        private void resetOpposite() {
            this.opposite.setVisibility(View.GONE);
        }

        /**
         * Returns without a call when data or the listener is null; any action other than LIKE or
         * DISLIKE falls through the switch with no call.
         */
        void runAction(IContentData data) {
            if (data == null || mContentActionListener == null)
                return;
            switch (action) {
                case LIKE: {
                    mContentActionListener.onLikeContent(data);
                    break;
                }
                case DISLIKE: {
                    mContentActionListener.onDislikeContent(data);
                    break;
                }
            }
        }

        private void animate(final View v) {
            Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
            myAnim.setInterpolator(new LikeBounceInterpolator(0.2, 30));
            myAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The pressed button is made fully opaque as its bounce starts.
                    v.setAlpha(1.0f);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            v.startAnimation(myAnim);
        }
    }
}
