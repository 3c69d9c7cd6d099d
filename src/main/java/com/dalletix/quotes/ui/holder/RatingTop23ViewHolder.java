/*
 * Caches the views of one rating row so an adapter can bind the row without searching the view
 * tree again. The row shows an avatar, an award image, a display name and a reward, and the binder
 * sets mItem to the entry it shows.
 */
package com.dalletix.quotes.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalletix.quotes.R;
import com.dalletix.quotes.models.RatingInterface;

public class RatingTop23ViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final ImageView mAvatar;
    public final TextView mNameView;
    public final TextView mReward;
    public RatingInterface mItem;
    /**
     * Unlike the other views this field is not final, so code outside the constructor may replace
     * it.
     */
    public ImageView mAward;

    public RatingTop23ViewHolder(View view) {
        super(view);
        mView = view;
        mAvatar = (ImageView) view.findViewById(R.id.avatar);
        mAward = (ImageView) view.findViewById(R.id.award);
        mNameView = (TextView) view.findViewById(R.id.displayName);
        mReward = (TextView) view.findViewById(R.id.reward);
    }

    @Override
    public String toString() {
        // Adds the shown name to the default description, which makes logged holders easy to tell
        // apart.
        return super.toString() + " '" + mNameView.getText() + "'";
    }
}
