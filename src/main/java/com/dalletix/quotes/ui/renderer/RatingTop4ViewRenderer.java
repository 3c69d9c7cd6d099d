/*
 * Binds a ranked entry to a row that shows its place number, name, score and photo, and passes the
 * entry to the list listener on click. Unlike the top-place renderers, it treats an empty photo
 * URL the same as a null one. Outside the photo type a missing photo still goes through Picasso,
 * loading the bundled avatar with the circle crop so it matches real photos. Under the photo type
 * a missing photo cancels any pending load and shows the image placeholder directly.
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
import com.dalletix.quotes.ui.holder.RatingTop4ViewHolder;
import com.dalletix.quotes.ui.view.CircleTransformation;
import com.dalletix.quotes.ui.view.ViewRenderer;

import jp.wasabeef.picasso.transformations.CropSquareTransformation;

public class RatingTop4ViewRenderer  extends ViewRenderer<RatingInterface, RatingTop4ViewHolder, RatingFragment.OnListFragmentInteractionListener> {

    public RatingTop4ViewRenderer(int type, Context context, int ratingType) {
        super(type, context, ratingType);
    }

    @Override
    public void bindView(RatingInterface model, RatingTop4ViewHolder holder, RatingFragment.OnListFragmentInteractionListener listener) {

        holder.mItem = model;
        // The place is converted to a string first, because setText with an int would be read as a
        // string resource id.
        holder.mIdPlace.setText(String.valueOf(model.getPlace()));
        holder.mNameView.setText(model.getDisplayName());

        int result = getRatingResult(model);

        holder.mReward.setText(String.valueOf(result));

        if(model.getPhotoUrl() == null || model.getPhotoUrl().isEmpty()) {
            // Under the photo type with no photo a pending load is cancelled and the placeholder shown.
            if(getRatingType() != RatingFragment.TYPE_PHOTOS) {
                Drawable placeholderDrawable = ContextCompat.getDrawable(getContext(), R.drawable.avatar);
                // Going through Picasso gives the bundled avatar the same circle crop, and the new
                // request replaces any load still pending for this view.
                Picasso.with(getContext()).load(R.drawable.avatar).placeholder(placeholderDrawable).transform(new CircleTransformation()).into(holder.mAvatar);
            }
            else {
                Picasso.with(getContext()).cancelRequest(holder.mAvatar);
                holder.mAvatar.setImageResource(R.drawable.ic_image_placeholder);
            }
        }
        else {
            if(getRatingType() != RatingFragment.TYPE_PHOTOS) {
                Drawable placeholderDrawable = ContextCompat.getDrawable(getContext(), R.drawable.avatar);
                Picasso.with(getContext()).load(model.getPhotoUrl()).placeholder(placeholderDrawable).transform(new CircleTransformation()).into(holder.mAvatar);
            }
            else {
                Drawable placeholderDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_image_placeholder);
                Picasso.with(getContext()).load(model.getPhotoUrl()).placeholder(placeholderDrawable).transform(new CropSquareTransformation()).into(holder.mAvatar);
            }
        }

        // The handler reads holder.mItem at click time, so it reports the model bound most
        // recently.
        holder.mView.setOnClickListener(view -> {
            if (listener != null) listener.onListFragmentInteraction(holder.mItem);
        });
    }

    @Override
    public RatingTop4ViewHolder createViewHolder(ViewGroup parent) {
        // Must agree with the photo-type checks in bindView, which pick the crop for this layout.
        View itemView = LayoutInflater.from(getContext()).inflate(getRatingType() != RatingFragment.TYPE_PHOTOS ?
                R.layout.rating_top4 : R.layout.rating_top4_photos, parent, false);
        return new RatingTop4ViewHolder(itemView);
    }

}
