/*
 * Builds the upload screen and also takes an image shared through an ACTION_SEND intent. When the
 * gallery returns an image, its uri goes into the base's imageUri, the preview and progress bar
 * appear, and fileUpload is called. onFileUploaded posts the url to contentAdd as a photo on a new
 * thread. Back on the main thread it hands the ContentData to result, or hides the progress and
 * shows the error.
 */
package com.dalletix.quotes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;

import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.api.ApiLikets;
import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.ui.activity.base.BaseUploadActivity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Adds new content: an image picked here or shared from another app is uploaded, added, and
 * handed back to the caller under "upload".
 */
public class UploadActivity extends BaseUploadActivity {

    /**
     * Screen name sent to logScreen.
     */
    private static final String TAG = "Upload";

    /**
     * Kept here as well as registered with the base by id, so this class can switch the views'
     * visibility itself.
     */
    private ImageView mPreviewImageView;
    private View mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the toolbar and views below are looked up.
        setContentView(R.layout.activity_upload);
        setSupportActionBar(getToolbar());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.upload_title);
        }

        setPreviewImageView(R.id.previewImageView);
        setProgressBar(R.id.progressBar);
        mPreviewImageView = findViewById(R.id.previewImageView);
        mProgressBar = findViewById(R.id.progressBar);

        findViewById(R.id.pickButton).setOnClickListener(v -> checkPermissionsForGallery());

        logScreen(TAG);

        Intent intent = getIntent();
        // getType can be null, hence the check; a shared "image/png" goes on to handleSendImage
        // while "text/plain" is ignored.
        if (Intent.ACTION_SEND.equals(intent.getAction())
                && intent.getType() != null && intent.getType().startsWith("image/")) {
            handleSendImage(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes pass straight to super below.
        if (requestCode == ACTIVITY_IMAGE_RESULT) {
            if (resultCode == RESULT_OK) {
                imageUri = data.getData();
                mPreviewImageView.setImageURI(imageUri);
                mPreviewImageView.setVisibility(View.VISIBLE);
                // The progress bar stays visible through the upload and the add call; only onError
                // hides it.
                mProgressBar.setVisibility(View.VISIBLE);

                trackEvent("Upload", "ImageSelected");

                // imageUri is assigned first, so it already holds the picked uri when fileUpload
                // is called.
                fileUpload();
            } else {
                trackEvent("Upload", "ErrorSelectImage");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The file is on the server; adding it makes it content of the user's own.
     */
    @Override
    protected void onFileUploaded(String url) {
        Observable<ContentData> call = LiketsApp.getInstance()
                .getApiInterface()
                .contentAdd("photo", url);

        // contentAdd runs on a new thread and its callbacks arrive on the main thread, where views
        // and toasts can be touched; the subscription joins the base's group.
        getSubscription().add(
                call.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ContentData>() {

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable error) {
                            trackEvent("Upload", "ErrorAddContent");

                            // The preview stays, so a new pick starts another upload.
                            mProgressBar.setVisibility(View.GONE);
                            showErrorToast(ApiLikets.getErrorMessage(error));
                        }

                        @Override
                        public void onNext(ContentData data) {
                            trackEvent("Upload", "SuccessAddContent");

                            result(data);
                        }
                    }));
    }
}
