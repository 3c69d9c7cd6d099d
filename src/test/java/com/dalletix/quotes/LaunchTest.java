/*
 * Tests the start and sign-in screens. LaunchActivity is checked for the screen it starts with and
 * without a stored token. The sign-in flow is clicked from LoginActivity to the profile form, with
 * the avatar set by handing a copied image back as the gallery result. An age of 12 must be
 * refused with an error. A sign-in whose activity is recreated while the profile request is out
 * must store no token.
 */
package com.dalletix.quotes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalletix.quotes.ui.activity.LaunchActivity;
import com.dalletix.quotes.ui.activity.LoginActivity;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.fragment.login.InputProfileFragment;
import com.dalletix.quotes.ui.fragment.login.SignInFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppCase {

    private static String next(android.app.Activity activity) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so this is null when nothing was
        // started since the last read.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static File picture() throws Exception {
        // Copies a backend photo into the cache dir, so the file URI handed back as the gallery
        // result points at a real file; REPLACE_EXISTING lets it run more than once.
        File file = new File(LiketsApp.getInstance().getCacheDir(), "pick.png");
        Files.copy(new File("stubs/backend/files/photo1.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    @Test
    public void launchOpensLoginWithoutTokenAndMainWithOne() throws Exception {
        // No token is stored at first, since AppCase clears it before each test.
        assertEquals(LoginActivity.class.getName(), next(Robolectric.setupActivity(LaunchActivity.class)));
        signIn("seed-ann");
        // signIn stores a token for a seeded account, so the second launch goes to MainActivity.
        assertEquals(MainActivity.class.getName(), next(Robolectric.setupActivity(LaunchActivity.class)));
    }

    @Test
    public void signInThroughTheProfileFormOpensMain() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // ok opens SignInFragment; its next button carries sign-in through to the profile form, by
        // which time a token is stored.
        login.findViewById(R.id.ok).performClick();
        await(() -> fragment(login, SignInFragment.class) != null);
        login.findViewById(R.id.next).performClick();
        await(() -> fragment(login, InputProfileFragment.class) != null && login.findViewById(R.id.start) != null);
        assertNotNull(LiketsApp.getInstance().getToken());

        // The avatar is picked from the gallery and uploaded before the form can be sent.
        assertFalse(login.findViewById(R.id.start).isEnabled());
        // Granting storage access first lets the browse click go on to start the picker.
        Shadows.shadowOf(login.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login.findViewById(R.id.avatarBrowse).performClick();
        Intent pick = Shadows.shadowOf(login).getNextStartedActivityForResult().intent;
        // The chooser stands in the started list too; the next one started is to be MainActivity.
        assertEquals(pick, Shadows.shadowOf(login).getNextStartedActivity());
        // Hands back the copied picture as the picked image; the start button enables only once
        // its upload finishes.
        Shadows.shadowOf(login).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        await(() -> login.findViewById(R.id.start).isEnabled());

        ((EditText) login.findViewById(R.id.email)).setText("dora@example.org");
        ((EditText) login.findViewById(R.id.name)).setText("Dora");
        ((EditText) login.findViewById(R.id.age)).setText("31");
        login.findViewById(R.id.female).performClick();
        login.findViewById(R.id.start).performClick();
        // Polled inside await because the profile is sent to the backend before MainActivity is
        // started.
        await(() -> MainActivity.class.getName().equals(next(login)));

        String me = call("GET", "client/profile", LiketsApp.getInstance().getToken()).toString();
        // The backend profile holds the entered name and age and an avatar URL under /files/.
        assertTrue(me, me.contains("\"displayName\":\"Dora\"") && me.contains("\"age\":\"31\"") && me.contains("/files/"));
    }

    @Test
    public void profileFormRefusesAnUnderageUser() throws Exception {
        // Signs in a seeded account so the form's request carries a token.
        signIn("seed-refused");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_body_container, InputProfileFragment.newInstance("Eve", "eve@example.org", "female", backend.baseUrl() + "files/avatar3.png"))
                .commitNow();
        ((EditText) login.findViewById(R.id.age)).setText("12");
        login.findViewById(R.id.start).performClick();
        settle();
        // Neither an activity started nor a profile accepted; the age field shows an error
        // instead.
        assertNull(next(login));
        assertNotNull(((TextView) login.findViewById(R.id.age)).getError());
    }

    @Test
    public void signInLeftBeforeTheProfileAnswersIsDropped() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.ok).performClick();
        await(() -> fragment(login, SignInFragment.class) != null);
        login.findViewById(R.id.next).performClick();
        // Facebook has answered and the profile request is out when the screen is rotated.
        while (login.findViewById(R.id.next).getVisibility() != View.GONE) {
            // One task at a time, so the recreate falls exactly when next hides, before the
            // profile answer is handled.
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // recreate destroys the activity and builds a new one, as a rotation does.
        controller.recreate();
        settle();
        // The answer that reaches the old activity must not store a token.
        assertNull(LiketsApp.getInstance().getToken());
    }
}
