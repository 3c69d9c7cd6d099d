/*
 * Shows a dialog that places a caller-supplied promo layout inside the fragment_promo frame, with
 * a positive and a negative button. The layout and both button labels are resource ids passed
 * through the arguments. Each button tap goes to a listener that must be set with setListener
 * before the dialog is attached, because onAttach throws otherwise. Each time the view is created,
 * the promo name is logged as a screen view.
 */
package com.dalletix.quotes.ui.promo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dalletix.quotes.R;
import com.dalletix.quotes.analytics.Tracker;
import com.dalletix.quotes.ui.activity.base.BaseActivity;

/**
 * Promo
 */
public class PromoDialogFragment extends DialogFragment {
    public static String TAG = "PromoDialogFragment";
    /**
     * Keys for the arguments Bundle; onCreate reads the values back under the same keys.
     */
    private static final String ARG_LAYOUT = "layout";
    private static final String ARG_NAME = "promo_name";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private String promoName;
    private int layout;
    private int positive;
    private int negative;

    private OnDialogInteractionListener mListener;

    /**
     * layout is a layout resource id, and positive and negative are string resource ids used as
     * button labels.
     */
    public static PromoDialogFragment newInstance(String promoName,
                                                  int layout,
                                                  int positive,
                                                  int negative) {
        PromoDialogFragment fragment = new PromoDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, promoName);
        args.putInt(ARG_LAYOUT, layout);
        args.putInt(ARG_POSITIVE, positive);
        args.putInt(ARG_NEGATIVE, negative);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the name stays null and the three ids stay 0.
        if (getArguments() != null) {
            promoName = getArguments().getString(ARG_NAME);
            layout = getArguments().getInt(ARG_LAYOUT);
            negative = getArguments().getInt(ARG_NEGATIVE);
            positive = getArguments().getInt(ARG_POSITIVE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_promo, container, false);

        FrameLayout promo = (FrameLayout) rootView.findViewById(R.id.promo);

        // Inflating with a null parent means the layout_ attributes on the inner layout's root are
        // ignored when it is added to the frame.
        promo.addView(getLayoutInflater().inflate(layout, null));

        Button positiveButton = (Button) rootView.findViewById(R.id.positive);
        // setText with an int treats the value as a string resource id, not as a number to
        // display.
        positiveButton.setText(positive);
        positiveButton.setOnClickListener(view -> onPositiveClick());

        Button negativeButton = (Button) rootView.findViewById(R.id.negative);
        negativeButton.setText(negative);
        negativeButton.setOnClickListener(view -> onNegativeClick());

        // Log tracker event
        getTracker().logScreen(promoName, getActivity());

        return rootView;
    }

    private void onNegativeClick() {
        mListener.onDialogNegativeClick(this);
    }

    private void onPositiveClick() {
        mListener.onDialogPositiveClick(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is requested before the dialog gets its content, which is the point at
        // which Android still accepts it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check looks only at the field and never at the context, so the listener has to come
        // from setListener.
        if (mListener == null) {
            throw new ClassCastException("You must implement OnDialogInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped on detach, so setListener must be called again before the dialog
        // is attached again.
        mListener = null;
    }

    public void setListener(OnDialogInteractionListener mListener) {
        this.mListener = mListener;
    }

    public Tracker getTracker() {
        // The cast means the host activity must be a BaseActivity; when detached this returns
        // null.
        return getActivity() != null ? ((BaseActivity) getActivity()).getTracker() : null;
    }

    /**
     * Callbacks for the dialog buttons; must be set with setListener
     * before the fragment is attached.
     */
    public interface OnDialogInteractionListener {
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNegativeClick(DialogFragment dialog);
    }

}
