/*
 * Lets the signed-in user edit email, name, age, about text and gender, then saves them to the
 * server. onCreate fills the fields from the app's current user, or closes the screen when there
 * is none. The save menu item runs the Saripaar validator over the annotated fields. Success sends
 * the values through updateProfile, and failures are shown on the matching inputs. The radio
 * buttons write into mGender, which is the gender value that gets sent.
 */
package com.dalletix.quotes.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Max;
import com.mobsandgeeks.saripaar.annotation.Min;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.api.ApiLikets;
import com.dalletix.quotes.models.User;
import com.dalletix.quotes.ui.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditProfileActivity extends BaseActivity implements Validator.ValidationListener {

    private static final String TAG = "EditProfile";

    /**
     * The validator reads these annotations when validate() runs, so the rules apply to the views
     * assigned in onCreate. Age must be non-empty and between 18 and 120, and the about text may
     * hold at most 4000 characters.
     */
    @Email @NotEmpty private EditText emailEditText;
    @NotEmpty private EditText nameEditText;
    @Length(max = 4000) private EditText aboutEditText;
    @NotEmpty @Min(18) @Max(120) private EditText ageEditText;
    private RadioButton femaleRadioButton;
    private RadioButton maleRadioButton;
    /**
     * Holds "f", "m" or the user's stored gender, and is changed only by the radio button clicks.
     */
    private String mGender;

    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        validator = new Validator(this);
        validator.setValidationListener(this);

        setSupportActionBar(getToolbar());
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.edit_profile_title);
        }

        final User user = LiketsApp.getInstance().getCurrentUser();
        // With no current user nothing can be filled in or saved, so the screen closes with
        // RESULT_CANCELED. The return stops the view setup below from running.
        if (user == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        mGender = user.getGender();
        emailEditText = (EditText) findViewById(R.id.email);
        emailEditText.setText(user.getEmail());
        nameEditText = (EditText) findViewById(R.id.name);
        nameEditText.setText(user.getDisplayName());
        ageEditText = (EditText) findViewById(R.id.age);
        ageEditText.setText(user.getAge());
        aboutEditText = (EditText) findViewById(R.id.about);
        aboutEditText.setText(user.getAbout());

        femaleRadioButton = (RadioButton) findViewById(R.id.female);
        maleRadioButton = (RadioButton) findViewById(R.id.male);
        femaleRadioButton.setOnClickListener(new OnGenderClick());
        maleRadioButton.setOnClickListener(new OnGenderClick());
        setGender();

        logScreen(TAG);
    }

    private void setGender() {
        // Null and "f" both select female, and any other value selects male. Toggle only changes
        // the checked state, so mGender keeps the stored value until a button is clicked.
        if (mGender == null || mGender.equals("f")) {
            femaleRadioButton.toggle();

        } else {
            maleRadioButton.toggle();
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Save does not submit directly: it starts validation, and the request is sent only from
        // onValidationSucceeded. Other items, such as up, go to the base handling.
        if (id == R.id.action_save) {
            validate();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void validate() {
        validator.validate();
    }

    private void updateProfile() {
        final String email = emailEditText.getText().toString();
        final String name = nameEditText.getText().toString();
        final String age = ageEditText.getText().toString();
        final String about = aboutEditText.getText().toString();
        // Keys are the request field names. Gender may be null when the user had none and no
        // button was clicked.
        final Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("name", name);
        map.put("age", age);
        map.put("gender", mGender);
        map.put("about", about);

        Observable<User> call = LiketsApp.getInstance().getApiInterface().userUpdate(map);
        // The request runs on a new thread and reports on the main thread, so the callbacks below
        // can show toasts. The subscription is added to the base class's holder.
        getSubscription().add(
                call
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<User>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the screen stays open with the entered values, so the
                                // user can correct them and save again.
                                final String err = ApiLikets.getErrorMessage(e);
                                Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onNext(User user) {
                                // The returned user replaces the app's current user before
                                // RESULT_OK is set, so later reads of the current user get the
                                // saved data.
                                LiketsApp.getInstance().setUser(user);
                                Toast.makeText(getApplicationContext(), getString(R.string.saved), Toast.LENGTH_LONG).show();
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        })
        );
    }

    @Override
    public void onValidationSucceeded() {
        updateProfile();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        for (ValidationError error : errors) {
            View view = error.getView();
            final String message = error.getCollatedErrorMessage(getApplicationContext());

            // Display error messages
            if (view instanceof EditText) {
                // An EditText wrapped by a TextInputLayout sits inside an inner container, so the
                // layout is looked for two levels up. Otherwise the error goes on the field
                // itself.
                if (view.getParent().getParent() instanceof TextInputLayout) {
                    final TextInputLayout inputLayout = (TextInputLayout) view.getParent().getParent();
                    inputLayout.setErrorEnabled(true);
                    inputLayout.setError(message);
                } else {
                    ((EditText) view).setError(message);
                }
            } else {
                // Errors on views other than text fields have no inline place, so they appear as a
                // toast.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each button gets its own instance. The gender is recorded only when the clicked button ends
     * up checked, and other view ids are ignored.
     */
    private class OnGenderClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final boolean checked = ((RadioButton) v).isChecked();
            switch(v.getId()) {
                case R.id.female:
                    if (checked) {
                        mGender = "f";
                    }
                    break;
                case R.id.male:
                    if (checked) {
                        mGender = "m";
                    }
                    break;
            }
        }
    }
}
