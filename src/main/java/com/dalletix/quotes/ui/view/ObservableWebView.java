package com.dalletix.quotes.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    private int mMinDistance = 0;

    public OnBottomReachedListener mOnBottomReachedListener = null;

    public interface OnBottomReachedListener {
        void onBottomReached(View view);
    }

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener, int minDistance) {
        mOnBottomReachedListener = listener;
        mMinDistance = minDistance;
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {


        // Space left below the viewport, with the content height scaled to pixels: for example,
        // 1000 * 2 - (800 + 1150) = 50 fires when minDistance is 50. It fires again on each scroll
        // while within that distance.
        if (mOnBottomReachedListener != null && getContentHeight() * getScale() - (getHeight() + t) <= mMinDistance) {
            mOnBottomReachedListener.onBottomReached(this);
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }
}
