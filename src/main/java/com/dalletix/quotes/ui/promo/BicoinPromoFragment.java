/*
 * Shows a promo page that lists the current user's rewards. Each row shows the amount and a text
 * for the action that earns it. The page is built from the layout template read by the base class,
 * and its Next and More presses go to the listener inherited from PromoFragment. Unlike the base
 * class, it builds its whole view itself and never calls populateView.
 */
package com.dalletix.quotes.ui.promo;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.AwardItem;

import java.util.List;

/**
 * Promo with award list
 */
public class BicoinPromoFragment extends PromoFragment {

    /**
     * The template id goes into the arguments, where the base onCreate reads it into mTemplate.
     */
    public static BicoinPromoFragment newInstance(int template) {
        BicoinPromoFragment fragment = new BicoinPromoFragment();
        Bundle args = new Bundle();
        args.putInt(PromoFragment.ARG_TEMPLATE, template);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(mTemplate, container, false);
        rootView.setClickable(true); // we need steal all click event

        // Next must exist in the template, while More is optional and checked for null below.
        Button next = (Button) rootView.findViewById(R.id.next);
        Button more = (Button) rootView.findViewById(R.id.more);

        RecyclerView table = (RecyclerView) rootView.findViewById(R.id.table);

        // When the user has no reward list, the table gets no adapter and stays empty.
        List<AwardItem> awards = LiketsApp.getInstance().getCurrentUser().getRewards();
        if (awards != null) {
            table.setAdapter(new BicoinRewardsAdapter(awards));
        }

        // Relies on onAttach in the base class having set mListener, either from setListener or
        // from the host context.
        next.setOnClickListener(v -> mListener.onPressNext());

        if (more != null) {
            more.setOnClickListener(v -> mListener.onPressMore());
        }

        return rootView;
    }

    /**
     * View holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * These fields are filled once per inflated row and reused each time the row is bound.
         */
        final View mView;
        final TextView mAmountTextView;
        final TextView mActionTextView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mAmountTextView = (TextView) view.findViewById(R.id.amountTextView);
            mActionTextView = (TextView) view.findViewById(R.id.actionTextView);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mActionTextView.getText() + "'";
        }

        @Override
        public void onClick(View v) {
            // do nothing
        }
    }

    /**
     * Bicoin Rewards Adapter
     */
    private class BicoinRewardsAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<AwardItem> mValues;

        BicoinRewardsAdapter(List<AwardItem> values) {
            mValues = values;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.promo_bicoin_info_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The amount is formatted through the plus_award string. The action text is looked up
            // by using the reward key as a string resource name, and the description is used when
            // that lookup gives an empty string.
            AwardItem item = mValues.get(position);

            holder.mAmountTextView.setText(
                    getString(R.string.plus_award, item.getValue()));

            String actionText = getStringResourceByName(item.getKey());
            if (actionText.length() == 0) {
                actionText = item.getDescription();
            }
            holder.mActionTextView.setText(actionText);
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list; the fragment only creates the adapter with a non-null
            // list.
            return mValues != null ? mValues.size() : 0;
        }

        /**
         * Appends to the same list given to the constructor, so the caller's list grows too, and
         * then redraws every row.
         */
        public void addContent(List<AwardItem> items) {
            mValues.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * getIdentifier returns 0 when no string has that name. getString(0) then throws
         * NotFoundException, which is turned into an empty string so the caller falls back to the
         * description.
         */
        private String getStringResourceByName(String name) {
            String packageName = LiketsApp.getInstance().getPackageName();
            int resId = getResources()
                    .getIdentifier(name, "string", packageName);
            try {
                return getString(resId);
            } catch (Resources.NotFoundException e) {
                return "";
            }
        }
    }
}
