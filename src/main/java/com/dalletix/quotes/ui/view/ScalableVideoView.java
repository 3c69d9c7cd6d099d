package com.dalletix.quotes.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * Player view that keeps the video's width to height ratio: its height follows from the width it
 * is given.
 */
public class ScalableVideoView extends SimpleExoPlayerView {

    /**
     * Width divided by height; 0 until set, which leaves measuring to the parent class.
     */
    private float mAspectRatio = 0;

    public ScalableVideoView(Context context) {
        super(context);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * ratio is width / height, e.g. 1.7777 for a 1280 x 720 video.
     */
    public void setAspectVideoRatio(float ratio) {
        mAspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = Math.round(width / mAspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
