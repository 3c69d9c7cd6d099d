/*
 * Tile in a photo grid for one content item. setItem must be called before bindView, which shows a
 * progress bar for an item still uploading (id -1) and otherwise wires selection and removal to
 * the PhotoActionListener with the stored position. setImage loads the picture through Picasso
 * with a vector placeholder. setMain and unsetMain mark the main photo, showing its label, hiding
 * the remove button and blocking selection while it is main.
 */
package com.dalletix.quotes.ui.holder;

import android.content.Context;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.IContentData;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
    private final RoundedImageView imageView;
    private final TextView mainPhoto;
    private final ImageButton removeImageButton;
    private final PhotoActionListener mPhotoActionListener;
    private IContentData mItem;
    private int mPosition;
    private Context mContext;
    private boolean mMain = false;
    private ProgressBar progressBar;

    public PhotoViewHolder(View view, Context context, PhotoActionListener photoActionListener) {
        super(view);
        mContext = context;
        mPhotoActionListener = photoActionListener;
        imageView = (RoundedImageView) view.findViewById(R.id.photo);
        removeImageButton = (ImageButton) view.findViewById(R.id.deleteButton);
        mainPhoto = (TextView) view.findViewById(R.id.mainPhotoTextView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    /**
     * mItem is null until setItem runs; in the uploading branch no listeners are set, so ones set
     * by an earlier bind of this holder stay attached.
     */
    public void bindView() {
        // An id of -1 marks a photo that is still uploading
        if (mItem.getId() == -1) {
            progressBar.setVisibility(View.VISIBLE);
            hideRemoveButton();
        } else {
            progressBar.setVisibility(View.GONE);
            imageView.setOnClickListener(view -> {
                // mMain is read at tap time, so a later setMain still stops the main photo from
                // being selected.
                if (!mMain) {
                    mPhotoActionListener.onSelectPhoto(mItem, mPosition);
                }
            });
            // The position is read when tapped, so it reflects the latest setItem call.
            removeImageButton.setOnClickListener(view -> mPhotoActionListener.onRemovePhoto(mPosition));
        }
    }

    public void setImage(String url) {
        VectorDrawableCompat pendingDrawable = VectorDrawableCompat.create(
                mContext.getResources(),
                R.drawable.ic_image_placeholder,
                null);
        // The placeholder is shown in the image view until Picasso finishes loading the URL.
        Picasso.with(mContext).load(url).placeholder(pendingDrawable).into(imageView);
    }

    public void setMain() {
        mMain = true;
        mainPhoto.setVisibility(View.VISIBLE);
        hideRemoveButton();
    }

    public void unsetMain() {
        mMain = false;
        // INVISIBLE keeps the label's layout space, so the tile does not shift when the main mark
        // moves.
        mainPhoto.setVisibility(View.INVISIBLE);
        showRemoveButton();
    }

    private void hideRemoveButton() {
        removeImageButton.setVisibility(View.GONE);
    }

    private void showRemoveButton() {
        removeImageButton.setVisibility(View.VISIBLE);
    }

    public void setItem(IContentData item, int position) {
        mItem = item;
        mPosition = position;
    }

    public interface PhotoActionListener {
        void onRemovePhoto(int position);

        void onSelectPhoto(IContentData item, int position);
    }
}
