/*
 * Row showing the upload tile; bindView sends taps on the image to the UploadClickListener given
 * at construction, which the host implements to start an upload.
 */
package com.dalletix.quotes.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.dalletix.quotes.R;

public class PhotoUploadViewHolder extends RecyclerView.ViewHolder {
    public View mView;
    private final RoundedImageView imageView;
    private UploadClickListener mUploadClickListener;

    public PhotoUploadViewHolder(View view,
                                 UploadClickListener uploadClickListener) {
        super(view);
        mView = view;
        imageView = (RoundedImageView) view.findViewById(R.id.upload);
        mUploadClickListener = uploadClickListener;
    }

    public void bindView() {
        // Taps do nothing until bindView is called, and the listener is called without a null
        // check, so it must be non-null.
        imageView.setOnClickListener(view -> mUploadClickListener.onClickUpload(view));
    }

    public interface UploadClickListener {
        void onClickUpload(View view);
    }
}
