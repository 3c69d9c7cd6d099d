/*
 * Base for screens that upload a picked or shared file to the server and pass the resulting URL to
 * a subclass. Content comes either from checkPermissionsForGallery, which first makes sure storage
 * permissions are granted and then opens a picker for a result, or from handleSendImage with a
 * shared stream. fileUpload turns imageUri into a local file and sends it as a multipart request
 * on a background thread, reporting back on the main thread through onFileUploaded. Subclasses
 * must call setProgressBar and setPreviewImageView before uploading, because both views are
 * dereferenced during the upload flow.
 */
package com.dalletix.quotes.ui.activity.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.models.ContentUpload;
import com.dalletix.quotes.models.ErrorParser;
import com.dalletix.quotes.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseUploadActivity extends BaseActivity
{
    // Request code for starting phone gallery activity
    public static final int ACTIVITY_IMAGE_RESULT = 1;

    /**
     * Request code for the combined read and write storage permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1001;

    /**
     * URL returned by the last successful upload; reset to null at the start of each fileUpload.
     */
    private String url;

    /**
     * Content to upload; it must be set before fileUpload runs.
     */
    public Uri imageUri;

    private ImageView imagePreView;

    private ProgressBar progressBar;

    /**
     * Handles a share intent. The event is tracked even when the intent carries no EXTRA_STREAM,
     * and in that case nothing else happens.
     */
    public void handleSendImage(Intent intent) {
        trackEvent("Upload", "ContentShareByTheirApp");

        imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (imageUri != null) {
            imagePreView.setImageURI(Uri.parse(imageUri.toString()));
            imagePreView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            fileUpload();
        }
    }

    /**
     * Opens a connection on the calling thread. Any IOException, including a malformed URL, or a
     * missing Content-Type gives false.
     */
    public boolean checkImage(Uri uri) {
        try {
            URL imageUrl = new URL(uri.toString());
            URLConnection conn = imageUrl.openConnection();
            String type = conn.getHeaderField("Content-Type");
            return type != null && type.startsWith("image/");
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * On Jelly Bean and later, both read and write storage must be granted; if either is missing,
     * both are requested and no picker opens on this call. Otherwise a chooser over
     * ACTION_GET_CONTENT opens, filtered to image and video types.
     */
    protected void checkPermissionsForGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            boolean hasStorageRead = ContextCompat.checkSelfPermission(BaseUploadActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            boolean hasStorageWrite = ContextCompat.checkSelfPermission(BaseUploadActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (!hasStorageRead || !hasStorageWrite) {
                trackEvent("Permission", "ReadStorageRequest");

                ActivityCompat.requestPermissions(BaseUploadActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                // Choice file using customizable file browser
                Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("*/*")
                        .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

                Intent galleryIntent = Intent.createChooser(chooseFile, getString(R.string.choice_file));

                startPhotoGallery(galleryIntent);
            }
        } else {
            // Before Jelly Bean
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // Older devices get the system image picker, which offers images only.
            trackEvent("Upload", "OpenGallery");

            startPhotoGallery(galleryIntent);
        }
    }

    /**
     * The result comes back to onActivityResult with ACTIVITY_IMAGE_RESULT.
     */
    private void startPhotoGallery(Intent intent) {
        startActivityForResult(intent, ACTIVITY_IMAGE_RESULT);
    }

    /**
     * Called on the main thread with the server URL after a successful upload.
     */
    abstract protected void onFileUploaded(String url);

    public void fileUpload() {
        this.url = null;

        // When FileUtils.getPath yields null, the content stream is copied into a file through
        // FileUtils.stream2file and that file's path is used instead.
        String filePath = FileUtils.getPath(getApplicationContext(), imageUri);

        if (filePath == null) {
            try {
                InputStream ims = getContentResolver().openInputStream(imageUri);

                File singleFile = FileUtils.stream2file(getApplicationContext(), ims);

                filePath = singleFile.getPath();
            } catch (IOException ex) {
                // A failed copy leaves filePath null, and the next check turns that into an error
                // toast.
                ex.printStackTrace();
            }
        }

        if (filePath == null) {
            Toast.makeText(getApplicationContext(), R.string.error_image_upload, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        } else {
            final File singleFile = new File(filePath);

            // The whole file is sent as the form field user_file and keeps its file name.
            RequestBody filePart = RequestBody.create(MediaType.parse("multipart/form-data"), singleFile);
            MultipartBody.Part file = MultipartBody.Part.createFormData("user_file", singleFile.getName(), filePart);
            Observable<ContentUpload> call = getApiInterface().contentUpload(file);

            // The request runs on a new thread and its callbacks run on the main thread, so they
            // can touch views; the subscription is cancelled in onDestroy.
            getSubscription().add(call.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ContentUpload>()
                    {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            trackEvent("Upload", "ImageUploadFail");
                            progressBar.setVisibility(View.GONE);

                            // For HTTP errors the body is parsed as an ErrorParser and its error
                            // text is shown; if reading the body fails, only the stack trace is
                            // printed and no toast appears. Other failures, such as network
                            // errors, show the generic upload error.
                            if (e instanceof HttpException) {
                                ResponseBody responseBody = ((HttpException) e).response().errorBody();
                                TypeAdapter<ErrorParser> adapter = new Gson().getAdapter(ErrorParser.class);

                                try {
                                    ErrorParser error = adapter.fromJson(responseBody.string());
                                    Toast.makeText(getApplicationContext(), error.error, Toast.LENGTH_LONG).show();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.error_image_upload, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onNext(ContentUpload upload) {
                            trackEvent("Upload", "ImageUploadSuccess");

                            // Stored before the callback, so the field matches the URL handed to
                            // onFileUploaded.
                            url = upload.url;

                            onFileUploaded(url);
                        }
                    })
            );
        }
    }

    /**
     * Returns the uploaded item to the caller under the extra "upload" with RESULT_OK, then closes
     * the screen.
     */
    public void result(ContentData contentData) {
        Toast.makeText(getApplicationContext(), R.string.success_upload, Toast.LENGTH_LONG).show();

        Intent result = new Intent();
        result.putExtra("upload", contentData);

        setResult(RESULT_OK, result);

        finish();
    }

    /**
     * Both setters look up views by id in the current layout, so they must be called after
     * setContentView.
     */
    public void setProgressBar(int id) {
        progressBar = (ProgressBar)findViewById(id);
    }

    public void setPreviewImageView(int id) {
        imagePreView = (ImageView)findViewById(id);
    }
}
