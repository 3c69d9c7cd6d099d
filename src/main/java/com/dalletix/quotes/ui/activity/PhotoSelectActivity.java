/*
 * Shows the current user's profile photos in a two-column grid, with an upload tile first, and
 * lets the user add a photo, delete one or make one the main photo. On start it loads the uploaded
 * content, keeps only PROFILE items and marks the one whose URL equals the current user's photo.
 * Picking a gallery image adds a local item, then the base class uploads the file and calls
 * onFileUploaded, which registers the URL as profile content and puts the server record into
 * position 1. Tapping a photo opens a preview overlay whose make-main button marks it at once and
 * rolls the mark back if the request fails. Every request runs on a new thread, answers on the
 * main thread and is added to the base class's subscription.
 */
package com.dalletix.quotes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.squareup.picasso.Picasso;
import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.adapter.PhotoViewAdapter;
import com.dalletix.quotes.api.ApiLikets;
import com.dalletix.quotes.models.ActionResult;
import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.models.ContentType;
import com.dalletix.quotes.models.ErrorParser;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.models.User;
import com.dalletix.quotes.ui.activity.base.BaseUploadActivity;
import com.dalletix.quotes.ui.holder.PhotoUploadViewHolder;
import com.dalletix.quotes.ui.holder.PhotoViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Setting the adapter in setContent passes this activity as both the upload listener and the photo
 * action listener.
 */
public class PhotoSelectActivity extends BaseUploadActivity implements
        PhotoUploadViewHolder.UploadClickListener,
        PhotoViewHolder.PhotoActionListener{

    private static final String TAG = "MainPhotoSelect";

    private RecyclerView mGrid;
    private PhotoViewAdapter mAdapter;

    /**
     * Photo shown in the preview overlay; set by onSelectPhoto and read by onSetMainClick, so it
     * is null until a photo has been tapped.
     */
    private IContentData mContentData;

    /**
     * The preview "dialog" is a view in the layout that is shown and hidden through its
     * visibility.
     */
    private View mDialogMain;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_select);
        setSupportActionBar(getToolbar());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.select_photo);
        }

        initView();

        logScreen(TAG);

        loadContent();
    }

    private void loadContent() {

        // One request fetches the whole list; its result replaces the adapter rather than being
        // added to it.
        Observable<List<ContentData>> call = LiketsApp.getInstance()
                .getApiInterface()
                .loadUploaded(0);

        getSubscription().add(
                call  .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<ContentData>>() {

                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable error) {

                                String errorMessage = ApiLikets.getErrorMessage(error);
                                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();

                                // Only the upload tile is shown, so a photo can still be added.
                                final List<IContentData> items = new ArrayList<>();
                                items.add(new UploadContentItem());
                                setContent(items);
                            }

                            @Override
                            public void onNext(List<ContentData> contentDatas) {

                                // The upload tile is always at index 0, and the loaded photos
                                // start at index 1.
                                final List<IContentData> items = new ArrayList<>();
                                items.add(new UploadContentItem());

                                if (contentDatas!=null) {

                                    for (ContentData item : contentDatas) {

                                        // Other content types are dropped; for example, three
                                        // items with one PROFILE item give a list of two, the tile
                                        // and that photo.
                                        if (item.getType() == ContentType.PROFILE) {

                                            // Uses an exact string match against the current
                                            // user's photo URL, so the item's URL must not be
                                            // null.
                                            if (item.getUrl().equals(LiketsApp.getInstance().getCurrentUser().getPhoto()))
                                                item.setIsMain(true);
                                            items.add(item);
                                        }
                                    }
                                }

                                setContent(items);

                                hideProgressBar();
                            }
                        }));
    }

    private void showProgressBar() {

        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {

        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Must run before loadContent, because setContent uses mGrid and mProgressBar.
     */
    private void initView() {

        mProgressBar = findViewById(R.id.progressBar);
        // The upload in the base class hides it when the upload fails.
        setProgressBar(R.id.progressBar);

        mDialogMain = findViewById(R.id.dialogMain);
        ImageButton closeImageButton = findViewById(R.id.closeImageButton);
        closeImageButton.setOnClickListener(v -> closeDialog());

        mGrid = findViewById(R.id.gridView);

        mGrid.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
    }

    /**
     * The base class calls this after a successful upload with the URL of the stored file.
     */
    @Override
    protected void onFileUploaded(String url) {

        addProfilePhotoRequest(url);
    }

    @Override
    public void onClickUpload(View view) {

        Log.d(TAG, "Click Upload");
        openGallery();
    }

    private void openGallery() {

        // The pick result comes back in onActivityResult under ACTIVITY_IMAGE_RESULT.
        checkPermissionsForGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == ACTIVITY_IMAGE_RESULT) {

            if (resultCode == RESULT_OK) {

                // The grid item gets the local content URI as its link, and it shows that until
                // the server record replaces it.
                ContentData content = new ContentData();
                // The URI goes into the base-class field imageUri before fileUpload is started.
                imageUri = data.getData();
                content.link = imageUri.toString();

                createNewItem(content);

                trackEvent("Upload", "ImageSelected");

                fileUpload();
            } else {

                trackEvent("Upload", "ErrorSelectImage");
            }
        }

        // The superclass runs for every request code, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void createNewItem(ContentData content) {

        mAdapter.addItem(content);
    }

    /**
     * Each call builds a new adapter, so earlier local changes such as the main mark or removed
     * items are replaced by the given list.
     */
    public void setContent(List<IContentData> data) {

        mAdapter = new PhotoViewAdapter(data, getBaseContext(),this,this);
        mGrid.setAdapter(mAdapter);

        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSelectPhoto(IContentData data, int position) {

        mContentData = data;

        RoundedImageView imageView = mDialogMain.findViewById(R.id.mainPreviewImageView);

        // The preview loads from the item's URL, so it needs a real photo and not the upload tile,
        // whose URL is null.
        Picasso.with(getBaseContext())
                .load(mContentData.getUrl())
                .into(imageView);

        openDialog();
    }

    private void closeDialog() {

        mDialogMain.setVisibility(View.GONE);
    }

    private void openDialog() {

        mDialogMain.setVisibility(View.VISIBLE);
    }

    /**
     * The item leaves the grid before the server answers, and a failed delete only shows a toast,
     * so the grid then differs from the server.
     */
    @Override
    public void onRemovePhoto(int position) {

        // removeItem returns the removed entry, and its id is used for the delete request.
        removePhotoRequest(mAdapter.removeItem(position));

        mAdapter.notifyDataSetChanged();
    }

    private void removePhotoRequest(IContentData contentData) {

        Observable<ActionResult> call = LiketsApp.getInstance()
                .getApiInterface()
                .contentDelete(contentData.getId());

        getSubscription().add(
                call.subscribeOn(Schedulers.newThread())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new Subscriber<ActionResult>() {

                               @Override
                               public void onCompleted() {}

                               @Override
                               public void onError(Throwable error) {

                                   String errorMessage = ApiLikets.getErrorMessage(error);
                                   Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                               }

                               @Override
                               public void onNext(ActionResult result) {

                               }
                     }));
    }

    /**
     * previousMain is the item that setMain returned when the new mark was set; the error path
     * restores it.
     */
    private void setMainPhotoRequest(final IContentData contentData, final IContentData previousMain) {

        showProgressBar();

        Observable<User> call = LiketsApp.getInstance()
                .getApiInterface()
                .userMainPhoto(contentData.getId());

        getSubscription().add(
                call.subscribeOn(Schedulers.newThread())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new Subscriber<User>() {

                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable error) {

                                        String errorMessage = ApiLikets.getErrorMessage(error);
                                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();

                                        // The main photo is unchanged, so its mark goes back and
                                        // the dialog can be used again.
                                        mAdapter.setMain(previousMain);
                                        mDialogMain.findViewById(R.id.makeButton).setVisibility(View.VISIBLE);
                                        mDialogMain.findViewById(R.id.closeImageButton).setVisibility(View.VISIBLE);
                                        hideProgressBar();
                                    }

                                    @Override
                                    public void onNext(User user) {

                                        mDialogMain.findViewById(R.id.makeButton).setVisibility(View.VISIBLE);
                                        mDialogMain.findViewById(R.id.closeImageButton).setVisibility(View.VISIBLE);
                                        mDialogMain.setVisibility(View.GONE);

                                        hideProgressBar();

                                        // Updating the cached user keeps the main mark right if
                                        // the list is loaded again.
                                        LiketsApp.getInstance().getCurrentUser().setPhoto(contentData.getUrl());

                                        // RESULT_OK with an empty intent tells the calling screen
                                        // that the main photo changed.
                                        setResult(RESULT_OK, new Intent());
                                    }
                     }));
    }

    /**
     * Hiding both overlay buttons keeps a second request or a close from happening while this one
     * runs; the callbacks show them again.
     */
    public void onSetMainClick(View view) {

        showProgressBar();

        mDialogMain.findViewById(R.id.makeButton).setVisibility(View.GONE);
        mDialogMain.findViewById(R.id.closeImageButton).setVisibility(View.GONE);

        // The new photo is marked at once, before the server confirms it.
        IContentData previousMain = mAdapter.setMain(mContentData);

        setMainPhotoRequest(mContentData, previousMain);
    }

    /**
     * Registers an uploaded file URL as content of type "profile"; the server returns the stored
     * ContentData.
     */
    private void addProfilePhotoRequest(final String url) {

        Observable<ContentData> call = LiketsApp.getInstance()
                .getApiInterface()
                .contentAdd("profile", url);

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

                                        // For an HTTP error the body is read as JSON into
                                        // ErrorParser and its error field is shown; any other
                                        // error shows the generic upload error text.
                                        if (error instanceof HttpException) {

                                            ResponseBody responseBody = ((HttpException) error).response().errorBody();

                                            TypeAdapter<ErrorParser> errorAdapter = new Gson().getAdapter(ErrorParser.class);

                                            try {

                                                ErrorParser apiError = errorAdapter.fromJson(responseBody.string());

                                                Toast.makeText(getApplicationContext(), apiError.error, Toast.LENGTH_LONG).show();

                                            } catch (IOException e) {

                                                e.printStackTrace();
                                            }
                                        } else {

                                            Toast.makeText(getApplicationContext(), R.string.error_image_upload, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onNext(ContentData data) {

                                        trackEvent("Upload", "SuccessAddContent");

                                        Toast.makeText(getApplicationContext(), R.string.success_upload, Toast.LENGTH_LONG).show();

                                        // Position 1 is the slot right after the upload tile at
                                        // index 0; the server record is put there.
                                        mAdapter.refreshItem(1, data);
                                    }
                     }));

    }

    /**
     * Fake item for the upload tile: id -1, type BLANK and no URL, with counters at zero and
     * setters that do nothing, so it fits in the same list as real photos.
     */
    private class UploadContentItem implements IContentData {

        @Override
        public int getId() {

            return -1;
        }

        @Override
        public String getUrl() {

            return null;
        }

        @Override
        public ContentType getType() {

            return ContentType.BLANK;
        }

        @Override
        public boolean getContentIsViewed() {

            return false;
        }

        @Override
        public String getPreview() {

            return null;
        }

        @Override
        public String getText() {

            return null;
        }

        @Override
        public int getContentType() {

            return 0;
        }

        @Override
        public int getCountHeart() {

            return 0;
        }

        @Override
        public int getCountLikes() {

            return 0;
        }

        @Override
        public void resetCounters() {

        }

        @Override
        public int getHeartCounter() {

            return 0;
        }

        @Override
        public int getLikesCounter() {

            return 0;
        }

        @Override
        public String getShareUrl() {

            return null;
        }

        @Override
        public void setContentIsViewed() {

        }

        @Override
        public boolean isMain() {

            return false;
        }

        @Override
        public boolean isMyContent() {

            return false;
        }

        @Override
        public boolean isNeedActionsButtons() {

            return false;
        }

        @Override 
        public void setNeedActionsButtons(boolean isNeedActionsButtons, boolean isNeedHideItem) {

        }

        @Override
        public void setIsMain(boolean value) {

        }
    }

}
