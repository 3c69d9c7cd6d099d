/*
 * Runs the app in-process: main starts the backend replacement, points the likets.api property at
 * it and runs launch through JUnit under Robolectric. launch starts LaunchActivity, then
 * repeatedly builds the activity named by the next started intent. For each one it runs the main
 * looper for about three seconds and prints the visible texts, stopping when an activity starts
 * nothing.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.dalletix.quotes.ui.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way its host does: the backend replacement on loopback, then LaunchActivity
 * under Robolectric, following each activity it starts and printing the screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The backend is started before the property is set, since the address comes from it.
        Backend backend = Backend.start(0, "stubs/backend/seed.json");
        System.setProperty("likets.api", backend.baseUrl());
        System.out.println("Backend replacement on " + backend.baseUrl());
        Result result = JUnitCore.runClasses(StartApp.class);
        // Failures are printed here; the exit code, 0 or 1, reports success after the backend is
        // stopped.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.setupActivity(LaunchActivity.class);
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // followed once.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            // Loads the target class by the intent's component name and runs it through setup with
            // that same intent, so its extras reach it.
            activity = Robolectric.buildActivity(activity.getClassLoader().loadClass(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // 30 rounds of 100ms give background work about three seconds to post results, which
            // the looper runs before printing.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(activity.getWindow().getDecorView());
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void printTexts(View view) {
        // Skips an invisible or gone view together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
