/*
 * Runs Facebook login for the sign-in screen and passes the resulting token and basic profile
 * fields to the host activity. onCreate registers callbacks with the shared LoginManager through a
 * CallbackManager, and those callbacks fire only because onActivityResult forwards results to that
 * manager. Login starts when the login button is pressed, or automatically when the fragment was
 * created with needAction true. On success, a Graph "me" request fetches name, email, gender and
 * picture before facebookAuth is called. The host also locks and unlocks back navigation around
 * the progress bar, and it is asked to log out when the current Facebook profile becomes null.
 */
package com.dalletix.quotes.ui.fragment.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dalletix.quotes.R;

import java.util.Arrays;

import org.json.JSONException;

public class SignInFragment extends Fragment {
    public static String TAG = "SignIn";
    private static final String ARG_NEED_ACTION = "NEED_ACTION";
    private CallbackManager callbackManager;
    private LoginManager loginManager;

    private OnFragmentInteractionListener mListener;
    private Button loginButton;
    private Button mNotNowButton;
    private ProgressBar progressBar;
    private ProfileTracker profileTracker;
    /**
     * Read from the arguments in onCreate. When it is true, onCreateView presses the login button
     * itself as soon as the view exists.
     */
    private boolean mNeedAction = false;

    /**
     * Takes the LoginManager singleton on first use and keeps it in this field.
     */
    LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

    public SignInFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register Facebook login callbacks
        callbackManager = CallbackManager.Factory.create();
        // The callback manager belongs to this instance, so these callbacks run only for results
        // passed through this fragment's onActivityResult.
        getLoginManager().registerCallback(callbackManager,
          new FacebookCallback<LoginResult>() {
              @Override
              public void onSuccess(LoginResult loginResult) {
                  onSuccessLogin(loginResult);
              }

              @Override
              public void onCancel() {
                  onCancelLogin();
              }

              @Override
              public void onError(FacebookException error) {
                  onErrorLogin(error);
              }
          });
        if (getArguments() != null) {
            mNeedAction = getArguments().getBoolean(ARG_NEED_ACTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_facebook, container, false);
        loginButton = (Button) view.findViewById(R.id.next);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarLikes);
        // The tracker starts watching on construction and stops with the view. When the current
        // profile becomes null, the host is asked to log out.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile == null) {
                    SignInFragment.this.logout();
                }
            }
        };
        mNotNowButton = (Button) view.findViewById(R.id.notNow);
        // Showing the progress bar also locks back navigation in the host before control passes to
        // onPressNotNow.
        mNotNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressBar();
                mListener.onPressNotNow();
            }
        });
        // Passing the fragment makes the login activity's result return to this fragment's
        // onActivityResult, which forwards it to callbackManager.
        loginButton.setOnClickListener(v ->
          getLoginManager().logInWithReadPermissions(this, Arrays.asList("email", "public_profile", "user_photos", "user_age_range", "user_location", "user_gender", "user_birthday")));

        if (mNeedAction) {
            // callOnClick runs the listener without a touch, so login starts as soon as the screen
            // is built.
            loginButton.callOnClick();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Each new view creates its own tracker in onCreateView, so stopping it here prevents a
        // stale tracker from calling logout.
        profileTracker.stopTracking();
        super.onDestroyView();
    }

    private void showProgressBar() {
        // Locks back navigation while login or the profile request runs; hideProgressBar undoes
        // each of these steps.
        mListener.lockBack();
        loginButton.setVisibility(View.GONE);
        mNotNowButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mListener.unlockBack();
        progressBar.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
        mNotNowButton.setVisibility(View.VISIBLE);
    }

    /**
     * Cancel and error both return the screen to its idle state, with both buttons visible and
     * back unlocked.
     */
    private void onCancelLogin() {
        Log.d(TAG, "facebook:onCancel");
        hideProgressBar();
    }

    private void onErrorLogin(FacebookException error) {
        Log.d(TAG, "facebook:onError", error);
        hideProgressBar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener fails at attach time rather than on the first button press.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    private void onSuccessLogin(LoginResult loginResult) {
        Log.d(TAG, "facebook:onSuccess:" + loginResult);
        // The progress bar is not hidden again on this path; it stays up through the Graph request
        // and the facebookAuth call.
        showProgressBar();
        final AccessToken accessToken = loginResult.getAccessToken();

        // Any field the response lacks stays null. Fields are read in the order gender, name,
        // picture, email, so a JSONException on picture leaves email null even if it is present.
        // The host is called with the token even when me is null, unless the fragment was detached
        // meanwhile.
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                (me, response) -> {
                    String name = null;
                    String email = null;
                    String gender = null;
                    String profilePic = null;
                    if (me != null) {
                        try {
                            if (me.has("gender")) {
                                gender = me.getString("gender");
                            }
                            if (me.has("name")) {
                                name = me.getString("name");
                            }
                            if (me.has("picture")) {
                                profilePic = me.getJSONObject("picture")
                                  .getJSONObject("data")
                                  .getString("url");
                            }
                            if (me.has("email")) {
                                email = me.getString("email");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mListener != null) {
                        mListener.facebookAuth(accessToken.getToken(), name, email, gender, profilePic);
                    }
                });
        Bundle parameters = new Bundle();
        // Requests id, name, email, gender and a 600 by 600 picture. The picture arrives nested as
        // picture.data.url, which is the path the callback reads.
        parameters.putString("fields", "id,name,email,gender,picture.width(600).height(600)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void logout() {
        mListener.logout();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, which is why the Graph callback checks it before calling the host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void facebookAuth(String token, String name, String email, String gender, String profilePic);
        void onPressNotNow();
        void logout();
        void lockBack();
        void unlockBack();
    }

    public static SignInFragment newInstance(boolean needAction) {
        SignInFragment fragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_NEED_ACTION, needAction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the callback manager, which acts on the Facebook login
        // result by calling the callbacks registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
