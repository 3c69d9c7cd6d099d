/*
 * Robolectric tests of the upload tab and of UploadActivity, run against the backend through the
 * AppCase helpers and ProfileTest's static helpers (add, ids, main, name, token). They cover
 * opening an own item from the grid with its like log, deleting it, picking or sharing an image
 * into UploadActivity, opening a notification whose item was deleted, and keeping ContentData's
 * link through a Parcel. uploadGrid selects the upload tab and waits for its grid. finished waits
 * for UploadActivity to close and returns its result Intent. The pick test then hands that Intent
 * back to MainActivity as the answer to its startActivityForResult.
 */
package com.dalletix.quotes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.models.IContentData;
import com.dalletix.quotes.models.Notification;
import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.activity.UploadActivity;
import com.dalletix.quotes.ui.fragment.UploadFragment;
import com.dalletix.quotes.ui.fragment.content.SingleViewFragment;
import com.google.gson.Gson;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.dalletix.quotes.ProfileTest.add;
import static com.dalletix.quotes.ProfileTest.ids;
import static com.dalletix.quotes.ProfileTest.main;
import static com.dalletix.quotes.ProfileTest.name;
import static com.dalletix.quotes.ProfileTest.token;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// UploadActivity shows the picked file with ImageView.setImageURI, which decodes it: only the
// native graphics can (and, on Java 17, only with java.io opened to Robolectric; see the pom).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest extends AppCase {

    /** The upload tab once its first page is in. */
    private static GridView uploadGrid(MainActivity main) {
        main.getBottomNavigation().setSelectedItemId(R.id.navigation_upload);
        // The fragment, its view and the grid's adapter are checked in that order, so each poll
        // before the tab is ready gives false rather than a NullPointerException.
        await(() -> {
            UploadFragment tab = fragment(main, UploadFragment.class);
            return tab != null && tab.getView() != null
                    && ((GridView) tab.getView().findViewById(R.id.gridView)).getAdapter() != null;
        });
        return fragment(main, UploadFragment.class).getView().findViewById(R.id.gridView);
    }

    private static MenuItem menuItem(MainActivity main, int id) {
        // Gives null while the toolbar menu has no item with this id, which is why the callers
        // check for null before isVisible.
        return main.getToolbar().getMenu().findItem(id);
    }

    private static int unreadLikes(String token) throws Exception {
        // The like field of notification/check's answer, taken as an int.
        return call("GET", "notification/check", token).getAsJsonObject().get("like").getAsInt();
    }

    /** The like log rows that the pages of the single view show. */
    private static String likeLog(SingleViewFragment single) {
        StringBuilder rows = new StringBuilder();
        ViewGroup pager = single.getView().findViewById(R.id.pagerView);
        // A ViewPager keeps only its attached pages as children, so only those pages' like logs
        // are read.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView log = pager.getChildAt(i).findViewById(R.id.likeLog);
            RecyclerView.Adapter adapter = log.getAdapter();
            // A page whose log has no adapter yet adds nothing. Each row is bound into a new
            // holder rather than read from the RecyclerView's children, which may not be laid out.
            for (int row = 0; adapter != null && row < adapter.getItemCount(); row++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(log, 0);
                adapter.bindViewHolder(holder, row);
                // A ';' follows every row, so one row reading "Max liked your photo" gives "Max
                // liked your photo;".
                rows.append(((TextView) holder.itemView.findViewById(R.id.reactionTitle)).getText()).append(';');
            }
        }
        return rows.toString();
    }

    @Test
    public void ownItemOpensWithItsLikeLogIsMarkedAndDeleted() throws Exception {
        String me = signIn("upl-single-1");
        int older = add(me, "photo", "files/photo1.png");
        // Added second, the liked item is the newer one, and the grid lists it first.
        int liked = add(me, "photo", "files/photo2.png");
        String fan = token("upl-single-fan-1");
        // The fan gets the display name Max so that the log row starts with it. The single like
        // leaves the owner one unread like.
        name(fan, "Max", "35", "");
        call("POST", "like/like", fan, "id[]", String.valueOf(liked));
        assertEquals(1, unreadLikes(me));
        MainActivity main = main();

        GridView grid = uploadGrid(main);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(liked, grid.getAdapter().getItemId(0));
        // Clicks the first cell, whose id is liked, and so opens SingleViewFragment on that item.
        grid.performItemClick(grid.getChildAt(0), 0, liked);
        await(() -> fragment(main, SingleViewFragment.class) != null && likeLog(fragment(main, SingleViewFragment.class)).length() > 0);
        assertEquals("Max " + main.getString(R.string.like_your_photo) + ";", likeLog(fragment(main, SingleViewFragment.class)));
        // Once the item is open, its likes must become read on the backend, so the unread count
        // drops from 1 to 0.
        await(() -> unreadLikes(me) == 0);

        await(() -> menuItem(main, R.id.action_delete) != null && menuItem(main, R.id.action_delete).isVisible());
        Shadows.shadowOf(main).clickMenuItem(R.id.action_delete);
        // The user swipes on while the delete is under way.
        ((ViewPager) fragment(main, SingleViewFragment.class).getView().findViewById(R.id.pagerView)).setCurrentItem(1);
        // After the page change, only the liked item may be gone: older stays in the grid and
        // remains the one uploaded item on the backend.
        await(() -> fragment(main, SingleViewFragment.class) == null);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(older, grid.getAdapter().getItemId(0));
        assertEquals("[" + older + "]", ids(call("GET", "feed/uploaded", me)).toString());
    }

    @Test
    public void menuUploadPicksAnImageAndPutsItIntoTheGrid() throws Exception {
        String me = signIn("upl-new-1");
        MainActivity main = main();
        GridView grid = uploadGrid(main);
        // A new account starts with an empty upload grid.
        assertEquals(0, grid.getAdapter().getCount());
        await(() -> menuItem(main, R.id.action_upload) != null && menuItem(main, R.id.action_upload).isVisible());

        Shadows.shadowOf(main).clickMenuItem(R.id.action_upload);
        // The Intent MainActivity passed to startActivityForResult. It is kept as start so that
        // the upload's result can be delivered back to that request later.
        Intent start = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UploadActivity.class.getName(), start.getComponent().getClassName());
        // Builds the upload screen from that same Intent, as the system would start it.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, start).setup().get();
        Shadows.shadowOf(upload.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        upload.findViewById(R.id.pickButton).performClick();
        Intent pick = Shadows.shadowOf(upload).getNextStartedActivityForResult().intent;
        Intent choose = pick.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", choose.getType());
        assertArrayEquals(new String[]{"image/*", "video/*"}, choose.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // Answers the pick with a file Uri of LaunchTest's picture, which UploadActivity decodes
        // and uploads before it finishes.
        Shadows.shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(LaunchTest.picture())));
        Intent result = finished(upload);
        // The result carries the created ContentData under the extra "upload". Its id must be the
        // only item the backend lists as uploaded.
        int id = result.<ContentData>getParcelableExtra("upload").getId();
        assertEquals("[" + id + "]", ids(call("GET", "feed/uploaded", me)).toString());

        // Delivers the result for the original request. After that the grid holds just the new
        // item, and the arrow shown for an empty grid is gone.
        Shadows.shadowOf(main).receiveResult(start, Activity.RESULT_OK, result);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(id, ((IContentData) grid.getAdapter().getItem(0)).getId());
        assertEquals(View.GONE, fragment(main, UploadFragment.class).getView().findViewById(R.id.textArrow).getVisibility());
    }

    @Test
    public void itemOfANotificationDeletedMeanwhileIsReportedOnce() throws Exception {
        String me = signIn("upl-gone-1");
        int gone = add(me, "photo", "files/photo1.png");
        // The item is deleted before the app opens, so the notification points at content the
        // backend no longer has.
        call("POST", "content/delete", me, "id", String.valueOf(gone));
        MainActivity main = main();
        // A Notification built from JSON that holds only idContentItem, opened as if it had been
        // tapped.
        main.onPreviewInteraction(new Gson().fromJson("{\"idContentItem\":" + gone + "}", Notification.class));
        uploadGrid(main);
        await(() -> main.getString(R.string.content_deleted).equals(ShadowToast.getTextOfLatestToast()));
        // The number of toasts after the first report. Leaving the tab and opening it again must
        // not raise it.
        int toasts = ShadowToast.shownToastCount();

        main.getBottomNavigation().setSelectedItemId(R.id.navigation_news);
        await(() -> fragment(main, UploadFragment.class) == null);
        uploadGrid(main);
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void contentKeepsItsLinkThroughAParcel() {
        // JSON with a link that differs from the image, so that getUrl after the round trip can
        // only have come from the link.
        ContentData item = new Gson().fromJson("{\"id\":7,\"type\":\"funny\",\"image\":\"files/photo1.png\","
                + "\"link\":\"files/news1.html\"}", ContentData.class);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading, since writing leaves the position at the end of the
        // data.
        parcel.setDataPosition(0);
        assertEquals("files/news1.html", ContentData.CREATOR.createFromParcel(parcel).getUrl());
    }

    /** Waits for the upload screen to close with RESULT_OK and returns its result. */
    private static Intent finished(UploadActivity upload) {
        // Polls until the activity has called finish. The result code must then be RESULT_OK, or
        // the assertion fails.
        await(upload::isFinishing);
        ShadowActivity shadow = Shadows.shadowOf(upload);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void imageSharedFromAnotherAppIsUploaded() throws Exception {
        String me = signIn("upl-share-1");
        // The form of a share from another app: ACTION_SEND with the picture in EXTRA_STREAM. No
        // pick is involved, and setup alone leads to the upload.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(LaunchTest.picture()));
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, share).setup().get();
        int id = finished(upload).<ContentData>getParcelableExtra("upload").getId();
        assertEquals("[" + id + "]", ids(call("GET", "feed/uploaded", me)).toString());
    }

    @Test
    public void imageSharedWhileSignedOutIsRefusedAndStopsItsSpinner() throws Exception {
        // No account is signed in here, so the upload is refused. The spinner must still be hidden
        // and the screen must stay open.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(LaunchTest.picture()));
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, share).setup().get();
        await(() -> upload.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertFalse(upload.isFinishing());
    }

    @Test
    public void unreadablePickStaysOpenAndAddsNothing() throws Exception {
        String me = signIn("upl-bad-1");
        // Started without an Intent of its own, so the only file comes from the pick below.
        UploadActivity upload = Robolectric.setupActivity(UploadActivity.class);
        Shadows.shadowOf(upload.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        upload.findViewById(R.id.pickButton).performClick();
        Intent pick = Shadows.shadowOf(upload).getNextStartedActivityForResult().intent;
        // A file in the cache folder that is never created, so the picked Uri cannot be read.
        File missing = new File(LiketsApp.getInstance().getCacheDir(), "missing.png");
        Shadows.shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        settle();
        assertFalse(upload.isFinishing());
        // After the failed pick, the backend lists no uploads for this account.
        assertTrue(ids(call("GET", "feed/uploaded", me)).isEmpty());
    }
}
