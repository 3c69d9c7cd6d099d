/*
 * Shows content previews in a grid. Each cell gets a square-cropped image loaded through Picasso
 * and optional "+N" badges for heart and like counts. The adapter works on the caller's list
 * directly, so add, addAll and remove change that list and then refresh the grid.
 */
package com.dalletix.quotes.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.ui.view.SquareImageView;

import java.util.List;

import jp.wasabeef.picasso.transformations.CropSquareTransformation;

public class GridAdapter extends BaseAdapter {

    private final Context context;
    private List<IContentData> items;

    public GridAdapter(Context context, List<IContentData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public IContentData getItem(int position) {
        // Returns null for a null list or an out-of-range position instead of throwing.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Needs a valid position, because getItem returns null otherwise.
        return getItem(position).getId();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, final ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new cell on every call, ignoring the recycled view. Because of this, badges
        // shown for an earlier item never carry over to another item.
        View gridCard = layoutInflater.inflate(R.layout.grid_view, parent, false);
        IContentData item = getItem(position);

        SquareImageView imageView = gridCard.findViewById(R.id.imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The badge is made visible only when its count is positive. For example, a heart count of
        // 3 shows "+3", and 0 keeps the badge as inflated.
        if (item.getHeartCounter() > 0) {
            View heartBadge = gridCard.findViewById(R.id.notify_heart);
            heartBadge.setVisibility(View.VISIBLE);
            TextView heartCounter = heartBadge.findViewById(R.id.heartCounter);
            heartCounter.setText("+" + String.valueOf(item.getHeartCounter()));
        }

        if (item.getLikesCounter() > 0) {
            View likeBadge = gridCard.findViewById(R.id.notify_like);
            likeBadge.setVisibility(View.VISIBLE);
            TextView likeCounter = likeBadge.findViewById(R.id.likeCounter);
            likeCounter.setText("+" + String.valueOf(item.getLikesCounter()));
        }

        // With no preview URL, the image view is left as it was inflated and no placeholder is
        // set.
        if (item.getPreview() != null) {
            Drawable placeholder = ContextCompat.getDrawable(context, R.drawable.ic_image_placeholder);
            Transformation transformation = new CropSquareTransformation();

            Picasso.with(context).load(item.getPreview()).placeholder(placeholder).transform(transformation).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    //Do nothing
                }

                @Override
                public void onError() {
                    //Do nothing
                }
            });

        }

        return gridCard;
    }


    public void add(IContentData iContentData) {
        // New items go to the top of the grid, while addAll appends at the end.
        items.add(0, iContentData);
        notifyDataSetChanged();
    }

    public void addAll(List<IContentData> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public List<IContentData> getContent() {
        return items;
    }

    /**
     * Returns the index of the first item with this id, or -1 if none matches.
     */
    public int findById(int contentId) {
        int n = 0;
        for (IContentData item : items) {
            if (item.getId() == contentId) {
                return n;
            }
            n++;
        }
        return -1;
    }


}
