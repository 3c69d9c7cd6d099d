package com.dalletix.quotes;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.dalletix.quotes.api.Util;
import com.dalletix.quotes.db.AppDatabase;
import com.dalletix.quotes.ui.fragment.UploadFragment;
import com.dalletix.quotes.api.RemoteConfig;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.google.gson.JsonElement;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.fail;

/**
 * Base of the app's tests: the backend replacement runs on loopback for the whole run, and each
 * test starts as a new process would, with no state left from the one before.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static Backend backend;
    private static final OkHttpClient HTTP = new OkHttpClient();

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0, "stubs/backend/seed.json");
            System.setProperty("likets.api", backend.baseUrl());
        }
    }

    @After
    public void endProcess() throws Exception {
        // Statics outlive a test in Robolectric, and the next test's app is made before its
        // @Before; a device would start a new process.
        drainBackgroundCalls();
        AppDatabase.getInstance().close();
        setStatic(LiketsApp.class, "sTracker", null, null);
        setStatic(RemoteConfig.class, "ourInstance", null, null);
        setStatic(UploadFragment.class, "sInstance", null, null);
        setStatic(Picasso.class, "singleton", null, null);
        AppDatabase.destroyInstance();
    }

    /**
     * Lets the app's calls still under way (all on RxJava's new threads) hand their results to the
     * main looper while this test's statics stand; a result posted later would run in the next
     * test and read what is gone (a config fetch finding no RemoteConfig).
     */
    private static void drainBackgroundCalls() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // A result handed on may start another call; done once an idle starts and leaves none.
            boolean busy = backgroundCallsRunning();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (!busy && !backgroundCallsRunning()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private static boolean backgroundCallsRunning() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().startsWith("RxNewThreadScheduler-"));
    }

    @Before
    public void forgetSignIn() throws Exception {
        // Cleared here rather than in endProcess: a request of the last test still under way
        // after endProcess may read its token back in, through that test's app.
        setStatic(Util.class, "mToken", Util.INSTANCE, null);
        setStatic(LiketsApp.class, "sPreferenceManager", null, null);
    }

    /** Sets a field of the type on the target (null for a static one). */
    protected static void setStatic(Class<?> type, String name, Object target, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Reads a field of the target's own class, where no endpoint or getter answers it. */
    protected static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, as the app's background calls complete. */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Lets pending work settle for a short while. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Signs in on the backend directly and stores the token as the app does after sign-in. */
    protected static String signIn(String accessToken) throws Exception {
        String token = call("POST", "client/auth", null, "accessToken", accessToken)
                .getAsJsonObject().get("token").getAsString();
        LiketsApp.getInstance().setToken(token);
        return token;
    }

    /** A request to the backend replacement, for setting up or checking what the app did. */
    protected static JsonElement call(String method, String path, String token, String... form) throws Exception {
        Request.Builder request = new Request.Builder().url(backend.baseUrl() + path);
        if (token != null) {
            request.header("Authorization", token);
        }
        if ("POST".equals(method)) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            request.post(body.build());
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), JsonElement.class);
        }
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
