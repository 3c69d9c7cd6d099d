/*
 * Drives the main feed in both experiment variants against the backend and checks what each
 * gesture leaves there. Each test signs in with its own access token and trims that user's feed
 * with leaveOnly to known seeded ids. openFeed then writes the variant into the backend's seed by
 * reflection and opens MainActivity. The After method puts variant A back so later tests get the
 * seed's value. Results are read back through call: likes, the remaining feed and the seeded
 * authors' notifications.
 */
package com.dalletix.quotes;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalletix.quotes.adapter.InfinityAdapter;
import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.fragment.CaruselFragment;
import com.dalletix.quotes.ui.fragment.content.ContentFragment;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import in.arjsna.swipecardlib.SwipeCardView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The feed tab: photo/video cards (experiment variant B) and profile cards (variant A, the seed's). */
public class FeedTest extends AppCase {
    /**
     * Key of the served experiment entry, the same key ConfigTest reads.
     */
    private static final String EXPERIMENT = "ProfileOrContent";

    @After
    public void serveSeedConfig() throws Exception {
        servedConfig().put(EXPERIMENT, "ProfileOrContent-A");
    }

    /** The experiment value the backend hands out as remote config. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> servedConfig() throws Exception {
        // Reaches the map through the backend's store and seed fields by reflection; what is put
        // here is what later config fetches receive.
        return (Map<String, String>) field(field(field(backend, "store"), "seed"), "remoteConfig");
    }

    /** Like await, but lets time pass too, so card throws and counters finish their animations. */
    private static void until(Callable<Boolean> condition) {
        await(() -> {
            // idleFor also moves the looper clock on 100 ms before each check, which plain idle
            // does not, so delayed animation steps due in that time run.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    private static MainActivity openFeed(String variant, Class<? extends Fragment> feed) throws Exception {
        // For "B" the value becomes "ProfileOrContent-B".
        servedConfig().put(EXPERIMENT, EXPERIMENT + "-" + variant);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> fragment(main, feed) != null && main.getCurrentContentData() != null);
        return main;
    }

    private static int current(MainActivity main) {
        // -1 when there is no current item, so a wait on a card id just stays false.
        return main.getCurrentContentData() == null ? -1 : main.getCurrentContentData().getId();
    }

    private static int cards(MainActivity main) {
        // Counts the cards the swipe view holds as children; 0 once the last card has left.
        return ((SwipeCardView) main.findViewById(R.id.content_cardView)).getChildCount();
    }

    /** Dislikes, as the user, whatever else the feed holds (other tests add content), until only keep is left. */
    private static void leaveOnly(String token, String feed, Integer... keep) throws Exception {
        List<Integer> kept = Arrays.asList(keep);
        // Fetches again after each dislike, since the feed may then list further items; it ends
        // once a fetch lists no id outside keep.
        while (true) {
            StringBuilder others = new StringBuilder();
            for (JsonElement item : call("GET", feed, token).getAsJsonArray()) {
                JsonElement id = item.getAsJsonObject().get("id");
                // Items without an id, such as the {"version":1} entry of an emptied video feed,
                // are skipped.
                if (id != null && !kept.contains(id.getAsInt())) {
                    others.append("&id[]=").append(id.getAsInt());
                }
            }
            if (others.length() == 0) {
                return;
            }
            // substring(1) drops the leading '&'. Ids 7 and 9 give id[]=7&id[]=9, so all of them
            // are disliked in one POST with an empty form.
            call("POST", "like/dislike?" + others.substring(1), token);
        }
    }

    private static String userId(String token) throws Exception {
        return call("GET", "client/check", token).getAsJsonObject().get("id").getAsString();
    }

    @Test
    public void photoCardsLikeDislikeAndAbuseReachTheBackend() throws Exception {
        String token = signIn("tfeed-photos");
        // Only seeded photos (which send no view) are left: 6, 5, 4.
        leaveOnly(token, "feed/videos", 6, 5, 4);
        MainActivity main = openFeed("B", ContentFragment.class);
        // The highest remaining id is shown first.
        assertEquals(6, current(main));

        main.findViewById(R.id.like).performClick();
        // like moves to the next card, 5; the left throw then dislikes 5 and shows 4.
        until(() -> current(main) == 5);
        ((SwipeCardView) main.findViewById(R.id.content_cardView)).throwLeft();
        until(() -> current(main) == 4);
        // Reporting the last card empties the swipe view and toasts the confirmation.
        Shadows.shadowOf(main).clickMenuItem(R.id.action_abuse);
        until(() -> cards(main) == 0);
        assertEquals(main.getString(R.string.abuse_sent), ShadowToast.getTextOfLatestToast());

        String liked = call("GET", "like/index", token).toString();
        // Only 6 was liked; 5 was thrown left, so it must not appear among the likes.
        assertTrue(liked, liked.contains("{\"id\":6,") && !liked.contains("{\"id\":5,"));
        String feed = call("GET", "feed/videos", token).toString();
        // After the like, the dislike and the report, the video feed holds only its version entry.
        assertEquals("[{\"version\":1}]", feed);
    }

    @Test
    public void videoCardIsViewedAndShared() throws Exception {
        String token = signIn("tfeed-video");
        leaveOnly(token, "feed/videos", 8);
        // The view's answer carries the new balance: one point more (an empty reward reads it).
        String score = String.valueOf(call("POST", "client/reward", token).getAsJsonObject().get("reward").getAsInt() + 1);
        MainActivity main = openFeed("B", ContentFragment.class);
        assertEquals(8, current(main));

        until(() -> score.equals(((TextView) main.findViewById(R.id.score)).getText().toString()));
        // A viewed video is gone from the user's feed.
        assertFalse(call("GET", "feed/videos", token).toString().contains("{\"id\":8,"));

        Shadows.shadowOf(main).clickMenuItem(R.id.action_share);
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; its text is the video's file URL on
        // the backend.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(backend.baseUrl() + "files/clip.mp4", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void profileCardsLikeHeartAndSkip() throws Exception {
        String token = signIn("tfeed-profiles");
        leaveOnly(token, "feed/profiles", 3, 2, 1);
        // The user id is matched against the clientId field of the notifications the seeded
        // authors receive.
        String me = userId(token);
        MainActivity main = openFeed("A", CaruselFragment.class);
        assertEquals(3, current(main));

        // Like on 3, heart on 2, skip on 1. like/index should then list two items, and only the
        // authors of 3 and 2 get a notification.
        main.findViewById(R.id.like).performClick();
        until(() -> current(main) == 2);
        main.findViewById(R.id.heart).performClick();
        until(() -> current(main) == 1);
        main.findViewById(R.id.skip).performClick();
        until(() -> cards(main) == 0);

        String from = "\"clientId\":\"" + me + "\",";
        // This is waited for because the likes may reach the backend after the cards have already
        // moved on.
        until(() -> call("GET", "like/index", token).getAsJsonArray().size() == 2);
        assertTrue(notifications("seed-cleo").contains(from + "\"authorId\":\"3\",\"idContentItem\":3,\"type\":\"LIKE\""));
        assertTrue(notifications("seed-ben").contains(from + "\"authorId\":\"2\",\"idContentItem\":2,\"type\":\"HEART\""));
        assertFalse(notifications("seed-ann").contains(from));
    }

    private static String notifications(String owner) throws Exception {
        // Signs in as the author directly, without storing the token in the app, which stays
        // signed in as the test user.
        String token = call("POST", "client/auth", null, "accessToken", owner).getAsJsonObject().get("token").getAsString();
        return call("GET", "notification/feed", token).toString();
    }

    @Test
    public void feedWithNothingLeftShowsTheBlankScreen() throws Exception {
        // With nothing to keep, leaveOnly dislikes the whole profile feed.
        leaveOnly(signIn("tfeed-empty"), "feed/profiles");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> fragment(main, CaruselFragment.class) != null && shown(main, R.id.blankScreen));
        // The blank screen stands where the spinner was once the empty answer arrives.
        assertFalse(shown(main, R.id.content_progressbar));
    }

    private static ContentData profileCard(int id, String name) {
        // Parsed with Gson into a ContentData with id, type, text and an image served by the
        // backend.
        return new Gson().fromJson("{\"id\":" + id + ",\"type\":\"profile\",\"text\":\"" + name
                + "\",\"image\":\"" + backend.baseUrl() + "files/avatar1.png\"}", ContentData.class);
    }

    @Test
    public void cardAdapterBindsRecycledViewsAndHasNoPositionsOnceEmptied() throws Exception {
        signIn("tfeed-adapter");
        MainActivity main = openFeed("A", CaruselFragment.class);
        InfinityAdapter adapter = new InfinityAdapter(main);
        ContentData ann = profileCard(1, "Ann"), ben = profileCard(2, "Ben");
        adapter.add(ann);
        adapter.add(ben);
        FrameLayout parent = new FrameLayout(main);
        // The view made for position 0 is passed back as the convertView for position 1, which
        // must then show Ben's name, not Ann's.
        View recycled = adapter.getView(0, null, parent);
        assertEquals("Ben", text(adapter.getView(1, recycled, parent), R.id.name_view));

        // Every card gone: no position is left to read.
        adapter.remove(ann);
        adapter.remove(ben);
        // With both cards removed, the count is 0.
        assertEquals(0, adapter.getCount());
    }
}
