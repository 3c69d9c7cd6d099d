package com.dalletix.quotes.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery drawn across the view's width, with its terminal on the right and its body filled
 * from the left to the level, a percentage from 0 to 100.
 */
public class BatteryView extends View {

    private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mLevel = 0;

    public BatteryView(Context context) {
        super(context);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setColor(Color.WHITE);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.WHITE);
    }

    /**
     * Values outside 0..100 are drawn as empty or full.
     */
    public void setLevel(int level) {
        mLevel = Math.max(0, Math.min(100, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }

        float stroke = Math.max(1f, height / 10f);
        float terminalWidth = width / 10f;
        float bodyRight = left + width - terminalWidth;
        float radius = stroke;
        mOutlinePaint.setStrokeWidth(stroke);

        // Body outline, inset by half the stroke so it stays inside the view.
        mRect.set(left + stroke / 2, top + stroke / 2, bodyRight - stroke / 2, top + height - stroke / 2);
        canvas.drawRoundRect(mRect, radius, radius, mOutlinePaint);

        // Terminal: a third of the height, centred.
        mRect.set(bodyRight, top + height / 3, left + width, top + height * 2 / 3);
        canvas.drawRect(mRect, mFillPaint);

        // Charge, inside the outline with a gap of one stroke.
        float innerLeft = left + stroke * 2;
        float innerRight = bodyRight - stroke * 2;
        if (mLevel > 0 && innerRight > innerLeft) {
            float fillRight = innerLeft + (innerRight - innerLeft) * mLevel / 100f;
            mRect.set(innerLeft, top + stroke * 2, fillRight, top + height - stroke * 2);
            canvas.drawRect(mRect, mFillPaint);
        }
    }
}
