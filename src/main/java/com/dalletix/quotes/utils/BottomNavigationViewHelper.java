package com.dalletix.quotes.utils;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

public class BottomNavigationViewHelper {

    private BottomNavigationViewHelper() {
    }

    /**
     * Turns shifting off: every item keeps its place, however many items there are. Labels that
     * are hidden stay hidden; labels that shift are shown on every item.
     */
    public static void removeShiftMode(BottomNavigationView view) {
        if (view.getLabelVisibilityMode() != LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED) {
            view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        }
        view.setItemHorizontalTranslationEnabled(false);
    }
}
