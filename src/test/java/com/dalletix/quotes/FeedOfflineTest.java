package com.dalletix.quotes;

import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.fragment.CaruselFragment;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The app of each test here is made with its base URL on a port where nothing listens. */
public class FeedOfflineTest extends AppCase {
    private static final String DEAD = "http://127.0.0.1:1/";

    @BeforeClass
    public static void pointAtDeadPort() {
        System.setProperty("likets.api", DEAD);
    }

    @AfterClass
    public static void pointAtBackend() {
        System.setProperty("likets.api", backend.baseUrl());
    }

    @Test
    public void unreachableBackendKeepsTheStoredExperimentAndToastsTheError() throws Exception {
        // The variant the last successful fetch stored; the resource default would be B.
        LiketsApp.getInstance().getSharedPreferences("remoteConfig", 0).edit()
                .putStringSet("__keys", Collections.singleton("ProfileOrContent"))
                .putString("ProfileOrContent", "ProfileOrContent-A").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotNull(fragment(main, CaruselFragment.class));
        assertEquals("Failed to connect to /127.0.0.1:1", ShadowToast.getTextOfLatestToast());
    }
}
