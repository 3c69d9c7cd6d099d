/*
 * Builds one page view per IContentData in a list that the caller owns, using either a profile
 * layout or a video layout. Each page keeps its view holder as the view tag, so destroyItem can
 * clear the holder when the page leaves. When a page becomes the primary page, its like and heart
 * counts are marked read through the badge listener, its video is set to play, and the video that
 * was playing before is paused. The loader and listener setters must be called before pages are
 * created, because initContent hands the current field values to each new holder.
 */
package com.dalletix.quotes.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalletix.quotes.R;
import com.dalletix.quotes.models.ContentType;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.ui.activity.OnLikeLogInteractionListener;
import com.dalletix.quotes.ui.activity.base.BadgeActionsListener;
import com.dalletix.quotes.ui.activity.base.ContentActionListener;
import com.dalletix.quotes.ui.fragment.LikeLogLoader;
import com.dalletix.quotes.ui.holder.BaseViewHolder;
import com.dalletix.quotes.ui.holder.ProfileViewHolder;
import com.dalletix.quotes.ui.holder.VideoViewHolder;
import com.dalletix.quotes.ui.view.ScalableVideoView;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to the list appear after a
     * notifyDataSetChanged call.
     */
    private List<IContentData> items;

    private final LayoutInflater layoutInflater;
    private Context mContext;
    private BadgeActionsListener mBadgeActionsListener;
    private OnLikeLogInteractionListener mOnLikeLogInteractionListener;
    /**
     * The video last set to play, kept so it can be paused when a different page becomes primary.
     */
    private ScalableVideoView mPreviousVideoView;
    private LikeLogLoader mLikeLogLoader;
    private ContentActionListener mContentActionListener;

    public ViewPagerAdapter(Context context, List<IContentData> items, OnLikeLogInteractionListener iLikeLogInteractionListener) {
        mContext = context;
        this.items = items;
        layoutInflater = LayoutInflater.from(mContext);
        mOnLikeLogInteractionListener = iLikeLogInteractionListener;
    }

    public void setBadgeActionsListener(BadgeActionsListener listener) {
        mBadgeActionsListener = listener;
    }

    public void setLikeLogLoader(LikeLogLoader mLikeLogLoader) {
        this.mLikeLogLoader = mLikeLogLoader;
    }

    public void setContentActionListener(ContentActionListener mContentActionListener) {
        this.mContentActionListener = mContentActionListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call inflates and fills a new view, and no views are reused between positions.
        IContentData content = items.get(position);
        View pageView = initContent(content, container);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((BaseViewHolder) view.getTag()).clear();
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The page key object is the view itself, as returned by instantiateItem.
        return view == obj;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager can call this many times for the same position, so markRead may be sent more
        // than once for one item.
        IContentData content = getItemByPosition(position);
        if (mBadgeActionsListener != null) {
            // The badge count is the sum of both counters, so 2 hearts and 3 likes give
            // markRead(5, content); nothing is sent when both are zero.
            if (content.getHeartCounter() > 0 || content.getLikesCounter() > 0) {
                int badgeCounter = content.getHeartCounter() + content.getLikesCounter();
                mBadgeActionsListener.markRead(badgeCounter, content);
            }
        }
        View view = (View) object;
        // Profile pages can lack a video_view, in which case the lookup returns null and video
        // handling is skipped.
        ScalableVideoView videoView = (ScalableVideoView) view.findViewById(R.id.video_view);
        if (videoView != null && videoView.getPlayer() != null) {
            videoView.getPlayer().setPlayWhenReady(true);
            // The equals check stops the adapter from pausing the video it has just started when
            // the same page is reported as primary again.
            if (mPreviousVideoView != null && !mPreviousVideoView.equals(videoView)) {
                mPreviousVideoView.getPlayer().setPlayWhenReady(false);
            }
            mPreviousVideoView = videoView;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private View initContent(IContentData iContentData, ViewGroup group) {
        View view;
        BaseViewHolder baseViewHolder;
        // The content type is compared with the ordinal of PROFILE, and every other type falls
        // through to the video layout.
        if (iContentData.getContentType() == ContentType.PROFILE.ordinal()) {
            view = layoutInflater.inflate(R.layout.profile_content_page, group, false);
            baseViewHolder = new ProfileViewHolder(view, iContentData, mLikeLogLoader, mOnLikeLogInteractionListener, mContentActionListener);
        } else {
            view = layoutInflater.inflate(R.layout.video_content_page, group, false);
            baseViewHolder = new VideoViewHolder(view,
                    iContentData, mLikeLogLoader, mOnLikeLogInteractionListener, mContentActionListener);
        }
        baseViewHolder.initView(mContext, 0);
        if (baseViewHolder instanceof VideoViewHolder) {
            ((VideoViewHolder) baseViewHolder).setAutoPlay(false);
        }
        baseViewHolder.displayContent();
        // destroyItem reads this tag back to clear the holder.
        view.setTag(baseViewHolder);
        return view;
    }

    /**
     * These methods do not change the list; they only ask the pager to refresh its pages from the
     * caller's list.
     */
    public void add(IContentData item) {
        notifyDataSetChanged();
    }

    public void addAll(List<IContentData> iContentDatas) {
        notifyDataSetChanged();
    }

    public void remove(int position) {
        notifyDataSetChanged();
    }

    public IContentData getItemByPosition(int position) {
        return items.get(position);
    }

    public void displayContent(int mLastPosition) {
    }
}
