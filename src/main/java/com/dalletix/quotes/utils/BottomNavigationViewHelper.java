package com.dalletix.quotes.utils;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

public class BottomNavigationViewHelper {

    private BottomNavigationViewHelper() {
    }

    /**
     * Turns label shifting off: every item keeps its label and its place, however many items
     * there are.
     */
    public static void removeShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
