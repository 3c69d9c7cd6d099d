/*
 * Binds the second- and third-place entries to their cards: name, score, medal, photo and a click
 * handler that passes the entry to the list listener. Place 3 gets the third medal and, outside
 * the photo type, a 48 pixel right margin; any other place gets the second medal and a 48 pixel
 * left margin, which pushes the two cards apart. Under the photo type the margins stay as the
 * photos layout inflated them. The image is a circle-cropped avatar or, for photos, a square crop.
 */
package com.dalletix.quotes.ui.renderer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.RatingInterface;
import com.dalletix.quotes.ui.fragment.RatingFragment;
import com.dalletix.quotes.ui.holder.RatingTop23ViewHolder;
import com.dalletix.quotes.ui.view.CircleTransformation;
import com.dalletix.quotes.ui.view.ViewRenderer;

import jp.wasabeef.picasso.transformations.CropSquareTransformation;

/**
 * Renders the second and third places, each with its medal.
 */
public class RatingTop23ViewRenderer extends ViewRenderer<RatingInterface, RatingTop23ViewHolder, RatingFragment.OnListFragmentInteractionListener> {

    public RatingTop23ViewRenderer(int type, Context context, int ratingType) {
        super(type, context, ratingType);
    }

    @Override
    public void bindView(RatingInterface model, RatingTop23ViewHolder holder, RatingFragment.OnListFragmentInteractionListener listener) {

        holder.mItem = model;
        holder.mNameView.setText(model.getDisplayName());

        int result = getRatingResult(model);

        holder.mReward.setText(String.valueOf(result));
        // The cast works only while the card sits in a grid-managed list; other layout params
        // would throw ClassCastException here.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams)holder.mView.getLayoutParams();

        // Only place 3 is tested, so place 2 and any other value take the second-place branch.
        if(model.getPlace() == 3) {
            if(getRatingType() != RatingFragment.TYPE_PHOTOS) {
                // Margins are raw pixels, so 48 is not scaled for screen density.
                lp.setMargins(0, 0, 48, 0);
                // Setting the params again is what makes the changed margin take effect in the
                // next layout.
                holder.mView.setLayoutParams(lp);
            }
            holder.mAward.setImageResource(R.drawable.ic_medal3);
        }
        else {
            if(getRatingType() != RatingFragment.TYPE_PHOTOS) {
                lp.setMargins(48, 0, 0, 0);
                holder.mView.setLayoutParams(lp);
            }
            // A recycled view may have shown place 3.
            holder.mAward.setImageResource(R.drawable.ic_medal2);
        }

        // With no photo URL a pending load is cancelled and the placeholder shown.
        if(model.getPhotoUrl() != null) {
            if(getRatingType() != RatingFragment.TYPE_PHOTOS) {
                Drawable placeholderDrawable = ContextCompat.getDrawable(getContext(), R.drawable.avatar);
                Picasso.with(getContext()).load(model.getPhotoUrl()).placeholder(placeholderDrawable).transform(new CircleTransformation()).into(holder.mAvatar);
            }
            else {
                Drawable placeholderDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_image_placeholder);
                Picasso.with(getContext()).load(model.getPhotoUrl()).placeholder(placeholderDrawable).transform(new CropSquareTransformation()).into(holder.mAvatar);
            }
        }
        else {
            // Without the cancel, a load started for the entry this holder showed before could
            // finish later and replace the placeholder.
            Picasso.with(getContext()).cancelRequest(holder.mAvatar);
            holder.mAvatar.setImageResource(getRatingType() != RatingFragment.TYPE_PHOTOS ? R.drawable.avatar : R.drawable.ic_image_placeholder);
        }

        // The handler reads holder.mItem at click time, so it reports the model bound most
        // recently.
        holder.mView.setOnClickListener(view -> {
            if (listener != null) listener.onListFragmentInteraction(holder.mItem);
        });
    }

    @Override
    public RatingTop23ViewHolder createViewHolder(ViewGroup parent) {
        // Must agree with the photo-type checks in bindView, which decide margins and crop for this
        // layout.
        View itemView = LayoutInflater.from(getContext()).inflate(getRatingType() != RatingFragment.TYPE_PHOTOS ?
                R.layout.rating_top23 : R.layout.rating_top23_photos, parent, false);
        return new RatingTop23ViewHolder(itemView);
    }

}
