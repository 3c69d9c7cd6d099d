/*
 * Shows the booster promo. The base class builds the view from the template, wires the buttons and
 * calls populateView, and this class then fills in the booster text, percentage and duration.
 * setValues must be called before the view is created, or both numbers show as 0.
 */
package com.dalletix.quotes.ui.promo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalletix.quotes.R;

/**
 * Booster promo
 */
public class PromoBoosterFragment extends PromoFragment {
    public static String TAG = "PromoBoosterFragment";
    private int mBoostTime;
    private int mBoostValue;

    public static PromoBoosterFragment newInstance(int template) {
        PromoBoosterFragment fragment = new PromoBoosterFragment();
        Bundle args = new Bundle();
        args.putInt(PromoFragment.ARG_TEMPLATE, template);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView (LayoutInflater inflater ,
                             ViewGroup container ,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        TextView textBoost = (TextView) view.findViewById(R.id.textBoost);
        // mBoostTime / 60 is integer division and drops any remainder. For example, 150 gives 2,
        // so the text and the time label both show 2.
        textBoost.setText(getString(R.string.boostPart1) + String.valueOf(mBoostTime / 60) +
                getString(R.string.boostPart2) + String.valueOf(mBoostValue) +
                getString(R.string.boostPart3));

        TextView textBoostValue = (TextView) view.findViewById(R.id.boosterValue);
        // For example, mBoostValue 20 shows as "20%", and mBoostTime 150 shows as "2h" below.
        textBoostValue.setText(String.valueOf(mBoostValue) + "%");

        TextView textTimeValue = (TextView) view.findViewById(R.id.boosterTime);
        textTimeValue.setText(String.valueOf(mBoostTime / 60) + "h");

        return view;
    }

    /**
     * The values live only in fields, not in the arguments Bundle, so a fragment the framework
     * recreates starts again with zeros.
     */
    public void setValues(int mBoostTime, int mBoostValue) {
        this.mBoostTime = mBoostTime;
        this.mBoostValue = mBoostValue;
    }

}
