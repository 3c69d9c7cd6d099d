/*
 * Start-up screen that does setup work and then hands off at once to another activity. It may
 * start Pushy push registration and records first-run attribution from a bundled asset. It then
 * opens MainActivity when an API token exists, or LoginActivity otherwise, and finishes. Push
 * setup runs only after LoginActivity has set the registered flag, and only when Google Play
 * services are unavailable.
 */
package com.dalletix.quotes.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.analytics.Postback;
import com.dalletix.quotes.api.Util;
import com.dalletix.quotes.notifications.NotificationUtils;
import com.dalletix.quotes.ui.activity.base.BaseActivity;
import com.dalletix.quotes.utils.FileUtils;
import com.dalletix.quotes.utils.PreferenceManager;

import me.pushy.sdk.Pushy;

public class LaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startNotificationService();

        // Writes the app signature computed by the Facebook SDK to the debug log.
        Log.d("FACEBOOK", FacebookSdk.getApplicationSignature(getApplicationContext()));
        final PreferenceManager preferences = LiketsApp.getPreferenceManager();
        // The flag defaults to true, so it reads true only until it is written false below on the
        // first launch.
        final boolean isFirstRun = preferences.getBoolean("_run", true);

        if (isFirstRun) {
            String utm = FileUtils.readAsset(getApplicationContext(), "utm");
            // An empty asset skips the tracker and the postback. The flag is still cleared, so the
            // asset is read on the first launch only.
            if (utm.length() != 0) {
                getTracker().setUtm(utm);
                new Postback(getApplicationContext(), getTracker());
            }
            preferences.putBoolean("_run", false);
        }

        Intent intent;
        // A stored token leads to MainActivity; without one the user goes through LoginActivity.
        if (Util.INSTANCE.getToken() != null) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }

        logScreen("Launcher");

        startActivity(intent);
        // Finishing removes this screen from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    private void startNotificationService() {
        PreferenceManager preferences = LiketsApp.getPreferenceManager();
        boolean isRegistered = preferences.getBoolean(NotificationUtils.REGISTERED, false);
        // Needs both the REGISTERED flag, which LoginActivity sets after sign-in, and no usable
        // Play services. The check may also show an update dialog.
        if (isRegistered && !hasGooglePlayServices()) {

            // Registers only when no device token is stored yet, and does it off the main thread.
            if (preferences.getString("deviceToken") == null) {
                // Register the device with Pushy
                new RegisterForPushNotificationsAsync().execute();
            }

            Pushy.listen(getApplicationContext());
            // Ask for the storage permissions if they are not granted yet
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, PERMISSIONS, 0);
            }
            //WifiPolicy
            Pushy.toggleWifiPolicyCompliance(false, getApplicationContext());
        }
    }

    /**
     * Returns true only for SUCCESS. When an update is required it shows the Play services error
     * dialog; any other result returns false with no dialog.
     */
    public boolean hasGooglePlayServices() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                Dialog dialog = availability.getErrorDialog(this, result, 0);
                if (dialog != null) {
                    dialog.show();
                }
            }
            return false;
        }

        return true;
    }

    @SuppressLint("StaticFieldLeak")
    private class RegisterForPushNotificationsAsync extends AsyncTask<Void, Void, Exception> {
        @Override
        protected Exception doInBackground(Void... params) {
            try {
                // Registration and the blocking server call run on the background thread, and the
                // token is saved before that call. Any exception is returned rather than thrown,
                // so onPostExecute can report it on the main thread.
                String deviceToken = Pushy.register(getApplicationContext());
                Log.d("Pushy", "Pushy device token: " + deviceToken);
                LiketsApp.getInstance().saveDeviceToken(deviceToken, false);
                LiketsApp.getInstance().getApiInterface().registerDevice(deviceToken, false).execute();

            } catch (Exception exc) {
                return exc;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception exc) {
            // A null result means every step succeeded and nothing is shown; otherwise the
            // exception text appears in a toast.
            if (exc != null) {
                Toast.makeText(getApplicationContext(), exc.toString(), Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
