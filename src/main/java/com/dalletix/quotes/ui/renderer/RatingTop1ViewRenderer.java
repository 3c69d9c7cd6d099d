/*
 * Binds a rating entry to the first-place card: name, the score from getRatingResult, the photo
 * and a click handler that passes the entry to the list listener. createViewHolder and bindView
 * both test whether the rating type is the photo type, so the inflated layout and the image
 * treatment always match: a circle-cropped avatar for other types, a square crop for photos.
 */
package com.dalletix.quotes.ui.renderer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.RatingInterface;
import com.dalletix.quotes.ui.fragment.RatingFragment;
import com.dalletix.quotes.ui.holder.RatingTop1ViewHolder;
import com.dalletix.quotes.ui.view.CircleTransformation;
import com.dalletix.quotes.ui.view.ViewRenderer;

import jp.wasabeef.picasso.transformations.CropSquareTransformation;

/**
 * Renders the first-place entry. Layout and image treatment switch on the photo rating type.
 */
public class RatingTop1ViewRenderer  extends ViewRenderer<RatingInterface, RatingTop1ViewHolder, RatingFragment.OnListFragmentInteractionListener> {

    public RatingTop1ViewRenderer(int type, Context context, int ratingType) {
        super(type, context, ratingType);
    }

    @Override
    public void bindView(RatingInterface model, RatingTop1ViewHolder holder, RatingFragment.OnListFragmentInteractionListener listener) {
        // Stored on the holder so the click handler reads it when clicked.
        holder.mItem = model;
        holder.mNameView.setText(model.getDisplayName());

        int result = getRatingResult(model);

        holder.mReward.setText(String.valueOf(result));

        // Only a non-null URL starts a load; the placeholder shows until Picasso delivers the
        // transformed image.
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

        // The handler reads holder.mItem at click time, so it reports whichever model was bound to
        // this holder last.
        holder.mView.setOnClickListener(view -> {
            if (listener != null) listener.onListFragmentInteraction(holder.mItem);
        });
    }

    @Override
    public RatingTop1ViewHolder createViewHolder(ViewGroup parent) {
        // The layout must match the image branch in bindView: the photo rating type pairs the photos
        // layout with square crops.
        View itemView = LayoutInflater.from(getContext()).inflate(getRatingType() != RatingFragment.TYPE_PHOTOS ?
                R.layout.rating_top1 : R.layout.rating_top1_photos, parent, false);
        return new RatingTop1ViewHolder(itemView);
    }

}
