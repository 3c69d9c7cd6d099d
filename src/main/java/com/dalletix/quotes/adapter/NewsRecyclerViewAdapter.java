package com.dalletix.quotes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalletix.quotes.R;
import com.dalletix.quotes.models.Article;
import com.dalletix.quotes.ui.fragment.news.NewsFragment;
import com.dalletix.quotes.ui.holder.NewsViewHolder;

import java.util.List;

/**
 * News rows. A NewsViewHolder is bound to its article when it is built, so each position is its
 * own view type and a holder is only ever reused for the article it was built for.
 */
public class NewsRecyclerViewAdapter extends RecyclerView.Adapter<NewsViewHolder> {

    private final List<Article> mValues;
    private final NewsFragment.OnListFragmentInteractionListener mListener;
    private final Context mContext;

    public NewsRecyclerViewAdapter(List<Article> items, NewsFragment.OnListFragmentInteractionListener listener, Context context) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * viewType is the position, see getItemViewType.
     */
    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_item, parent, false);
        return new NewsViewHolder(view, mValues.get(viewType), mListener);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, int position) {
        holder.initView(mContext, position);
    }

    @Override
    public int getItemCount() {
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    public void addContent(List<Article> content) {
        // Appends to the end of the list, which must be mutable, and redraws everything.
        mValues.addAll(content);
        notifyDataSetChanged();
    }
}
