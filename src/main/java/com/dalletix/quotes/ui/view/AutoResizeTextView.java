/*
 * Shrinks the text in one-pixel steps after layout until each word fits the text width and the
 * line count fits maxLines. A text change resets the size to the ceiling and a width change marks
 * the view; both set mNeedsResize. onLayout clears that flag before one search, so the relayout
 * that setTextSize asks for does not search again.
 */
package com.dalletix.quotes.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * TextView that shrinks its text size until the text fits its width: no word is wider than the
 * view, and the text takes no more than maxLines lines. The size from the layout is the largest
 * used; the smallest is 8sp.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 8;

    /**
     * Ceiling in pixels, read from the size the view was built with; the floor is 8sp in pixels,
     * e.g. 16px at a density of 2.
     */
    private float mMaxTextSize;
    private float mMinTextSize;
    private boolean mNeedsResize;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMaxTextSize = getTextSize();
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        mNeedsResize = true;
    }

    /**
     * New text starts again from the largest size; it is shrunk at the next layout.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from TextView's constructor, before init has run.
        if (mMaxTextSize > 0) {
            mNeedsResize = true;
            // Only resets when the last search shrank the text.
            if (getTextSize() != mMaxTextSize) {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height does not affect the fit, so only a width change starts a new search.
        if (w != oldw) {
            mNeedsResize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mNeedsResize) {
            mNeedsResize = false;
            // Compound padding covers padding plus any drawables, leaving the width the text wraps
            // in.
            int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
            resizeText(width);
        }
    }

    private void resizeText(int width) {
        CharSequence text = getText();
        // Zero width, e.g. before the first real layout, or empty text keeps the current size.
        if (width <= 0 || text == null || text.length() == 0) {
            return;
        }
        // A copy, so sizing trials do not change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        // Example: with a 40px ceiling and a 16.5px floor, this tries 40, 39, ..., 17, then
        // Math.max lands on 16.5. The loop stops there even if the text still does not fit.
        while (size > mMinTextSize && !fits(text, paint, size, width)) {
            size = Math.max(mMinTextSize, size - 1);
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(CharSequence text, TextPaint paint, float size, int width) {
        paint.setTextSize(size);
        // A word wider than the width fails at once; words are split on runs of whitespace.
        for (String word : text.toString().split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        // When getMaxLines is not positive, the word check alone decides.
        int maxLines = getMaxLines();
        if (maxLines > 0) {
            // Built with the view's own spacing and font padding so its line count matches the
            // view's layout; e.g. three lines with maxLines 2 fails.
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            return layout.getLineCount() <= maxLines;
        }
        return true;
    }
}
