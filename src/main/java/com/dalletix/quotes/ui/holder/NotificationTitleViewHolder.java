package com.dalletix.quotes.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Separator row before the already-read notifications. It shows its layout as inflated.
 */
public class NotificationTitleViewHolder extends RecyclerView.ViewHolder {

    public NotificationTitleViewHolder(View view) {
        super(view);
    }
}
