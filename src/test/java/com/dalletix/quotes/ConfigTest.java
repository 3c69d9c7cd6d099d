/*
 * Tests the app's remote config and its error reporting against the backend that AppCase starts.
 * Each fetch rebuilds the config singleton from the resource defaults, fetches, and waits on an
 * AtomicInteger that the listener sets. The second test only stores a token the backend does not
 * know, opens MainActivity and waits for the toast.
 */
package com.dalletix.quotes;

import com.dalletix.quotes.api.ApiInterface;
import com.dalletix.quotes.api.ApiLikets;
import com.dalletix.quotes.api.RemoteConfig;
import com.dalletix.quotes.ui.activity.MainActivity;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ConfigTest extends AppCase {
    /**
     * The experiment key: the resource defaults give ProfileOrContent-B and, per the assertions,
     * the backend serves ProfileOrContent-A.
     */
    private static final String KEY = "ProfileOrContent";

    /** A config object as a new process makes it, fetched; answers 1 for done, 2 for failed. */
    private static RemoteConfig fetched(AtomicInteger result) throws Exception {
        // Clearing the static makes getInstance build a new object, so the defaults check that
        // follows sees nothing left from an earlier fetch.
        setStatic(RemoteConfig.class, "ourInstance", null, null);
        RemoteConfig config = RemoteConfig.getInstance(LiketsApp.getInstance()).setDefaults(R.xml.remote_config_defaults);
        assertEquals("ProfileOrContent-B", config.getString(KEY));
        config.fetch(new RemoteConfig.OnCompleteListener() {
            public void onComplete() {
                result.set(1);
            }

            public void onError() {
                result.set(2);
            }
        });
        // The caller must pass a result holding 0. The wait stops as soon as the listener writes 1
        // or 2, and fails after ten seconds if neither callback runs.
        await(() -> result.get() != 0);
        return config;
    }

    @Test
    public void defaultsHoldUntilAFetchWhoseValuesOutliveALaterFailedOne() throws Exception {
        AtomicInteger result = new AtomicInteger();
        RemoteConfig config = fetched(result);
        assertEquals(1, result.get());
        assertEquals("ProfileOrContent-A", config.getString(KEY));
        try {
            config.getString("NotInDefaults");
            fail("a key missing from the defaults is refused");
        } catch (RuntimeException expected) {
            // as documented
        }

        // Calls now go to a port nothing listens on.
        String url = System.getProperty("likets.api");
        // Binding port 0 takes a free port, and closing the socket when the try ends leaves that
        // port with no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("likets.api", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // The app's API interface is rebuilt while the property points at the closed port; the
        // fetch that follows goes through it and is expected to fail with result 2.
        setStatic(LiketsApp.class, "apiInterface", LiketsApp.getInstance(), ApiLikets.getClient().create(ApiInterface.class));
        System.setProperty("likets.api", url);
        // Reset to 0 so the wait in fetched waits for this fetch's own outcome instead of
        // returning at once on the earlier 1.
        result.set(0);
        config = fetched(result);
        assertEquals(2, result.get());
        // The new instance read B before it fetched, yet after the failed fetch it answers with
        // the A left by the earlier successful fetch, not with the default.
        assertEquals("ProfileOrContent-A", config.getString(KEY));
    }

    @Test
    public void backendErrorTextIsWhatTheUserIsShown() throws Exception {
        // A token the backend does not know: client/check answers 401 {"error": "Sign in first"}.
        LiketsApp.getInstance().setToken("config-stale-token");
        // setup runs the activity through create, start and resume, which sends the check that the
        // stale token fails.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> "Sign in first".equals(ShadowToast.getTextOfLatestToast()));
    }
}
