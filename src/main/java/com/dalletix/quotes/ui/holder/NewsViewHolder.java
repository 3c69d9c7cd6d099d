/*
 * Row for one news item, bound to its item at construction. initView sets the title text, loads
 * the preview image with Picasso and installs a click handler that rebuilds an Article from the
 * item's fields and passes it to the fragment listener. The base is given no like loader, so the
 * like panel is hidden; displayContent and clear do nothing.
 */
package com.dalletix.quotes.ui.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.Article;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.ui.fragment.news.NewsFragment;

public class NewsViewHolder extends BaseViewHolder {

    private final View mView;
    private final ImageView mImageView;
    private final TextView mContentView;
    private NewsFragment.OnListFragmentInteractionListener mListener;
    private IContentData mItem;

    public NewsViewHolder(View view, IContentData item, NewsFragment.OnListFragmentInteractionListener listener) {
        // A null loader makes the base hide the like panel and progress bar, so this layout must
        // contain the progressBarLikes view.
        super(view, null, null);
        mView = view;
        mImageView = (ImageView) view.findViewById(R.id.newsPreview);
        mContentView = (TextView) view.findViewById(R.id.newsTitle);
        mListener = listener;
        mItem = item;
    }

    @Override
    public void initView(Context context, final int position) {
        Log.d("ViewHolder", "Init view: " + mItem.getId() + " at position " + position);
        mContentView.setText(mItem.getText());
        Picasso.with(context).load(mItem.getPreview())
                .into(mImageView);
        // The listener is checked when tapped, so a null listener simply makes the row ignore
        // clicks.
        mView.setOnClickListener(view -> {
            if (null != mListener) {
                // The article is built from the item's share URL, URL, id, text and preview with
                // the fixed type "article".
                Article article = new Article(mItem.getShareUrl(), mItem.getUrl(), mItem.getId(),
                        "article", mItem.getText(), mItem.getPreview());
                mListener.onListFragmentInteraction(article);
            }
        });

    }

    @Override
    public void displayContent() {

    }

    @Override
    public void clear() {

    }

    @Override
    public String toString() {
        return super.toString() + " '" + mContentView.getText() + "'";
    }

}
