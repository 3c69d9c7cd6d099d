/*
 * Shows a user's photos in a list whose first row is always an upload tile. The rows after it are
 * photos, and the main one is marked. The adapter edits the caller's list in place: new photos go
 * in just after the tile, and setMain moves the main flag to one item.
 */
package com.dalletix.quotes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalletix.quotes.R;
import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.ui.holder.PhotoUploadViewHolder;
import com.dalletix.quotes.ui.holder.PhotoViewHolder;

import java.util.List;

public class PhotoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_UPLOAD = 0;
    private static final int TYPE_ITEM = 1;
    private final List<IContentData> mValues;
    private final PhotoUploadViewHolder.UploadClickListener mUploadClickListener;
    private final PhotoViewHolder.PhotoActionListener mPhotoActionListener;
    private final Context mContext;

    public PhotoViewAdapter(List<IContentData> items, Context context, PhotoUploadViewHolder.UploadClickListener uploadClickListener, PhotoViewHolder.PhotoActionListener listener) {
        mValues = items;
        mUploadClickListener = uploadClickListener;
        mPhotoActionListener = listener;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_UPLOAD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_select_upload, parent, false);
            return new PhotoUploadViewHolder(view, mUploadClickListener);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_select, parent, false);
            return new PhotoViewHolder(view, mContext, mPhotoActionListener);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_UPLOAD:
                bindUploadPhotoViewHolder((PhotoUploadViewHolder) holder);
                break;
            case TYPE_ITEM:
                bindPhotoViewHolder((PhotoViewHolder) holder, position);
                break;
        }
    }

    private void bindUploadPhotoViewHolder(final PhotoUploadViewHolder holder) {
        holder.bindView();
    }

    private void bindPhotoViewHolder(final PhotoViewHolder holder, int position) {
        IContentData photoItem = mValues.get(position);
        holder.setItem(photoItem, position);
        holder.setImage(photoItem.getUrl());
        holder.bindView();

        // Main state is set or cleared on every bind because holders are reused for other photos.
        if (photoItem.isMain()) {
            holder.setMain();
        } else {
            holder.unsetMain();
        }
    }

    @Override
    public int getItemCount() {
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    public void addItem(IContentData item) {
        // Index 1 is the spot just after the upload tile at position 0, so new photos appear first
        // among the photos.
        mValues.add(1, item);
        notifyDataSetChanged();
    }

    /**
     * Removes the item without notifying the adapter; the caller must call a notify method
     * afterwards.
     */
    public IContentData removeItem(int position) {
        final IContentData item = mValues.get(position);
        mValues.remove(position);
        return item;
    }

    /**
     * Returns the item that was main before, or null.
     */
    public IContentData setMain(IContentData item) {
        // Example: with A marked main and B not, setMain(B) returns A, clears A and marks B.
        // Matching uses equals, and if several items were main the last one seen is returned.
        IContentData previous = null;
        for (IContentData check : mValues) {
            if (check.isMain()) previous = check;
            check.setIsMain(check.equals(item));
        }
        notifyDataSetChanged();
        return previous;
    }

    public void refreshItem(int position, ContentData item) {
        mValues.set(position, item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 always shows the upload tile. The list's element at index 0 is counted by
        // getItemCount but never bound as a photo.
        return position == 0 ? TYPE_UPLOAD : TYPE_ITEM;
    }
}
