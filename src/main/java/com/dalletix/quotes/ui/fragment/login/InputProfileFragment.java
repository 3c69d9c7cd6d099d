/*
 * Collects the new user's email, name, age, gender and avatar after sign-in and sends them to the
 * server as the profile. newInstance puts prefilled values into the arguments, onCreate reads them
 * and maps the gender string to "m" or "f", and initView writes them into the form. Picking an
 * avatar goes through a storage permission check, the gallery chooser and onActivityResult, which
 * uploads the image and keeps the returned URL in mProfilePic. The Start button runs Saripaar
 * validation on the annotated fields; on success updateProfile posts all values and reports to the
 * host through onProfileInputSuccessful.
 */
package com.dalletix.quotes.ui.fragment.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Max;
import com.mobsandgeeks.saripaar.annotation.Min;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.squareup.picasso.Picasso;
import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.models.ContentUpload;
import com.dalletix.quotes.models.ErrorParser;
import com.dalletix.quotes.models.User;
import com.dalletix.quotes.ui.fragment.base.BaseFragment;
import com.dalletix.quotes.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InputProfileFragment extends BaseFragment implements Validator.ValidationListener {
    public static final String TAG = "LoginInputProfile";
    private static final String ARG_NAME = "NAME";
    private static final String ARG_EMAIL = "EMAIL";
    private static final String ARG_GENDER = "GENDER";
    private static final String ARG_PROFILE_PIC = "PROFILE_PIC";
    /**
     * The two request codes are matched in different callbacks: the first in
     * onRequestPermissionsResult, the second in onActivityResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1001;
    private static final int ACTIVITY_IMAGE_RESULT = 1;
    /**
     * These form values are sent by updateProfile. mProfilePic holds the avatar URL, taken first
     * from the arguments and later from the upload response.
     */
    private String mName;
    private String mEmail;
    private String mAge;
    private String mGender;
    private String mProfilePic;
    /**
     * URI of the avatar image that fileUpload reads. When a picture comes in the arguments, this
     * is parsed from that string instead.
     */
    private Uri imageUri = null;
    private ProgressBar progressBarAvatar;
    private ProgressBar progressBarForm;
    private Validator validator;
    private Button startButton;
    private OnFragmentInteractionListener mListener;

    /**
     * Saripaar reads these annotations from the fields themselves, so the checks apply to whatever
     * views initView assigns here, and those assignments must happen before validate runs.
     */
    @Email
    @NotEmpty
    private EditText emailEditText;

    @NotEmpty
    private EditText nameEditText;

    /**
     * Age must be non-empty and a number from 18 to 120. For example, 17 or 121 fail, and
     * onValidationFailed shows the error on this field.
     */
    @NotEmpty
    @Min(18)
    @Max(120)
    private EditText ageEditText;

    private RadioButton maleRadioButton;
    private RadioButton femaleRadioButton;
    private CircularImageView avatarImageView;

    public InputProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mName = getArguments().getString(ARG_NAME);
            mEmail = getArguments().getString(ARG_EMAIL);
            // Any gender value other than "male" becomes "f", including a null or missing one. For
            // example, "female" or "other" give "f", and "male" gives "m".
            mGender = getArguments().getString(ARG_GENDER) == null ? "f" : (getArguments().getString(ARG_GENDER).equals("male") ? "m" : "f");
            mProfilePic = getArguments().getString(ARG_PROFILE_PIC);
        }
        // The validator is built here but runs only when Start is pressed, by which time initView
        // has assigned the annotated EditTexts.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_input_profile, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        progressBarAvatar = (ProgressBar) view.findViewById(R.id.avatarProgressBar);
        progressBarForm = (ProgressBar) view.findViewById(R.id.progressBar);
        avatarImageView = (CircularImageView) view.findViewById(R.id.avatar);
        ImageView imageSelectView = (ImageView) view.findViewById(R.id.avatarBrowse);
        emailEditText = (EditText) view.findViewById(R.id.email);
        nameEditText = (EditText) view.findViewById(R.id.name);
        ageEditText = (EditText) view.findViewById(R.id.age);
        startButton = (Button) view.findViewById(R.id.start);
        // Start begins locked. It is unlocked right away only when a picture came in the
        // arguments; otherwise it waits for a successful upload.
        lockStartButton();
        nameEditText.setText(mName);
        emailEditText.setText(mEmail);
        if (mProfilePic != null) {
            imageUri = Uri.parse(mProfilePic);
            // Only displays the passed-in picture; no upload happens, and mProfilePic keeps the
            // argument URL to be sent unchanged.
            Picasso.with(getContext()).load(imageUri).into(avatarImageView);
            if (mProfilePic != null) {
                unlockStartButton();
            }
        }
        femaleRadioButton = (RadioButton) view.findViewById(R.id.female);
        maleRadioButton = (RadioButton) view.findViewById(R.id.male);
        // Both buttons use the same listener type, which sets mGender from whichever button was
        // clicked.
        femaleRadioButton.setOnClickListener(new OnGenderClick());
        maleRadioButton.setOnClickListener(new OnGenderClick());
        // toggle does not invoke the click listeners, so mGender keeps the value onCreate derived.
        setGender();
        // Validation results arrive in onValidationSucceeded or onValidationFailed; nothing is
        // sent from here directly.
        startButton.setOnClickListener(v -> validator.validate());
        avatarImageView.setOnClickListener(new OnImageSelectClick());
        imageSelectView.setOnClickListener(new OnImageSelectClick());
    }

    private void setGender() {
        // Any value other than "f" checks the male button.
        if (mGender.equals("f")) {
            femaleRadioButton.toggle();
        } else {
            maleRadioButton.toggle();
        }
    }

    /**
     * Arguments survive fragment recreation, so onCreate reads these values again. Gender is
     * stored as the raw string and mapped there.
     */
    public static InputProfileFragment newInstance(String name, String email, String gender, String profilePic) {
        InputProfileFragment fragment = new InputProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_EMAIL, email);
        args.putString(ARG_GENDER, gender);
        args.putString(ARG_PROFILE_PIC, profilePic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onValidationSucceeded() {
        // Start is swapped for the progress bar before the request starts, so the form cannot be
        // submitted a second time while the request runs.
        startProcessForm();
        updateProfile();
    }

    private void startProcessForm() {
        startButton.setVisibility(View.GONE);
        progressBarForm.setVisibility(View.VISIBLE);
    }

    private void stopProcessForm() {
        startButton.setVisibility(View.VISIBLE);
        progressBarForm.setVisibility(View.GONE);
    }

    private void updateProfile() {
        // The fields are read at submit time, after validation passed, so mAge is the typed text
        // of a number from 18 to 120.
        mEmail = emailEditText.getText().toString();
        mName = nameEditText.getText().toString();
        mAge = ageEditText.getText().toString();
        Map<String, String> data = new HashMap<>();

        data.put("email", mEmail);
        data.put("name", mName);
        data.put("age", mAge);
        data.put("gender", mGender);
        // photo is whatever mProfilePic holds: either the argument URL or the URL returned by the
        // latest successful upload.
        data.put("photo", mProfilePic);
        Observable<User> obUserSetup = LiketsApp.getInstance().getApiInterface().userSetup(data);
        // The request runs on a new thread, and its results are delivered on the main thread,
        // where the views are touched. The subscription is added to the base fragment's holder.
        getSubscription().add(obUserSetup
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure Start comes back enabled so the user can submit again; no
                        // message is shown.
                        stopProcessForm();
                        unlockStartButton();
                    }

                    @Override
                    public void onNext(User user) {
                        // The returned user is stored app-wide before the host is told to move on.
                        LiketsApp.getInstance().setUser(user);

                        mListener.onProfileInputSuccessful();
                    }
                }));
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failed rule's collated message is shown as an inline error on its EditText;
        // failures on any other view type fall back to a toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Start is disabled until an avatar is passed in or uploaded, and while an avatar upload is
     * running, so the profile is not submitted without a photo or with the previous one.
     */
    private void lockStartButton() {
        startButton.setEnabled(false);
        startButton.setAlpha((float) 0.5);
    }

    private void unlockStartButton() {
        startButton.setEnabled(true);
        startButton.setAlpha((float) 1.0);
    }

    public void fileUpload() {
        // Start stays locked until onNext stores the new URL. The file path comes from
        // FileUtils.getPath; when that gives null, the content stream is copied to a file by
        // stream2file and that file's path is used.
        lockStartButton();
        Context context = LiketsApp.getInstance().getApplicationContext();
        String path = FileUtils.getPath(context, imageUri);
        if (path == null) {
            try {
                path = FileUtils.stream2file(getContext(),context.getContentResolver().openInputStream(imageUri)).getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (path != null) {
            File file = new File(path);
            // The whole file is sent as one multipart part named user_file, carrying the file's
            // own name.
            RequestBody requestFile =
                    RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            file
                    );

            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("user_file", file.getName(), requestFile);
            final Observable<ContentUpload> obContentUpload = LiketsApp.getInstance().getApiInterface().contentUpload(body);
            getSubscription().add(obContentUpload
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ContentUpload>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // An HTTP error's body is parsed as JSON into ErrorParser and its
                            // error text is shown. Any other failure, such as a network error,
                            // shows the generic upload message.
                            if (e instanceof HttpException) {
                                ResponseBody errorBody = ((HttpException) e).response().errorBody();
                                TypeAdapter<ErrorParser> adapter = new Gson().getAdapter(ErrorParser.class);
                                try {
                                    ErrorParser parser = adapter.fromJson(errorBody.string());
                                    Toast.makeText(getContext(), parser.error, Toast.LENGTH_LONG).show();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getContext(), R.string.error_image_upload, Toast.LENGTH_LONG).show();
                            }
                            progressBarAvatar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(ContentUpload contentUpload) {
                            trackEvent("Upload", "ImageUploadSuccess");
                            // The server URL replaces any earlier picture, and only now is Start
                            // unlocked.
                            mProfilePic = contentUpload.url;
                            progressBarAvatar.setVisibility(View.GONE);
                            unlockStartButton();
                        }
                    }));
        } else {
            // Reached when neither the resolver nor the stream copy produced a path.
            Toast.makeText(getContext(), R.string.error_image_upload, Toast.LENGTH_LONG).show();
            progressBarAvatar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the gallery request code is handled here; every call is still passed on to the
        // superclass afterwards.
        if (requestCode == ACTIVITY_IMAGE_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen image is shown at once from its local URI while the upload runs
                // behind the avatar progress bar.
                imageUri = data.getData();
                Picasso.with(getContext()).load(imageUri).into(avatarImageView);
                progressBarAvatar.setVisibility(View.VISIBLE);
                trackEvent("Upload", "ImageSelected");
                fileUpload();
            } else {
                trackEvent("Upload", "ErrorSelectImage");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because that
                // permission is requested first. On grant, the check runs again so the chooser
                // opens once both permissions are present.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionsForGallery();
                    trackEvent("Permission", "ReadStorageAllowed");
                } else {
                    trackEvent("Permission", "ReadStorageDeny");
                    Toast.makeText(getContext(), R.string.error_grant_permissions, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    private void checkPermissionsForGallery() {
        // From Jelly Bean on, the chooser opens only when both storage permissions are granted;
        // otherwise both are requested and onRequestPermissionsResult repeats the check. Older
        // versions open the media-store picker without checking.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            boolean readPermissions = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean writePermissions = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (readPermissions && writePermissions) {
                startPhotoGallery(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("image/*"), getString(R.string.choice_file)));
            } else {
                trackEvent("Permission", "ReadStorageRequest");
                requestPermissions(
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else {
            trackEvent("Upload", "OpenGallery");
            startPhotoGallery(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        }
    }

    private void startPhotoGallery(Intent intent) {
        startActivityForResult(intent, ACTIVITY_IMAGE_RESULT);
    }

    public interface OnFragmentInteractionListener {
        void onProfileInputSuccessful();
    }

    /**
     * Updates mGender only when the clicked button is checked, mapping male to "m" and female to
     * "f". Clicks on views with any other id leave it unchanged.
     */
    private class OnGenderClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            boolean checked = ((RadioButton) view).isChecked();
            switch (view.getId()) {
                case R.id.male:
                    if (checked) {
                        mGender = "m";
                    }
                    break;
                case R.id.female:
                    if (checked) {
                        mGender = "f";
                    }
                    break;
            }
        }
    }

    /**
     * Both the avatar and the browse icon use this listener, so either one starts the permission
     * check and the gallery flow.
     */
    private class OnImageSelectClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            checkPermissionsForGallery();
        }
    }
}
