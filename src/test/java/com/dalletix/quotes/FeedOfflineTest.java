/*
 * Checks how the feed and the other list tabs behave when every request fails to connect. The
 * class points the base URL property at port 1 before its tests and back at the backend after
 * them. AppCase's per-test teardown clears the app statics, so each test's app reads the dead URL.
 * Each list is made to load, then the test waits for its isStartLoadContent flag to drop, showing
 * that a failed load frees the list to ask again.
 */
package com.dalletix.quotes;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.fragment.CaruselFragment;
import com.dalletix.quotes.ui.fragment.NotificationFragment;
import com.dalletix.quotes.ui.fragment.RatingFragment;
import com.dalletix.quotes.ui.fragment.RatingTabsFragment;
import com.dalletix.quotes.ui.fragment.UploadFragment;
import com.dalletix.quotes.ui.fragment.base.BaseFragment;
import com.dalletix.quotes.ui.fragment.content.ContentFragment;
import com.dalletix.quotes.ui.fragment.news.NewsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The app of each test here is made with its base URL on a port where nothing listens. */
public class FeedOfflineTest extends AppCase {
    /**
     * Port 1 on loopback is taken to have no listener; the toast asserted below is the connection
     * error for this address.
     */
    private static final String DEAD = "http://127.0.0.1:1/";

    @BeforeClass
    public static void pointAtDeadPort() {
        System.setProperty("likets.api", DEAD);
    }

    @AfterClass
    public static void pointAtBackend() {
        // Restores the URL AppCase started the backend with, for test classes run after this one.
        System.setProperty("likets.api", backend.baseUrl());
    }

    @Test
    public void unreachableBackendKeepsTheStoredExperimentAndToastsTheError() throws Exception {
        // The variant the last successful fetch stored; the resource default would be B.
        LiketsApp.getInstance().getSharedPreferences("remoteConfig", 0).edit()
                .putStringSet("__keys", Collections.singleton("ProfileOrContent"))
                .putString("ProfileOrContent", "ProfileOrContent-A").commit();
        // The preferences written above make variant A the stored one, so the feed is
        // CaruselFragment even though no fetch can succeed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotNull(fragment(main, CaruselFragment.class));
        // The toast shows the connection failure's message exactly as raised.
        assertEquals("Failed to connect to /127.0.0.1:1", ShadowToast.getTextOfLatestToast());
        // A failed load lets the feed ask again.
        CaruselFragment feed = fragment(main, CaruselFragment.class);
        // A second load, started by hand; the wait passes once that request has failed too and
        // cleared the flag.
        feed.loadContent();
        await(() -> !feed.isStartLoadContent());
    }

    @Test
    public void eachListThatFailsToLoadCanAskAgain() throws Exception {
        // call uses backend.baseUrl rather than the property, so this sign-in succeeds and the app
        // starts with a token.
        signIn("offline-lists-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> fragment(main, ContentFragment.class) != null && fragment(main, ContentFragment.class).getView() != null);
        ContentFragment feed = fragment(main, ContentFragment.class);
        feed.loadContent();
        await(() -> !feed.isStartLoadContent());

        opensAndFails(main, R.id.navigation_news, NewsFragment.class);
        opensAndFails(main, R.id.navigation_notifications, NotificationFragment.class);
        opensAndFails(main, R.id.navigation_upload, UploadFragment.class);

        // The rating lists are child fragments of RatingTabsFragment, so they are collected
        // through its child fragment manager rather than through fragment().
        main.getBottomNavigation().setSelectedItemId(R.id.navigation_rating);
        await(() -> fragment(main, RatingTabsFragment.class) != null && !shownPages(main).isEmpty());
        for (RatingFragment page : shownPages(main)) {
            await(() -> !page.isStartLoadContent());
            // After the failure, each page's progress bar must be gone.
            assertEquals(View.GONE, page.getView().findViewById(R.id.progressBarLikes).getVisibility());
        }
    }

    /** Opens the tab, whose list asks for its first page as its view is made, and waits for the failure. */
    private static void opensAndFails(MainActivity main, int tab, Class<? extends BaseFragment> list) {
        // The flag is read only once the tab's fragment is added and has a view; fragment()
        // returns null until it is added.
        main.getBottomNavigation().setSelectedItemId(tab);
        await(() -> fragment(main, list) != null && fragment(main, list).getView() != null);
        BaseFragment shown = fragment(main, list);
        await(() -> !shown.isStartLoadContent());
    }

    private static List<RatingFragment> shownPages(MainActivity main) {
        List<RatingFragment> pages = new ArrayList<>();
        // Only pages whose view exists have been made and loaded; the cast assumes every child is
        // a RatingFragment.
        for (Fragment page : fragment(main, RatingTabsFragment.class).getChildFragmentManager().getFragments()) {
            if (page.getView() != null) pages.add((RatingFragment) page);
        }
        return pages;
    }
}
