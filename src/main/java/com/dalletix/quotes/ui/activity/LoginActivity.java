/*
 * Hosts the login flow as fragments swapped in one container: help, sign-in, then the profile
 * form, ending in MainActivity. When a fragment supplies a token, the ids of locally recorded
 * content views are read from the database and sent with it in the auth request. A successful
 * reply stores the token, marks notifications registered and shows the profile form. Fragments can
 * block the back button through lockBack and unlockBack.
 */
package com.dalletix.quotes.ui.activity;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.facebook.login.LoginManager;
import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.db.ContentViews;
import com.dalletix.quotes.models.User;
import com.dalletix.quotes.notifications.NotificationUtils;
import com.dalletix.quotes.ui.activity.base.BaseActivity;
import com.dalletix.quotes.ui.fragment.login.HelpFragment;
import com.dalletix.quotes.ui.fragment.login.InputProfileFragment;
import com.dalletix.quotes.ui.fragment.login.SignInFragment;
import com.dalletix.quotes.ui.toolbar.MainToolbar;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements HelpFragment.OnFragmentInteractionListener,
        InputProfileFragment.OnFragmentInteractionListener,
        SignInFragment.OnFragmentInteractionListener {

    /**
     * Value of the "STAGE" extra that opens the sign-in screen directly, skipping help.
     */
    public static final int OPEN_LOGIN = 1;
    public static final int RESULT_AUTH = 104;
    /**
     * Result code set by logout before this activity finishes.
     */
    public static final int RESULT_LOGOUT = 105;

    /**
     * While true, back presses are ignored.
     */
    private boolean lockBack = false;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        logScreen("LoginHello");
        final Bundle extras =  this.getIntent().getExtras();

        // Bundle.getInt gives 0 for a missing key, so missing extras and a missing key both lead
        // to the help screen.
        int mode = 0;
        if (extras != null) {
            mode = extras.getInt("STAGE");
        }

        if (mode == OPEN_LOGIN) {
            logScreen("DemoMode");
            addFragment(SignInFragment.newInstance(true), SignInFragment.TAG);

        } else {
            addFragment(HelpFragment.newInstance(), "LoginHelp");
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!lockBack) {
            super.onBackPressed();
        }
    }

    protected void getExcludeItems(String token, final String displayName, final String email, final String gender, final String profilePic) {
        // A one-element array lets the anonymous observer change the flag, which a captured local
        // could not. It keeps the auth request to a single start.
        final boolean[] appCall = {true};
        final LiveData<List<ContentViews>> contentViews =
                LiketsApp.getInstance().getAppDatabase().contentViewsDao().getAll();
        // The observer stays tied to this activity's lifecycle, so LiveData can call it again
        // whenever the table changes. Only the first call sends the request.
        contentViews.observe(this, new Observer<List<ContentViews>>() {
            @Override
            public void onChanged(@Nullable final List<ContentViews> items) {
                // A null list gives an empty array; for example, rows with ids 5 and 9 give {5,
                // 9}, in list order.
                final int itemsIdArray[] = new int[(items != null) ? items.size() : 0];
                if (items != null) {
                    int i =0;
                    for (ContentViews item : items) {
                        itemsIdArray[i] = item.getId();
                        i++;
                    }
                }

                if (appCall[0]) {
                    LoginActivity.this.facebookAuth(token, displayName, email, gender, profilePic, itemsIdArray);
                    appCall[0] = false;
                }
            }
        });
    }

    /**
     * The fragment's sign-in callback only starts the database read. The request is sent from the
     * overload below once the viewed ids are known.
     */
    @Override
    public void facebookAuth(String token, final String displayName, final String email, final String gender, final String profilePic) {
        getExcludeItems(token, displayName, email, gender, profilePic);
    }

    public void facebookAuth(String token, final String displayName, final String email, final String gender, final String profilePic, int... itemsArray) {
        // The ids travel with the token in the auth call, which runs on a new thread and reports
        // on the main thread.
        Observable<User> signIn = getApiInterface().userAuth(token, itemsArray);

        getSubscription().add(
                signIn
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<User>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the user stays on the current screen with an error
                                // toast and can try again.
                                showErrorToast(getString(R.string.cant_authorize));
                            }

                            @Override
                            public void onNext(User user) {
                                // The returned user's API token is stored; then the flow moves on
                                // to the profile form.
                                LiketsApp.getInstance().setToken(user.getToken());
                                goToProfileForm(displayName, email, gender, profilePic);
                            }
                        })
        );
    }

    @Override
    public void lockBack() {
        lockBack = true;
    }

    @Override
    public void unlockBack() {
        lockBack = false;
    }

    private void goToProfileForm(final String displayName, final String email,
                                 final String gender, final String profilePic) {
        // LaunchActivity checks this flag before starting push registration on later launches.
        LiketsApp.getPreferenceManager().putBoolean(NotificationUtils.REGISTERED, true);
        logScreen("LoginProfile");
        changeFragment(InputProfileFragment.newInstance(displayName, email, gender, profilePic));

    }

    private void openSignInFragment() {
        logScreen("LoginFacebookAuth");
        changeFragment(new SignInFragment());
    }

    /**
     * Both the profile form's success and its "not now" choice end here. Finishing keeps the login
     * screens off the back stack.
     */
    private void launchMain() {
        final Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The new fragment replaces the container's content and is not added to the back stack, so
     * back does not step to the previous fragment.
     */
    private void changeFragment(Fragment to) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        fragmentTransaction.replace(R.id.main_body_container, to, SignInFragment.TAG);
        fragmentTransaction.commit();
    }

    @Override
    public void onPressNext() {
        openSignInFragment();
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
        // The caller gets RESULT_LOGOUT with an empty intent, after the login SDK's session is
        // cleared.
        setResult(RESULT_LOGOUT, new Intent());
        finish();
    }

    @Override
    public void onProfileInputSuccessful() {
        launchMain();
    }

    @Override
    public void onPressNotNow() {
        launchMain();
    }

    @Override
    public MainToolbar getToolbar() {
        // This screen supplies no toolbar.
        return null;
    }
}
