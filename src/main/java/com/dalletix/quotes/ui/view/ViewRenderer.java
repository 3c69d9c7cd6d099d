/*
 * Base for rendering one kind of rating list item. A subclass creates its view holder and binds a
 * RatingInterface model to it along with a listener. This class holds the view type id, the
 * context and the rating type, all fixed at construction.
 */
package com.dalletix.quotes.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalletix.quotes.models.RatingInterface;
import com.dalletix.quotes.ui.fragment.RatingFragment;

public abstract class ViewRenderer<M extends RatingInterface, VH extends RecyclerView.ViewHolder, L extends RatingFragment.OnListFragmentInteractionListener> {

    private final int mType;
    private final Context mContext;
    private final int mRatingType;

    public ViewRenderer(final int type, final Context context, final int ratingType)
    {
        mType = type;
        mContext = context;
        mRatingType = ratingType;
    }

    /**
     * Returns the constructor's type id unchanged, so callers can tell renderers apart.
     */
    public int getType()
    {
        return mType;
    }

    public abstract void bindView(final M model, final VH holder, final L listener);
    public abstract VH createViewHolder(final ViewGroup parent);

    protected Context getContext() {
        return mContext;
    }

    protected int getRatingType() {
        return mRatingType;
    }

    /**
     * The reward for the rating type given at construction. model must not be null.
     */
    protected int getRatingResult(final RatingInterface model)
    {
        return model.getReward(getRatingType());
    }
}
