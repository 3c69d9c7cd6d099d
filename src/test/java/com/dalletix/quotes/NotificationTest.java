/*
 * Covers push notifications and the notifications tab. Reactions from other accounts should raise
 * the badge on the fifth bottom-navigation item, fill the tab's rows and be cleared on the backend
 * once the tab opens. Pushes handed straight to LiketsFirebaseMessagingService should post system
 * notifications whose intents reopen MainActivity with the push type as "run_type", or only bump
 * the badge while MainActivity is paused. Token tests read the device token straight out of the
 * backend's user store, because no endpoint returns it.
 */
package com.dalletix.quotes;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalletix.quotes.notifications.LiketsFirebaseMessagingService;
import com.dalletix.quotes.ui.activity.LaunchActivity;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.fragment.BaseContentFragment;
import com.dalletix.quotes.ui.fragment.NotificationFragment;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppCase {

    /** The number the notifications item's badge shows (0 if hidden), -1 before there is one. */
    private static int badge(MainActivity main) {
        // Index 4 is the fifth bottom-navigation item, which these tests treat as the
        // notifications item.
        ViewGroup item = main.getBottomNavigation().getBottomNavigationItemView(4);
        for (int i = 0; i < item.getChildCount(); i++) {
            View child = item.getChildAt(i);
            // A badge view that exists but is hidden counts as 0, so -1 only means no QBadgeView
            // has been added to the item yet.
            if (child instanceof QBadgeView) return child.isShown() ? ((QBadgeView) child).getBadgeNumber() : 0;
        }
        return -1;
    }

    private static Set<String> rows(MainActivity main) {
        Set<String> rows = new HashSet<>();
        NotificationFragment tab = fragment(main, NotificationFragment.class);
        // Only rows the RecyclerView has laid out are read. A missing tab gives an empty set, so
        // await keeps polling instead of throwing. The set makes row order irrelevant.
        for (int i = 0; tab != null && i < ((RecyclerView) tab.getView()).getChildCount(); i++) {
            rows.add(text(((RecyclerView) tab.getView()).getChildAt(i), R.id.content));
        }
        return rows;
    }

    private static void push(String type) {
        Bundle data = new Bundle();
        data.putString("type", type);
        // The message carries nothing but the "type" entry, and onMessageReceived is called
        // directly on a service Robolectric has created.
        Robolectric.setupService(LiketsFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    private static ShadowNotificationManager notifications() {
        // The shadow of the app's NotificationManager records every notification the service
        // posts.
        return shadowOf((NotificationManager) LiketsApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void reactionsShowInBadgeAndListThenTheTabMarksThemRead() throws Exception {
        String token = signIn("notif-list-1");
        String photo = call("POST", "content/add", token, "type", "photo", "link", "files/photo1.png")
                .getAsJsonObject().get("id").getAsString();
        call("POST", "like/like", signIn("seed-ben"), "id[]", photo);
        call("POST", "like/heart", signIn("seed-cleo"), "id[]", photo);
        // The owner is signed in again after the seed accounts' sign-ins, so the app starts as the
        // owner.
        signIn("notif-list-1");

        // The feed tab opens once the config is in; a tab picked before would be replaced.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> fragment(main, BaseContentFragment.class) != null);
        // One like plus one heart from the two seed accounts gives a badge of 2.
        await(() -> badge(main) == 2);
        main.getBottomNavigation().setSelectedItemId(R.id.navigation_notifications);
        await(() -> rows(main).equals(new HashSet<>(Arrays.asList("Ben liked your photo", "Cleo sent you a heart"))));
        // The backend's unread counters must both reach zero once the tab is shown. The comparison
        // is on the exact JSON text, so key order matters too.
        await(() -> call("GET", "notification/check", token).toString().equals("{\"like\":0,\"heart\":0}"));
        await(() -> badge(main) == 0);
    }

    @Test
    public void pushInBackgroundPostsNotificationThatOpensTheNotificationTab() throws Exception {
        push("117");
        // The first posted notification's PendingIntent is unwrapped to the Intent it would start.
        Intent open = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // "run_type" must be the pushed string parsed as a number; 0 is the default when the extra
        // is absent.
        assertEquals(117, open.getIntExtra("run_type", 0));
        // A later push of another type keeps its own notification's intent apart.
        push("121");
        Set<Integer> types = new HashSet<>();
        for (android.app.Notification shown : notifications().getAllNotifications()) {
            // Each notification's own intent is read, so two notifications sharing one intent
            // would leave only one type in the set.
            types.add(shadowOf(shown.contentIntent).getSavedIntent().getIntExtra("run_type", 0));
        }
        assertEquals(new HashSet<>(Arrays.asList(117, 121)), types);

        signIn("notif-open-1");
        // Launching MainActivity with the unwrapped intent must end on the notifications tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        await(() -> fragment(main, NotificationFragment.class) != null);
    }

    @Test
    public void likePushWithMainInFrontBumpsTheBadgeInsteadOfNotifying() throws Exception {
        signIn("notif-front-1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The badge view has to exist before the push, so the later check sees 0 rise to 1.
        await(() -> badge(main) == 0);
        // Another of the app's screens covers it.
        controller.pause();
        push("117");
        controller.resume();
        await(() -> badge(main) == 1);
        // No system notification was posted for this push.
        assertEquals(0, notifications().size());
    }

    /** The device token the backend keeps for the account (no endpoint answers it). */
    @SuppressWarnings("unchecked")
    private static String deviceToken(String accessToken) throws Exception {
        // The user map is reached by reflection through the backend's store. The signIn argument
        // is matched as the account's access token, and null comes back when no user has it.
        for (Object user : ((Map<String, Object>) field(field(backend, "store"), "users")).values()) {
            if (accessToken.equals(field(user, "accessToken"))) return (String) field(user, "deviceToken");
        }
        return null;
    }

    @Test
    public void newFirebaseTokenIsSavedAndRegistered() throws Exception {
        signIn("notif-token-1");
        Robolectric.setupService(LiketsFirebaseMessagingService.class).onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", LiketsApp.getInstance().getDeviceToken());
        // A token delivered through onNewToken is recorded with the type flag set to true.
        assertTrue(LiketsApp.getInstance().getDeviceTokenType());
        assertEquals("fcm-token-1", deviceToken("notif-token-1"));
    }

    @Test
    public void launchWithoutPlayServicesRegistersPushyToken() throws Exception {
        signIn("notif-pushy-1");
        // The "__registered" preference is set before LaunchActivity starts, and that launch is
        // expected to register a token flagged false.
        LiketsApp.getPreferenceManager().putBoolean("__registered", true);
        Robolectric.setupActivity(LaunchActivity.class);
        await(() -> deviceToken("notif-pushy-1") != null);
        assertEquals(deviceToken("notif-pushy-1"), LiketsApp.getInstance().getDeviceToken());
        assertFalse(LiketsApp.getInstance().getDeviceTokenType());
    }
}
