package com.dalletix.quotes.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalletix.quotes.R;
import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.models.ContentType;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.ui.activity.base.CurrentContentDataListener;
import com.dalletix.quotes.ui.holder.BaseViewHolder;
import com.dalletix.quotes.ui.holder.ProfileViewHolder;
import com.dalletix.quotes.ui.holder.VideoViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Data lives in cards, not in ArrayAdapter's own storage (resource -1). getItem and getCount are
 * overridden to read cards.
 */
public class InfinityAdapter extends ArrayAdapter<IContentData> {
    private final LayoutInflater layoutInflater;

    private ArrayList<IContentData> cards = new ArrayList<>();

    /**
     * Removals since the last reset. While cards remain, getCount adds them back so the count
     * stays the same after remove.
     */
    private int removeCounter = 0;

    public InfinityAdapter(final Context context) {
        super(context, -1);
        layoutInflater = LayoutInflater.from(context);
    }

    public InfinityAdapter(final Context context, ArrayList<IContentData> cards) {
        super(context, -1);
        this.cards = cards;
        layoutInflater = LayoutInflater.from(context);
    }

    public void add(IContentData card) {
        cards.add(card);
        notifyDataSetChanged();
    }

    public void add(List<IContentData> data) {
        cards.addAll(data);
        notifyDataSetChanged();
    }

    public void remove(IContentData card) {
        removeCounter++;
        // Neither notifies nor changes getCount; only cards shrinks.
        cards.remove(card);
    }

    public void resetRemoveCounter() {
        removeCounter = 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        Log.d("InfinityAdapter", "Length: " + cards.size() + " Position: " + position);

        View v;
        BaseViewHolder viewHolder;

        IContentData item = getItem(position);

        // Each holder is made for one item, so a recycled convertView is not reused: every call
        // inflates and binds a new view for the item at this position.
        if (item.getContentType() == ContentType.PROFILE.ordinal()) {
            v = layoutInflater.inflate(R.layout.profile_content, parent, false);
            // The context must implement CurrentContentDataListener. Non-profile items must be
            // ContentData.
            viewHolder = new ProfileViewHolder(v, (CurrentContentDataListener) getContext(), item);
        } else {
            v = layoutInflater.inflate(R.layout.video_content, parent, false);
            viewHolder = new VideoViewHolder(v, (CurrentContentDataListener) getContext(), (ContentData) item);
        }
        viewHolder.initView(getContext(), position);

        v.setTag(viewHolder);
        return v;
    }

    @Override
    public IContentData getItem(int position) {
        // Shifts back by the number of removals. For example, with 5 cards, 2 removed and 3 left:
        // getItem(4) reads index 2, and positions 0 to 2 all read index 0.
        if (position - removeCounter > 0) {
            position -= removeCounter;
        } else {
            position = 0;
        }
        return cards.get(position);
    }

    @Override
    public int getCount() {
        // With no cards left there is no position to read, so the removals are not added back.
        return cards.isEmpty() ? 0 : cards.size() + removeCounter;
    }

    public int[] getIds() {
        // Ids are read from a shallow copy of the list.
        ArrayList<IContentData> cloned = (ArrayList<IContentData>) cards.clone();
        int[] ids = new int[cloned.size()];

        for (int i = 0; i < cloned.size(); i++) {
            ids[i] = cloned.get(i).getId();
        }
        return ids;
    }
}
