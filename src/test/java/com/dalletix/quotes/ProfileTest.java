/*
 * Drives the profile screens against the test backend. It covers the own profile opened from the
 * toolbar avatar, another user's profile and its reaction buttons, saving and validation in
 * EditProfileActivity, and upload, make-main, delete and failure paths in PhotoSelectActivity. It
 * also checks that the favorites grid holds only liked content. Static helpers wrap backend calls,
 * and main() returns MainActivity only after the "Feed" fragment and the current user are in, so
 * fragments opened later aren't replaced. tile forces a layout so grid positions have view holders
 * before they are clicked.
 */
package com.dalletix.quotes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.models.User;
import com.dalletix.quotes.ui.activity.EditProfileActivity;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.activity.PhotoSelectActivity;
import com.dalletix.quotes.ui.fragment.FavoritesFragment;
import com.dalletix.quotes.ui.fragment.ProfileFragment;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends AppCase {

    static String token(String accessToken) throws Exception {
        // Exchanges an access token for a session token through client/auth without signing that
        // account into the app. This lets other accounts act while the app stays signed in as the
        // test user.
        return call("POST", "client/auth", null, "accessToken", accessToken).getAsJsonObject().get("token").getAsString();
    }

    static JsonObject profile(String token) throws Exception {
        return call("GET", "client/profile", token).getAsJsonObject();
    }

    static int add(String token, String type, String file) throws Exception {
        // Returns the new item's id that content/add answers.
        return call("POST", "content/add", token, "type", type, "link", file).getAsJsonObject().get("id").getAsInt();
    }

    static void name(String token, String name, String age, String about) throws Exception {
        call("POST", "client/update", token, "email", "x@example.org", "name", name, "age", age, "gender", "m", "about", about);
    }

    /** The hub once its feed tab is in and the user is loaded, so later fragments aren't replaced by it. */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("Feed") != null
                && LiketsApp.getInstance().getCurrentUser() != null);
        return main;
    }

    private static View view(Fragment fragment, int id) {
        // Returns null when the fragment, its view or the child is missing, so await conditions
        // can poll before the screen exists.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(id);
    }

    private static String text(Fragment fragment, int id) {
        View view = view(fragment, id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static ProfileFragment ownProfile(MainActivity main, String name) {
        main.getToolbar().findViewById(R.id.avatar).performClick();
        // The name view shows name and age together, e.g. "Gus" and "30" appear as "Gus (30)".
        await(() -> name.equals(text(fragment(main, ProfileFragment.class), R.id.name)));
        return fragment(main, ProfileFragment.class);
    }

    static List<Integer> ids(JsonElement list) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement item : list.getAsJsonArray()) {
            // Entries without an "id" are skipped, so the result holds only items that carry one.
            if (item.getAsJsonObject().has("id")) ids.add(item.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    /** Types of the likes and hearts the item received from this user, per the like log. */
    private static List<String> log(String userId, int item) throws Exception {
        List<String> types = new ArrayList<>();
        // The like log is fetched without a token and filtered to this user's entries by
        // "clientId".
        for (JsonElement entry : call("GET", "like/log?id=" + item, null).getAsJsonArray()) {
            if (userId.equals(entry.getAsJsonObject().get("clientId").getAsString())) {
                types.add(entry.getAsJsonObject().get("type").getAsString());
            }
        }
        return types;
    }

    @Test
    public void toolbarAvatarOpensOwnProfileWithNameAndRatings() throws Exception {
        String me = signIn("prof-own-1");
        name(me, "Gus", "30", "Builds kites.");
        // One like from a separate fan account on the user's only photo.
        call("POST", "like/like", token("prof-own-fan-1"), "id[]", String.valueOf(add(me, "photo", "files/photo1.png")));

        ProfileFragment profile = ownProfile(main(), "Gus (30)");
        // Without a photo there is nothing to wait for.
        assertEquals(View.GONE, view(profile, R.id.progressBar).getVisibility());
        assertEquals("Builds kites.", text(profile, R.id.aboutTextView));
        // That single like is expected to show as "1" in all three rating views.
        assertEquals("1", text(profile, R.id.ratingTextView1));
        assertEquals("1", text(profile, R.id.ratingTextView2));
        assertEquals("1", text(profile, R.id.ratingTextView3));
    }

    @Test
    public void otherProfileShowsTheirContentAndSendsEachReaction() throws Exception {
        String me = signIn("prof-other-1");
        String myId = profile(me).get("id").getAsString();
        MainActivity main = main();
        int[] buttons = {R.id.like, R.id.heart, R.id.skip};
        // Skip sends no reaction, so its expected log is the empty list's toString, "[]".
        String[] logged = {"[LIKE]", "[HEART]", "[]"};
        for (int i = 0; i < buttons.length; i++) {
            // Each round uses a fresh owner account whose second photo is the newest item and must
            // already be in the user's feed before the reaction.
            String other = token("prof-other-owner-" + i);
            name(other, "Hal" + i, "40", "");
            add(other, "photo", "files/photo2.png");
            int first = add(other, "photo", "files/photo1.png");
            assertTrue(ids(call("GET", "feed/videos", me)).contains(first));

            main.startProfile(profile(other).get("id").getAsString());
            String shown = "Hal" + i + " (40)";
            await(() -> shown.equals(text(fragment(main, ProfileFragment.class), R.id.name)));
            ProfileFragment profile = fragment(main, ProfileFragment.class);
            // The grid shows both of the owner's photos.
            assertEquals(2, ((GridView) view(profile, R.id.gridView)).getAdapter().getCount());

            // Every reaction goes to the newest item and takes it out of the user's feed.
            view(profile, buttons[i]).performClick();
            // Polls the feed until the reacted item has left it.
            await(() -> !ids(call("GET", "feed/videos", me)).contains(first));
            assertEquals(logged[i], log(myId, first).toString());
        }
    }

    @Test
    public void editedNameAndAboutAreSavedAndShownOnTheProfile() throws Exception {
        String me = signIn("prof-edit-1");
        name(me, "Kim", "33", "Old about.");
        MainActivity main = main();
        view(ownProfile(main, "Kim (33)"), R.id.editProfileImageButton).performClick();
        // The edit button starts EditProfileActivity for a result. Its intent is captured so the
        // screen can be built from it and the result handed back later.
        Intent edit = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;

        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
        ((EditText) screen.findViewById(R.id.name)).setText("Kimberly");
        ((EditText) screen.findViewById(R.id.about)).setText("New about.");
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_save);
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        JsonObject saved = profile(me);
        assertEquals("Kimberly", saved.get("displayName").getAsString());
        assertEquals("New about.", saved.get("about").getAsString());
        // Age and email weren't edited, so they must be kept as the earlier client/update left
        // them.
        assertEquals("33", saved.get("age").getAsString());
        assertEquals("x@example.org", saved.get("email").getAsString());

        // Handing RESULT_OK back to MainActivity must make the profile show the new name with the
        // unchanged age.
        Shadows.shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
        await(() -> "Kimberly (33)".equals(text(fragment(main, ProfileFragment.class), R.id.name)));
    }

    @Test
    public void editRefusesBadEmailAndAgeAndSendsNothing() throws Exception {
        // Opened before this test signs in or sets a user, the screen finishes at once with
        // RESULT_CANCELED.
        EditProfileActivity none = Robolectric.setupActivity(EditProfileActivity.class);
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(none).getResultCode());

        String me = signIn("prof-edit-2");
        name(me, "Lou", "25", "");
        // The backend profile is parsed into a User and set on the app, so the edit screen has a
        // user to fill from.
        LiketsApp.getInstance().setUser(new Gson().fromJson(profile(me), User.class));
        EditProfileActivity screen = Robolectric.setupActivity(EditProfileActivity.class);
        EditText email = screen.findViewById(R.id.email);
        EditText age = screen.findViewById(R.id.age);
        ((EditText) screen.findViewById(R.id.name)).setText("Louis");
        email.setText("not-an-email");
        // 17 is expected to be refused as an age, and "not-an-email" as an email.
        age.setText("17");
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_save);
        settle();
        assertFalse(screen.isFinishing());
        assertNotNull(email.getError());
        assertNotNull(age.getError());
        // Nothing reached the backend: the name is still "Lou".
        assertEquals("Lou", profile(me).get("displayName").getAsString());
    }

    @Test
    public void pickedPhotoIsUploadedMadeMainAndTheOldOneDeleted() throws Exception {
        String me = signIn("prof-photo-1");
        int old = add(me, "profile", "files/avatar1.png");
        call("POST", "client/mainPhoto", me, "mainId", String.valueOf(old));
        // The user is set after mainPhoto, so the app's copy already names the old photo as main.
        LiketsApp.getInstance().setUser(new Gson().fromJson(profile(me), User.class));
        PhotoSelectActivity screen = Robolectric.setupActivity(PhotoSelectActivity.class);
        RecyclerView grid = screen.findViewById(R.id.gridView);
        // Tile 0 holds the upload button, so two items are the upload tile plus the one existing
        // photo.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);

        // Storage permissions are granted beforehand, so the upload click goes straight on to the
        // picker intent captured below.
        Shadows.shadowOf(screen.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tile(grid, 0).findViewById(R.id.upload).performClick();
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picked image comes back as a file Uri of LaunchTest.picture().
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(LaunchTest.picture())));
        // Waits for both the backend and the UI: two uploaded items on the backend, and no
        // progress bar left on the new tile.
        await(() -> ids(call("GET", "feed/uploaded", me)).size() == 2
                && tile(grid, 1).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // The new upload is taken as the first id in the uploaded list.
        int added = ids(call("GET", "feed/uploaded", me)).get(0);

        tile(grid, 1).findViewById(R.id.photo).performClick();
        assertTrue(screen.findViewById(R.id.dialogMain).isShown());
        screen.findViewById(R.id.makeButton).performClick();
        // The new main photo is checked by comparing the profile's "photo" with the "image" the
        // backend holds for the uploaded item.
        String photo = call("GET", "feed/byIds?ids[]=" + added, me).getAsJsonArray().get(0).getAsJsonObject().get("image").getAsString();
        await(() -> photo.equals(profile(me).get("photo").getAsString()));

        // The old main photo now has a delete button of its own.
        View delete = tile(grid, 2).findViewById(R.id.deleteButton);
        assertTrue(delete.isShown());
        delete.performClick();
        await(() -> !ids(call("GET", "feed/uploaded", me)).contains(old));
        // After the delete the grid is back to the upload tile plus the new main photo.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void failedMainPhotoChangeKeepsTheOldMainAndReopensTheDialog() throws Exception {
        String me = signIn("prof-photo-2");
        int old = add(me, "profile", "files/avatar1.png");
        int other = add(me, "profile", "files/avatar2.png");
        call("POST", "client/mainPhoto", me, "mainId", String.valueOf(old));
        LiketsApp.getInstance().setUser(new Gson().fromJson(profile(me), User.class));
        PhotoSelectActivity screen = Robolectric.setupActivity(PhotoSelectActivity.class);
        RecyclerView grid = screen.findViewById(R.id.gridView);
        // Three tiles: the upload tile, then the newer photo at 1 and the old main photo at 2.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);

        // The newer photo (tile 1) is deleted elsewhere before it is made main.
        tile(grid, 1).findViewById(R.id.photo).performClick();
        call("POST", "content/delete", me, "id", String.valueOf(other));
        screen.findViewById(R.id.makeButton).performClick();
        // The make button showing again means the failed change reopened the dialog.
        await(() -> screen.findViewById(R.id.makeButton).isShown());
        assertFalse(screen.findViewById(R.id.progressBar).isShown());
        // The main-photo label stays on the old photo's tile and doesn't move to the deleted one.
        assertTrue(tile(grid, 2).findViewById(R.id.mainPhotoTextView).isShown());
        assertFalse(tile(grid, 1).findViewById(R.id.mainPhotoTextView).isShown());
    }

    @Test
    public void unreadablePhotoPickedForTheProfileShowsTheUploadError() throws Exception {
        signIn("prof-photo-3");
        PhotoSelectActivity screen = Robolectric.setupActivity(PhotoSelectActivity.class);
        RecyclerView grid = screen.findViewById(R.id.gridView);
        await(() -> grid.getAdapter() != null);
        Shadows.shadowOf(screen.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tile(grid, 0).findViewById(R.id.upload).performClick();
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        // The file is never created, so reading the picked Uri is expected to fail.
        File missing = new File(LiketsApp.getInstance().getCacheDir(), "missing.png");
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        // The failure has to surface as the error_image_upload toast while the screen stays open.
        await(() -> screen.getString(R.string.error_image_upload).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    private static View tile(RecyclerView grid, int position) {
        // An exact 1080 by 1920 measure and layout make the RecyclerView bind holders. Without
        // this, findViewHolderForAdapterPosition returns null for positions that haven't been laid
        // out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void favoritesShowTheLikedItem() throws Exception {
        String me = signIn("prof-fav-1");
        name(me, "Mia", "28", "");
        int liked = add(token("prof-fav-owner-1"), "photo", "files/photo2.png");
        call("POST", "like/like", me, "id[]", String.valueOf(liked));
        // A liked news article isn't content the grid shows.
        call("POST", "like/like", me, "id[]", call("GET", "feed/articles?lang=en&offset=0", me)
                .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString());
        MainActivity main = main();

        view(ownProfile(main, "Mia (28)"), R.id.favoritesImageButton).performClick();
        await(() -> {
            View grid = view(fragment(main, FavoritesFragment.class), R.id.gridView);
            return grid != null && ((GridView) grid).getAdapter() != null;
        });
        GridView grid = (GridView) view(fragment(main, FavoritesFragment.class), R.id.gridView);
        // Only the liked photo is in the grid, and its id matches the one liked above.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(liked, ((IContentData) grid.getAdapter().getItem(0)).getId());
    }
}
