/*
 * Follows an anonymous user from the feed to sign-in. The backend's anonymous profile feed gives
 * one id the carousel shows first and one that should remain. MainActivity opens with no token,
 * and the test waits for the first id to land in the local ContentViews table. A like click then
 * yields the LoginActivity intent, which is started. Once a token is stored, the signed-in feed
 * must lack the seen id and still hold the other.
 */
package com.dalletix.quotes;

import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.widget.TextView;

import com.dalletix.quotes.db.ContentViews;
import com.dalletix.quotes.ui.activity.LoginActivity;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.fragment.CaruselFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Without a token the feed is shown anonymously; a reaction leads to sign-in, which hands over what was seen. */
public class DemoModeTest extends AppCase {

    @Test
    public void demoFeedKeepsViewsLocallyAndSignInExcludesThem() throws Exception {
        JsonArray anonymous = call("GET", "feed/profiles", null).getAsJsonArray();
        JsonObject newest = anonymous.get(0).getAsJsonObject();
        // The first item of the anonymous feed is what the carousel shows first, so it is the one
        // recorded as seen.
        int seen = newest.get("id").getAsInt();
        // size - 2 picks the next-to-last item, which needs a feed of at least two; it is never
        // shown here, so it must survive the hand-over.
        int unseen = anonymous.get(anonymous.size() - 2).getAsJsonObject().get("id").getAsInt();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> fragment(main, CaruselFragment.class) != null && main.getCurrentContentData() != null);
        assertEquals(seen, main.getCurrentContentData().getId());
        // A card without a text field shows an empty name.
        assertEquals(newest.has("text") ? newest.get("text").getAsString() : "", ((TextView) main.findViewById(R.id.name_view)).getText().toString());

        LiveData<List<ContentViews>> views = LiketsApp.getInstance().getAppDatabase().contentViewsDao().getAll();
        // Room's LiveData only computes its value while it has an active observer; the empty
        // observer keeps it loading so getValue can leave null.
        views.observeForever(list -> { });
        await(() -> views.getValue() != null && views.getValue().stream().anyMatch(view -> view.getId() == seen));

        main.findViewById(R.id.like).performClick();
        Intent login = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginActivity.OPEN_LOGIN, login.getIntExtra("STAGE", 0));

        // Sign-in starts by itself and sends the viewed ids along.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        // The login activity was built from the captured intent, so it opens at the OPEN_LOGIN
        // stage and the wait ends once sign-in stores a token.
        await(() -> LiketsApp.getInstance().getToken() != null);
        String feed = call("GET", "feed/profiles", LiketsApp.getInstance().getToken()).toString();
        // Matching the prefix {"id":N, finds an item with exactly that id rather than the number
        // inside other text.
        assertFalse(feed, feed.contains("{\"id\":" + seen + ","));
        assertTrue(feed, feed.contains("{\"id\":" + unseen + ","));
    }
}
