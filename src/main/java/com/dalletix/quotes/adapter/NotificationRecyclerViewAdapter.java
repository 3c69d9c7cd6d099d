/*
 * Shows notifications in a list that mixes section-title rows with notification rows. The row type
 * comes from each item's isTitle flag. Notification rows show the message, the sender's photo and
 * a content preview, and taps on the photo or the preview go to the fragment's listener with the
 * bound notification.
 */
package com.dalletix.quotes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.Notification;
import com.dalletix.quotes.ui.fragment.NotificationFragment;
import com.dalletix.quotes.ui.holder.NotificationTitleViewHolder;
import com.dalletix.quotes.ui.holder.NotificationViewHolder;

import java.util.List;

public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_TITLE = 1;
    private final List<Notification> mValues;
    private final NotificationFragment.OnListFragmentInteractionListener mListener;
    private final Context mContext;

    public NotificationRecyclerViewAdapter(Context context, List<Notification> items, NotificationFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the data. A title item gets the title layout, and every other
        // item gets the notification layout.
        return mValues.get(position).isTitle() ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notication, parent, false);
            return new NotificationViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notication_title, parent, false);
            return new NotificationTitleViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's type, which RecyclerView derived from getItemViewType for this
        // position.
        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                bindNotificationViewHolder((NotificationViewHolder) holder, position);
                break;
            case TYPE_TITLE:
                // Title rows take no data from the item, so binding does nothing.
                bindNotificationTitleViewHolder();
        }
    }

    private void bindNotificationViewHolder(final NotificationViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mContentView.setText(holder.mItem.getMessage());
        Picasso.with(mContext).load(holder.mItem.getClient().getPhoto()).into(holder.mAvatar);
        Picasso.with(mContext).load(holder.mItem.getContent().getPreview()).into(holder.mPreview);

        // Listeners are set again on each bind and read holder.mItem when tapped, so a recycled
        // row reports the notification it shows now.
        holder.mAvatar.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onAvatarInteraction(holder.mItem);
            }
        });

        holder.mPreview.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onPreviewInteraction(holder.mItem);
            }
        });
    }

    private void bindNotificationTitleViewHolder() {
    }

    @Override
    public int getItemCount() {
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    /**
     * Appends to the list passed in at construction, so that list must accept additions.
     */
    public void addContent(List<Notification> content) {
        mValues.addAll(content);
        notifyDataSetChanged();
    }

}
