// Small working replacement for BottomNavigationViewEx, which is not served by any registry this
// build reaches. It adds the handful of setters this app uses to the support library's
// BottomNavigationView (design 28.0.0), using its public setters where they exist and its private
// fields where they don't.
package com.ittianyu.bottomnavigationviewex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

@SuppressLint("RestrictedApi")
public class BottomNavigationViewEx extends BottomNavigationView {

    private boolean shiftingMode = true;
    private boolean textVisible = true;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Without animation the checked item's label keeps the size of the others and its icon does
     * not move up. The items animate by default, so only turning it off changes anything.
     */
    public void enableAnimation(boolean enable) {
        if (enable) {
            return;
        }
        for (BottomNavigationItemView item : getItemViews()) {
            TextView smallLabel = getField(item, "smallLabel");
            TextView largeLabel = getField(item, "largeLabel");
            largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallLabel.getTextSize());
            setField(item, "shiftAmount", 0f);
            setField(item, "scaleUpFactor", 1f);
            setField(item, "scaleDownFactor", 1f);
        }
        refreshItems();
    }

    /**
     * Shifting mode of the whole menu: on, items shift when there are more than three of them;
     * off, every item is laid out alike.
     */
    public void enableShiftingMode(boolean enable) {
        shiftingMode = enable;
        updateLabelVisibilityMode();
    }

    /**
     * Shifting of the items themselves: the sideways movement of the items in shifting mode.
     */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    public void setTextVisibility(boolean visibility) {
        textVisible = visibility;
        updateLabelVisibilityMode();
    }

    /**
     * Icon size in dp.
     */
    public void setIconSize(float width, float height) {
        int widthPx = dp2px(getContext(), width);
        int heightPx = dp2px(getContext(), height);
        for (BottomNavigationItemView item : getItemViews()) {
            ImageView icon = getField(item, "icon");
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = widthPx;
            params.height = heightPx;
            icon.setLayoutParams(params);
        }
    }

    /**
     * Height of the items in px.
     */
    public void setItemHeight(int height) {
        BottomNavigationMenuView menuView = getBottomNavigationMenuView();
        setField(menuView, "itemHeight", height);
        menuView.requestLayout();
    }

    /**
     * Top margin of the icons in px. It replaces the item's default margin, which the item applies
     * again each time its checked state changes.
     */
    public void setIconsMarginTop(int marginTop) {
        for (BottomNavigationItemView item : getItemViews()) {
            setField(item, "defaultMargin", marginTop);
            ImageView icon = getField(item, "icon");
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
            params.topMargin = marginTop;
            icon.setLayoutParams(params);
        }
    }

    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        return (BottomNavigationItemView) getBottomNavigationMenuView().getChildAt(position);
    }

    private BottomNavigationMenuView getBottomNavigationMenuView() {
        return getField(this, BottomNavigationView.class, "menuView");
    }

    private void updateLabelVisibilityMode() {
        if (!textVisible) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
        } else if (shiftingMode) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_AUTO);
        } else {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        }
    }

    private BottomNavigationItemView[] getItemViews() {
        BottomNavigationMenuView menuView = getBottomNavigationMenuView();
        BottomNavigationItemView[] items = new BottomNavigationItemView[menuView.getChildCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (BottomNavigationItemView) menuView.getChildAt(i);
        }
        return items;
    }

    private void refreshItems() {
        for (BottomNavigationItemView item : getItemViews()) {
            if (item.getItemData() != null) {
                item.setChecked(item.getItemData().isChecked());
            }
        }
    }

    private static <T> T getField(Object target, String name) {
        return getField(target, target.getClass(), name);
    }

    @SuppressWarnings("unchecked")
    private static <T> T getField(Object target, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no field " + name + " in " + type.getName(), e);
        }
    }

    private static void setField(View target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no field " + name + " in " + target.getClass().getName(), e);
        }
    }
}
