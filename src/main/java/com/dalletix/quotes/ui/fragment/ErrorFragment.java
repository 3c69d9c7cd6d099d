/*
 * Shows a static error layout. getInstance creates one shared fragment on first call and returns
 * that same object afterwards.
 */
package com.dalletix.quotes.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalletix.quotes.R;

public class ErrorFragment extends Fragment {
    public static final String TAG = "Error";
    /**
     * Static, so one fragment object is kept and handed out for the life of the process.
     */
    private static ErrorFragment sInstance;

    public static ErrorFragment getInstance() {
        if (sInstance == null) {
            sInstance = new ErrorFragment();
        }

        return sInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_error, container, false);
    }
}
