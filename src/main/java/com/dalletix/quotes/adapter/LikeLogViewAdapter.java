/*
 * Lists "liked your photo" entries. Each row shows the liker's display name followed by a
 * localized phrase, plus a photo loaded with Picasso. Tapping a row passes that entry's client id
 * to the listener.
 */
package com.dalletix.quotes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.LikeLog;
import com.dalletix.quotes.ui.activity.OnLikeLogInteractionListener;

import java.util.List;

public class LikeLogViewAdapter extends RecyclerView.Adapter<LikeLogViewAdapter.ViewHolder> {

    private final List<LikeLog> mValues;
    private final Context mContext;
    private OnLikeLogInteractionListener onLikeLogClickListener;

    public LikeLogViewAdapter(Context context, List<LikeLog> items, OnLikeLogInteractionListener onLikeLogInteractionListener) {
        mValues = items;
        mContext = context;
        onLikeLogClickListener = onLikeLogInteractionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.like_log_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bound entry is kept on the holder so that onClick reads whichever entry the recycled
        // row currently shows.
        holder.mItem = mValues.get(position);
        // The row title is the display name, a space, then the like_your_photo string.
        String title = holder.mItem.getDisplayName() + " " + mContext.getString(R.string.like_your_photo);
        holder.mActionTextView.setText(title);
        Picasso.with(mContext).load(holder.mItem.getPhotoUrl()).into(holder.mActionImageView);
    }

    @Override
    public int getItemCount() {
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final View mView;
        final ImageView mActionImageView;
        final TextView mActionTextView;
        LikeLog mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mActionImageView = view.findViewById(R.id.reactionAvatar);
            mActionTextView = view.findViewById(R.id.reactionTitle);

            // The whole row is the click target, not only the avatar or the text.
            mView.setOnClickListener(this);
        }

        public void setTitle(String title) {
            mActionTextView.setText(title);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mActionTextView.getText() + "'";
        }

        @Override
        public void onClick(View v) {
            // The listener may be null; in that case taps are ignored.
            if (onLikeLogClickListener != null) {
                onLikeLogClickListener.onClickLikeLogItem(mItem.getClientId());
            }
        }
    }
}
