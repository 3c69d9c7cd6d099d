/*
 * A text view that counts its displayed integer from the last value to a new one over 500 ms,
 * highlighting the text while the count rises.
 */
package com.dalletix.quotes.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AnimatedTextView extends AppCompatTextView
{
    /**
     * The last value written to the text. It is updated every frame, so a setValue call made
     * mid-animation starts counting from the number currently shown.
     */
    private int initialValue = 0;

    public AnimatedTextView(Context context)
    {
        super(context);
    }

    public AnimatedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AnimatedTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setValue(final int finalValue)
    {
        final ValueAnimator animator = ValueAnimator.ofInt(initialValue, finalValue);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

                // Rising counts get the highlight color, while falling or equal ones stay black;
                // for example, 10 to 25 is highlighted and 25 to 10 is not.
                setTextColor(initialValue < finalValue ? Color.parseColor("#FFCC00") : Color.BLACK);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                setTextColor(Color.BLACK);
                initialValue = finalValue;
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        animator.addUpdateListener(animation ->
        {
            final String value = animation.getAnimatedValue().toString();
            // Parsed back from the animated value's string so that initialValue tracks each frame.
            initialValue = Integer.parseInt(value);
            setText(value);
        });
        animator.start();
    }
}
