/*
 * Shows a promo page built from a layout template passed in the arguments. Next must exist in the
 * template, and More is optional. The listener comes either from setListener or the two-argument
 * factory, or, if none was set, from the host context in onAttach. The listener handles both
 * buttons and supplies the final view through populateView. The class can also be shown as a
 * dialog, whose window then has no title.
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

import com.dalletix.quotes.R;

/**
 * Promo
 */
public class PromoFragment extends DialogFragment {
    public static String TAG = "PromoFragment";
    protected static final String ARG_TEMPLATE = "template";
    /**
     * Set from the arguments in onCreate and used as the layout to inflate; subclasses read it as
     * well.
     */
    protected int mTemplate;

    protected OnFragmentInteractionListener mListener;

    public static PromoFragment newInstance(int template) {
        PromoFragment fragment = new PromoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TEMPLATE, template);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is kept on the instance and not in the arguments, so a fragment the framework
     * recreates falls back to the host context.
     */
    public static PromoFragment newInstance(int template, OnFragmentInteractionListener listener) {
        PromoFragment fragment = new PromoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TEMPLATE, template);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTemplate = getArguments().getInt(ARG_TEMPLATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(mTemplate, container, false);
        rootView.setClickable(true); // we need steal all click event

        Button next = (Button) rootView.findViewById(R.id.next);
        Button more = (Button) rootView.findViewById(R.id.more);

        // The template must contain a Next button, since it is used without a null check.
        next.setOnClickListener(v -> mListener.onPressNext());

        if (more != null) {
            more.setOnClickListener(v -> mListener.onPressMore());
        }

        // The listener returns the view that is finally shown, so it may fill in or replace the
        // inflated root.
        return mListener.populateView(rootView);
    }

    public void setListener(OnFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mListener == null) { // if content not set to external listener
            // Without a listener set from outside, the host context must implement the interface
            // or attach fails.
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only a listener taken from the context is dropped; one set by setListener stays for the
        // next attach.
        if (mListener instanceof Context) {
            mListener = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is requested before the dialog gets its content, when Android still
        // accepts it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment, unless a listener is set with setListener.
     */
    public interface OnFragmentInteractionListener {
        void onPressNext();

        void onPressMore();

        View populateView(View rootView);
    }

}
