/*
 * Holds the views of one notification row: text, circular avatar and square preview, exposed as
 * public fields for an adapter to fill, with no binding logic of its own. toString appends the
 * shown text for logging.
 */
package com.dalletix.quotes.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.Notification;
import com.dalletix.quotes.ui.view.SquareImageView;

public class NotificationViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final TextView mContentView;
    public final SquareImageView mPreview;
    public final CircularImageView  mAvatar;
    /**
     * Not set by the constructor; the code that binds this row assigns it.
     */
    public Notification mItem;

    public NotificationViewHolder(View view) {
        super(view);
        mView = view;
        mContentView = (TextView) view.findViewById(R.id.content);
        mAvatar = (CircularImageView) view.findViewById(R.id.avatar);
        mPreview = (SquareImageView) view.findViewById(R.id.preview);
    }

    @Override
    public String toString() {
        return super.toString() + " '" + mContentView.getText() + "'";
    }
}
