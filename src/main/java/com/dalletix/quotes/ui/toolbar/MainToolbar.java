/*
 * A Toolbar subclass that drives child views looked up by id. The visibility setters show or hide
 * the avatar, the winner button, and either the reward area or the title area. setTitle switches
 * to the title area and sets its text. setRewardValue feeds an animated score and a battery level.
 * Two setters attach click callbacks. Each call searches the children at call time, so the child
 * layout must already be present.
 */
package com.dalletix.quotes.ui.toolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalletix.quotes.R;
import com.dalletix.quotes.ui.view.AnimatedTextView;
import com.dalletix.quotes.ui.view.BatteryView;

public class MainToolbar extends Toolbar
{
    /**
     * Read when the winners button is clicked, not when it is set, so a later setter call
     * redirects the clicks.
     */
    private WinnerButtonClickListener mWinnerButtonClickListener;
    private BicoinClickListener mBicoinClickListener;

    public MainToolbar(Context context)
    {
        super(context);
    }

    public MainToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MainToolbar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setShowAvatar(final boolean visible)
    {
        final View view = findViewById(R.id.avatar);
        if (view != null)
        {
            visibility(view, visible);
        }
    }

    public void setShowWinnerButton(final boolean visible)
    {
        final View view = findViewById(R.id.win);
        if (view != null)
        {
            visibility(view, visible);
        }
    }

    /**
     * Reward and title are mutually exclusive: true shows the reward and hides the title, and
     * false does the reverse.
     */
    public void setShowReward(final boolean visible)
    {
        final View reward = findViewById(R.id.reward);
        if (reward != null)
        {
            visibility(reward, visible);
        }
        final View title = findViewById(R.id.title);
        if (title != null)
        {
            visibility(title, !visible);
        }
    }

    public void setTitle(final String title)
    {
        final View reward = findViewById(R.id.reward);
        if (reward != null)
        {
            visibility(reward, false);
        }
        final View titleView = findViewById(R.id.title);
        if (titleView != null)
        {
            visibility(titleView, true);
        }
        ((TextView)findViewById(R.id.textTitle)).setText(title);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    private void visibility(final View view, final boolean visible)
    {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * currentValue animates the score text from its last shown value, while maxValue goes to the
     * battery view as its level.
     */
    public void setRewardValue(final int currentValue, final int maxValue)
    {
        ((AnimatedTextView)findViewById(R.id.score)).setValue(currentValue);
        ((BatteryView)findViewById(R.id.battery)).setLevel(maxValue);
    }

    public void setWinnerButtonClickListener(WinnerButtonClickListener listener)
    {
        mWinnerButtonClickListener = listener;

        Button winnerButton = findViewById(R.id.winners);
        winnerButton.setOnClickListener(view -> mWinnerButtonClickListener.onClickWinnerButton(view));
    }

    public void setBicoinClickListener(BicoinClickListener listener)
    {
        mBicoinClickListener = listener;

        final View view = findViewById(R.id.reward);
        view.setOnClickListener(v -> mBicoinClickListener.onBicoinClick(v));
    }
}
