/*
 * Binds one image or video item into a list cell and plays videos inline. initView must run first,
 * because it stores the context and finds the image and video views. It loads a blurred background
 * and a foreground picture with Picasso, fills the like counter and wires the like and dislike
 * buttons. displayContent then builds a muted, looping ExoPlayer, but only for VIDEO items. When
 * that player first reaches the ready state, it reports a view to the listener and sets
 * isDisplayed, so later initView calls skip reloading the pictures. clear releases the player.
 */
package com.dalletix.quotes.ui.holder;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.models.ContentType;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.ui.activity.OnLikeLogInteractionListener;
import com.dalletix.quotes.ui.activity.base.ContentActionListener;
import com.dalletix.quotes.ui.activity.base.CurrentContentDataListener;
import com.dalletix.quotes.ui.fragment.LikeLogLoader;
import com.dalletix.quotes.ui.view.ScalableVideoView;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class VideoViewHolder extends BaseViewHolder {
    /**
     * One meter is shared by every holder and used in two places: by adaptive track selection and
     * by the data source factory, so both work from the same bandwidth estimate.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * The first constructor casts its IContentData to ContentData, so any other implementation
     * fails there with a ClassCastException.
     */
    private final ContentData mData;
    private SimpleExoPlayer exoPlayer;
    private ImageView mImageView;
    private ScalableVideoView mVideoView;
    /**
     * Stays null when the second constructor is used; the ready-state callback checks for null
     * before reporting a view.
     */
    private ContentActionListener mViewContentListener;
    /**
     * Read only when displayContent prepares the player, so setAutoPlay has to be called before
     * that to have any effect.
     */
    private boolean mAutoPlay = true;
    /**
     * Becomes true only after the player reaches STATE_READY. From then on initView leaves the
     * pictures that are already shown in place.
     */
    private boolean isDisplayed = false;

    public VideoViewHolder(View view,
                           IContentData data,
                           LikeLogLoader mLikeLogLoader,
                           OnLikeLogInteractionListener mLikeLogInteractionListener,
                           ContentActionListener mViewContentListener) {
        super(view, mLikeLogLoader, mLikeLogInteractionListener);
        this.mData = (ContentData) data;
        this.mViewContentListener = mViewContentListener;
    }

    public VideoViewHolder(View view,
                           CurrentContentDataListener currentContentDataListener,
                           ContentData contentData) {
        super(view, currentContentDataListener);
        this.mData = contentData;
    }

    @Override
    public void initView(final Context context, final int position) {
        mContext = context;

        mImageView = (ImageView) itemView.findViewById(R.id.image_view);
        ImageView blurImageView = (ImageView) itemView.findViewById(R.id.blur_image_view);
        mVideoView = (ScalableVideoView) itemView.findViewById(R.id.video_view);

        // The ratio is computed in float, so 1280 by 720 gives about 1.78. A height of 0 gives
        // Infinity or NaN rather than an exception.
        mVideoView.setAspectVideoRatio((float) mData.width / mData.height);

        // Link for image or preview
        Uri link = null;
        // Images load their own URL, and videos load their preview still so the cell shows a
        // picture before playback starts. Any other type leaves link null.
        switch (mData.getType()) {
            case IMAGE:
                link = Uri.parse(mData.getUrl());
                break;
            case VIDEO:
                link = Uri.parse(mData.getPreview());
                break;
        }

        Log.d("ViewHolder", "Init view: " + mData.getId() + " at position " + position);

        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarVideo);

        if (!isDisplayed) {
            Log.d("ViewHolder", "Start load image: " + link + " at position " + position);

            // Only images are center-cropped; video previews keep the scale type set in the
            // layout.
            if (mData.getType() == ContentType.IMAGE) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // A blurred copy of the same picture fills the background view behind the foreground
            // one.
            Picasso.with(context).load(link).transform(new BlurTransformation(context)).into(blurImageView);
            // The anonymous callback can only capture a final variable, and link is reassigned in
            // the switch above.
            final Uri finalLink = link;
            Picasso.with(context).load(link).into(mImageView, new Callback() {
                @Override
                public void onSuccess() {
                    Log.d("ViewHolder", "End load image: " +
                            finalLink + " at position " + position);
                    mImageView.setVisibility(View.VISIBLE);
                    // The progress bar is hidden only once the foreground picture has loaded.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    // On a failed load the spinner stays visible, and nothing retries the load.
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        TextView likeCounter = (TextView) itemView.findViewById(R.id.likeCounter);
        // Not every layout has a like counter, so the toggle panel is set up only when the counter
        // exists.
        if (likeCounter != null) {
            likeCounter.setText(String.valueOf(mData.getCountLikes()));
            setTogglePanel();
        }

        // Likes are requested whether or not the counter view is present.
        startLoadLikes(mData);

        // Set on buttons action
        if (mData.isNeedActionsButtons()) {

            ImageView mLikeButton = (ImageView) itemView.findViewById(R.id.like);
            ImageView mDislikeButton = (ImageView) itemView.findViewById(R.id.dislike);

            // Set on Like button action
            mLikeButton.setOnClickListener(new LikeButtonClickListener(context,
                    mViewContentListener, ContentActionListener.Action.LIKE, mDislikeButton) {
                @Override
                public void onClick(View v) {
                    // The base handler runs before runAction, so its handling of the tap comes
                    // first.
                    super.onClick(v);
                    runAction(VideoViewHolder.this.mData);
                }
            });

            // Set on Dislike button action
            mDislikeButton.setOnClickListener(new LikeButtonClickListener(context,
                    mViewContentListener, ContentActionListener.Action.DISLIKE, mLikeButton) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    runAction(VideoViewHolder.this.mData);
                }
            });
        } else {
            // Without action buttons, the buttons are hidden and the passive like panel is shown.
            // Either view may be missing from the layout.
            View likeActions = itemView.findViewById(R.id.likeActions);
            if (likeActions != null) {
                likeActions.setVisibility(View.GONE);
            }

            View likePanel = itemView.findViewById(R.id.likePanel);
            if (likePanel != null) {
                likePanel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void displayContent() {
        // Images have nothing more to do here; only the VIDEO branch creates a player.
        String link = mData.getUrl();

        if (mData.getType() == ContentType.VIDEO) {
            mVideoView.setUseController(false);

            exoPlayer = newSimpleExoPlayer();
            // REPEAT_MODE_ALL loops the clip with no end.
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

            mVideoView.setPlayer(exoPlayer);
            mVideoView.setVisibility(View.VISIBLE);
            // The preview image stays visible together with the video view.
            mImageView.setVisibility(View.VISIBLE);

            MediaSource videoSource = newVideoSource(link);

            exoPlayer.addListener(new Player.EventListener() {
                // Each player gets its own flag, so the view is reported once per player and not
                // each time a loop passes through READY again.
                private boolean notView = true;

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups,
                                            TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The first READY state means the first frame can be shown, which is when the
                    // view is reported and isDisplayed is set.
                    if (playbackState == Player.STATE_READY && notView) {
                        if (mViewContentListener != null) {
                            mViewContentListener.onViewContent(mData, "Video");
                        }

                        notView = false;

                        setDisplayed();
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPositionDiscontinuity() {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }
            });

            // Prepares the source and then starts or holds playback according to mAutoPlay. Volume
            // 0 keeps the clip muted.
            exoPlayer.prepare(videoSource);
            exoPlayer.setPlayWhenReady(mAutoPlay);
            exoPlayer.setVolume(0f);
        }
    }

    private void setDisplayed() {
        isDisplayed = true;
    }

    /**
     * Builds a player with adaptive track selection driven by the shared bandwidth meter, default
     * buffering and default renderers.
     */
    private SimpleExoPlayer newSimpleExoPlayer() {
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(BANDWIDTH_METER));

        DefaultLoadControl loadControl = new DefaultLoadControl();

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(mContext, null);

        return ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
    }

    private MediaSource newVideoSource(String link) {
        // The user agent is built from the context plus a fixed application label.
        String userAgent = Util.getUserAgent(mContext, "Likets App");

        // The cast means the application class must be LiketsApp; any other application type fails
        // here.
        DataSource.Factory dataSourceFactory =
                ((LiketsApp) mContext.getApplicationContext())
                        .buildDataSourceFactory(mContext, userAgent, BANDWIDTH_METER);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The two nulls pass no event handler and no event listener, so load errors are not
        // reported through this source.
        return new ExtractorMediaSource(Uri.parse(link), dataSourceFactory, extractorsFactory, null, null);
    }

    @Override
    public void clear() {
        // Image items never create a player, so exoPlayer may still be null here.
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }

    /**
     * Valid only after displayContent has built a player, which it does for video items alone.
     */
    public void start() {
        exoPlayer.setPlayWhenReady(true);
    }

    public void setViewContentListener(ContentActionListener mViewContentListener) {
        this.mViewContentListener = mViewContentListener;
    }

    public void setAutoPlay(boolean mAutoPlay) {
        this.mAutoPlay = mAutoPlay;
    }

    public void setCurrentContent() {
        // Passes this holder's own item to the base class overload.
        setCurrentContent(mData);
    }

}
