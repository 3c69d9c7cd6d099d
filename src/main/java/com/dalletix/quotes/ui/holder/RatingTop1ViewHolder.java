/*
 * Holds the avatar, display name and reward views of a top rating row as public fields for an
 * adapter to fill; mItem is assigned by that caller, and toString appends the shown name for
 * logging.
 */
package com.dalletix.quotes.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalletix.quotes.R;
import com.dalletix.quotes.models.RatingInterface;

public class RatingTop1ViewHolder extends RecyclerView.ViewHolder  {
    public final View mView;
    public RatingInterface mItem;
    public final ImageView mAvatar;
    public final TextView mNameView;
    public final TextView mReward;

    public RatingTop1ViewHolder(View view) {
        super(view);
        mView = view;
        mAvatar = (ImageView) view.findViewById(R.id.avatar);
        mNameView = (TextView) view.findViewById(R.id.displayName);
        mReward = (TextView) view.findViewById(R.id.reward);
    }

    @Override
    public String toString() {
        return super.toString() + " '" + mNameView.getText() + "'";
    }
}
