/*
 * Caches the views of one rating row that also shows a place number, next to the avatar, name and
 * reward. An adapter binding the row reuses these fields and sets mItem to the entry it shows.
 */
package com.dalletix.quotes.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalletix.quotes.R;
import com.dalletix.quotes.models.RatingInterface;

public class RatingTop4ViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final ImageView mAvatar;
    public final TextView mNameView;
    public final TextView mReward;
    public final TextView mIdPlace;
    public RatingInterface mItem;

    public RatingTop4ViewHolder(View view) {
        super(view);
        mView = view;
        // The place number text is found under the id postiono.
        mIdPlace = (TextView) view.findViewById(R.id.postiono);
        mAvatar = (ImageView) view.findViewById(R.id.avatar);
        mNameView = (TextView) view.findViewById(R.id.displayName);
        mReward = (TextView) view.findViewById(R.id.reward);
    }

    @Override
    public String toString() {
        // Adds the shown name to the default description so logged holders can be told apart.
        return super.toString() + " '" + mNameView.getText() + "'";
    }
}
