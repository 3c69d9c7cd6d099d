// Small working replacement for the badge view library's QBadgeView, which is not served by any
// registry this build reaches. It draws the number in a red circle at the top right corner of the
// bound view: a view group gets the badge as its last child, any other view is first wrapped in a
// FrameLayout that takes its place. The badge is hidden (GONE) while the number is 0.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeNumber;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(toPx(TypedValue.COMPLEX_UNIT_SP, 11));
        offsetX = toPx(TypedValue.COMPLEX_UNIT_DIP, 1);
        offsetY = offsetX;
        setVisibility(GONE);
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        setVisibility(badgeNumber == 0 ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? toPx(TypedValue.COMPLEX_UNIT_SP, size) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? toPx(TypedValue.COMPLEX_UNIT_DIP, offsetX) : offsetX;
        this.offsetY = isDpValue ? toPx(TypedValue.COMPLEX_UNIT_DIP, offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (targetView instanceof ViewGroup) {
            ((ViewGroup) targetView).addView(this, matchParent);
        } else {
            ViewGroup parent = (ViewGroup) targetView.getParent();
            int index = parent.indexOfChild(targetView);
            ViewGroup.LayoutParams targetParams = targetView.getLayoutParams();
            parent.removeView(targetView);
            FrameLayout container = new FrameLayout(getContext());
            container.addView(targetView, matchParent);
            container.addView(this, matchParent);
            parent.addView(container, index, targetParams);
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub draws the number exactly as stored, so a negative number shows a minus sign
        // and a large one all its digits, unlike QBadgeView, which draws a plain dot for a
        // negative number and "99+" above 99 unless set to exact mode.
        String text = String.valueOf(badgeNumber);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float radius = Math.max(textHeight, textPaint.measureText(text)) / 2 + textHeight / 6;
        float centerX = getWidth() - offsetX - radius;
        float centerY = offsetY + radius;
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        canvas.drawText(text, centerX, centerY - (metrics.ascent + metrics.descent) / 2, textPaint);
    }

    private float toPx(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }
}
