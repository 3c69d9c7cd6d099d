/*
 * Checks install analytics through the trackers' log output, read with ShadowLog. One test sends a
 * store referrer broadcast, clears the tracker as a new process would, and looks for the campaign
 * on the next hit. The other runs the launch screen and three package broadcasts, counts the
 * install events logged, and checks that no campaign or postback hit was sent.
 */
package com.dalletix.quotes;

import android.content.Intent;
import android.net.Uri;

import com.dalletix.quotes.analytics.InstallReceiver;
import com.dalletix.quotes.ui.activity.LaunchActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InstallTest extends AppCase {

    /** What was logged under the tag (the analytics stand-ins log each hit they are sent). */
    private static String logs(String tag) {
        StringBuilder out = new StringBuilder();
        // Each message ends in a newline, so callers can split the output into single hits.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.append(item.msg).append('\n');
        return out.toString();
    }

    @Test
    public void referrerFromTheStoreReachesTheNextTracker() throws Exception {
        String utm = "utm_source=shop&utm_campaign=spring";
        LiketsApp.getInstance().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", utm));
        // settle lets the receiver handle the broadcast on the main looper before the tracker is
        // rebuilt.
        settle();
        // The next process builds its tracker from what was stored.
        Field tracker = LiketsApp.class.getDeclaredField("sTracker");
        tracker.setAccessible(true);
        // The same as setStatic on sTracker; getTracker then builds a new tracker from the stored
        // referrer.
        tracker.set(null, null);
        LiketsApp.getInstance().getTracker().trackEvent("Install", "Check");
        String hits = logs("GoogleAnalytics");
        // Passes if any single hit names the Check action and carries the whole utm string as its
        // campaign.
        assertTrue(hits, Arrays.stream(hits.split("\n")).anyMatch(hit -> hit.contains("action=Check") && hit.contains("campaign=" + utm)));
    }

    @Test
    public void emptyUtmAndPostbackAssetsSendNoCampaignOrPostback() {
        Robolectric.setupActivity(LaunchActivity.class);
        // The key reads true only while it is missing, so false shows LaunchActivity wrote it.
        assertFalse(LiketsApp.getPreferenceManager().getBoolean("_run", true));

        LiketsApp app = LiketsApp.getInstance();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        settle();
        // Robolectric's manifest receivers match actions only, so the ones with package data go direct.
        Uri self = Uri.parse("package:" + app.getPackageName());
        new InstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, self));
        new InstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, self));
        // The -1 limit keeps trailing empty pieces, so n occurrences always split into n + 1
        // pieces; three occurrences give four.
        assertEquals(3, logs("Tracker").split("Install App: ", -1).length - 1);
        // (?s) lets .* cross the newlines between hits, so a match in any hit fails the assertion.
        assertFalse(logs("GoogleAnalytics"), logs("GoogleAnalytics").matches("(?s).*(campaign=|InstallAPK).*"));
    }
}
