/*
 * Checks the rating tab and the winners view against the test backend, plus one renderer on its
 * own. page finds a tab's child fragment by its "type" argument, and names reads the displayName
 * of each laid-out row on that page. assertShows compares those rows with the backend's "rating"
 * array. For the day and month pages it also checks the user's own place and the prize that place
 * earns. The last test binds a photo row twice to check that an entry without a photo clears the
 * earlier image.
 */
package com.dalletix.quotes;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dalletix.quotes.models.RatingPhoto;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.fragment.BaseContentFragment;
import com.dalletix.quotes.ui.fragment.RatingFragment;
import com.dalletix.quotes.ui.fragment.RatingTabsFragment;
import com.dalletix.quotes.ui.fragment.WinnerTabsFragment;
import com.dalletix.quotes.ui.holder.RatingTop4ViewHolder;
import com.dalletix.quotes.ui.renderer.RatingTop4ViewRenderer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RatingTest extends AppCase {

    private static View page(Fragment tabs, int type) {
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            // Each child fragment needs a "type" argument here. Pages whose view isn't created yet
            // are skipped, so null means not yet shown.
            if (page.getArguments().getInt("type") == type && page.getView() != null) return page.getView();
        }
        return null;
    }

    private static List<String> names(MainActivity main, int type) {
        List<String> names = new ArrayList<>();
        View page = page(fragment(main, RatingTabsFragment.class), type);
        RecyclerView list = page == null ? null : (RecyclerView) page.findViewById(R.id.list);
        // Only laid-out rows are read, and a missing page or list yields an empty list.
        for (int i = 0; list != null && i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.displayName));
        return names;
    }

    /** Prizes of places 1-3 that RatingFragment and the month contest's strings promise. */
    private static final int[] DAY_PRIZES = {500, 300, 200}, MONTH_PRIZES = {5000, 2000, 1000};

    /** The page lists the backend's rating and, but for photos, the user's own place and prize. */
    private static void assertShows(MainActivity main, int type, String path, String token) throws Exception {
        JsonObject rating = call("GET", path, token).getAsJsonObject();
        List<String> names = names(main, type);
        for (int i = 0; i < names.size(); i++) {
            JsonElement name = rating.getAsJsonArray("rating").get(i).getAsJsonObject().get("displayName");
            // Rows are compared in order with the backend's entries, and an entry without
            // displayName must show as empty text. The path is the failure message.
            assertEquals(path, name == null ? "" : name.getAsString(), names.get(i));
        }
        View page = page(fragment(main, RatingTabsFragment.class), type);
        // The own-result panel must be shown on the day and month pages and hidden on the photos
        // page.
        assertEquals(path, type != RatingFragment.TYPE_PHOTOS, page.findViewById(R.id.result).isShown());
        if (type != RatingFragment.TYPE_PHOTOS) {
            assertEquals("Rita", text(page, R.id.displayNameMy));
            int place = rating.getAsJsonObject("my").get("place").getAsInt();
            assertEquals(String.valueOf(place), text(page, R.id.postionoMy));
            int[] prizes = type == RatingFragment.TYPE_DAY ? DAY_PRIZES : MONTH_PRIZES;
            // A place above 3 must show "0". For example, place 1 on the month page shows "5000".
            assertEquals(String.valueOf(place <= 3 ? prizes[place - 1] : 0), text(page, R.id.rewardMy));
        }
    }

    @Test
    public void ratingTabsListDayMonthAndPhotosWithTheUsersOwnPlace() throws Exception {
        String token = signIn("rating-own-1");
        // The user is named Rita so the own-result row can be checked by name.
        call("POST", "client/setup", token, "name", "Rita");
        String photo = call("POST", "content/add", token, "type", "photo", "link", "files/photo2.png")
                .getAsJsonObject().get("id").getAsString();
        // A like from a seed account on the user's photo gives the user something to be ranked
        // for.
        call("POST", "like/like", signIn("seed-ben"), "id[]", photo);
        signIn("rating-own-1");

        // The feed tab opens once the config is in; a tab picked before would be replaced.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> fragment(main, BaseContentFragment.class) != null);
        await(() -> LiketsApp.getInstance().getCurrentUser() != null);
        main.getBottomNavigation().setSelectedItemId(R.id.navigation_rating);
        await(() -> fragment(main, RatingTabsFragment.class) != null
                && !names(main, RatingFragment.TYPE_MONTH).isEmpty() && !names(main, RatingFragment.TYPE_DAY).isEmpty());
        assertShows(main, RatingFragment.TYPE_MONTH, "rating/month", token);
        assertShows(main, RatingFragment.TYPE_DAY, "rating/day", token);

        ((TabLayout) fragment(main, RatingTabsFragment.class).getView().findViewById(R.id.tab_layout)).getTabAt(2).select();
        await(() -> !names(main, RatingFragment.TYPE_PHOTOS).isEmpty());
        assertShows(main, RatingFragment.TYPE_PHOTOS, "rating/photos", token);
    }

    @Test
    public void winnersButtonShowsYesterdaysTopThree() throws Exception {
        signIn("rating-winners-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> fragment(main, BaseContentFragment.class) != null);
        main.getBottomNavigation().setSelectedItemId(R.id.navigation_rating);
        await(() -> shown(main, R.id.winners));
        main.findViewById(R.id.winners).performClick();
        // The page looked up is the one whose "type" argument is 1.
        await(() -> fragment(main, WinnerTabsFragment.class) != null && page(fragment(main, WinnerTabsFragment.class), 1) != null);
        View day = page(fragment(main, WinnerTabsFragment.class), 1);
        await(() -> day.findViewById(R.id.winners).isShown());
        // The seed's likes of yesterday went to Ann (3) and Cleo (1) alone.
        assertEquals("Ann", text(day, R.id.winner1name));
        assertEquals("Cleo", text(day, R.id.winner2name));
        assertEquals("500", text(day, R.id.winner1reward));
        assertEquals("300", text(day, R.id.winner2reward));
        // Only two winners exist, so the third slot is hidden.
        assertEquals(View.GONE, day.findViewById(R.id.winner3).getVisibility());
    }

    private static RatingPhoto entry(int place, String photo) {
        // Without a photo the JSON has no "photoUrl" key at all. For example, entry(4,
        // "files/photo2.png") parses
        // {"place":4,"day_reward":0,"photoUrl":"<baseUrl>files/photo2.png"}.
        String url = photo == null ? "" : ",\"photoUrl\":\"" + backend.baseUrl() + photo + "\"";
        return new Gson().fromJson("{\"place\":" + place + ",\"day_reward\":0" + url + "}", RatingPhoto.class);
    }

    /** Waits for Picasso, whose results come in timed batches, to put the photo into the view. */
    private static void photoShown(ImageView view) {
        await(() -> {
            // Each poll moves the main looper on by 100 ms so timed batches of Picasso results get
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.getDrawable() instanceof BitmapDrawable;
        });
    }

    @Test
    public void photoRatingRowReboundToAnEntryWithoutPhotoDropsTheOldPhoto() throws Exception {
        RecyclerView list = new RecyclerView(LiketsApp.getInstance());
        // The renderer's row is built in a bare RecyclerView with a two-column grid, outside any
        // activity.
        list.setLayoutManager(new GridLayoutManager(LiketsApp.getInstance(), 2));
        RatingTop4ViewRenderer top4 = new RatingTop4ViewRenderer(0, LiketsApp.getInstance(), RatingFragment.TYPE_PHOTOS);
        RatingTop4ViewHolder fourth = top4.createViewHolder(list);
        top4.bindView(entry(4, "files/photo2.png"), fourth, null);
        // The first binding's photo must be a bitmap in the avatar before the rebind, or the final
        // check would prove nothing.
        photoShown(fourth.mAvatar);
        top4.bindView(entry(5, null), fourth, null);
        // After the rebind to place 5 with no photo, the avatar must no longer hold the earlier
        // bitmap.
        assertFalse(fourth.mAvatar.getDrawable() instanceof BitmapDrawable);
    }
}
