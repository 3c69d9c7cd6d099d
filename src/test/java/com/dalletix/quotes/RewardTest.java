/*
 * Robolectric tests of the reward features: the rewarded-video offer, the booster promo and the
 * table of rewards that can be earned. Each test signs in its own account on the backend and
 * builds MainActivity. It then waits with await until the screen and the backend's client/reward
 * or client/check answers agree. The score helper runs the main looper before reading the toolbar
 * text, so that a test compares a finished number with the server balance from balance.
 */
package com.dalletix.quotes;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.promo.BicoinPromoFragment;
import com.dalletix.quotes.ui.promo.PromoBicoinEarnInfo;
import com.dalletix.quotes.ui.promo.PromoBoosterFragment;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class RewardTest extends AppCase {

    /** The balance on the backend, as a reward of nothing answers it. */
    private static int balance(String token) throws Exception {
        return call("POST", "client/reward", token).getAsJsonObject().get("reward").getAsInt();
    }

    /** The toolbar score once its count animation has run. */
    private static String score(MainActivity main) {
        // Advances the main looper's clock by one second and runs the tasks that fall due, so the
        // animated count has reached its final value before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) main.findViewById(R.id.score)).getText().toString();
    }

    @Test
    public void watchingTheRewardedVideoRaisesTheBalanceShownInTheToolbar() throws Exception {
        String token = signIn("reward-video-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rewarded video has to be loaded before the offer is opened and its positive button
        // pressed below.
        await(() -> MobileAds.getRewardedVideoAdInstance(main).isLoaded());
        // Viewing the feed's first card earns too: let it land first.
        await(() -> score(main).equals(String.valueOf(balance(token))) && balance(token) > 0);
        int before = balance(token);
        int video = 0;
        // Finds the award_video amount among the rewards that client/check lists. If no reward has
        // that key, video stays 0 and after equals before.
        for (JsonElement reward : call("GET", "client/check", token).getAsJsonObject().getAsJsonArray("rewards")) {
            if ("award_video".equals(reward.getAsJsonObject().get("key").getAsString())) video = reward.getAsJsonObject().get("value").getAsInt();
        }
        // For example, a before of 10 and an award_video of 5 give 15, which both the backend and
        // the toolbar must reach.
        int after = before + video;

        main.showRewardedMenu();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> balance(token) == after && score(main).equals(String.valueOf(after)));
    }

    @Test
    public void cancelledOfferStaysClosedUntilAnotherVideoLoads() throws Exception {
        signIn("reward-cancel-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Retried on each poll until a dialog appears, because the offer may not be available
        // right after setup.
        await(() -> {
            main.showRewardedMenu();
            return ShadowDialog.getLatestDialog() != null;
        });
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click's pending main-looper work so the dismissal has taken effect before the
        // offer is asked for again.
        shadowOf(Looper.getMainLooper()).idle();
        main.showRewardedMenu();
        // No new dialog may be created and the cancelled one must not come back: the latest dialog
        // is still the same object and it is hidden.
        assertSame(offer, ShadowDialog.getLatestDialog());
        assertFalse(offer.isShowing());
    }

    @Test
    public void grantedBoostShowsItsPromoUntilNext() throws Exception {
        signIn("reward-boost-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> fragment(main, PromoBoosterFragment.class) != null);
        View promo = fragment(main, PromoBoosterFragment.class).getView();
        // The promo's view is attached directly to the drawer layout, as the id of its parent view
        // shows.
        assertEquals(R.id.drawer_layout, ((View) promo.getParent()).getId());
        // The time and the percentage as the promo renders them for the boost that was granted.
        assertEquals("3h", text(promo, R.id.boosterTime));
        assertEquals("25%", text(promo, R.id.boosterValue));
        promo.findViewById(R.id.next).performClick();
        // Pressing next has to remove the fragment, not just hide its view.
        await(() -> fragment(main, PromoBoosterFragment.class) == null);
    }

    @Test
    public void rewardClickListsTheUsersRewardsWithTheirTexts() throws Exception {
        String token = signIn("reward-info-1");
        MainActivity main = ProfileTest.main();
        // Clicking the reward view opens BicoinPromoFragment with the table of rewards.
        main.findViewById(R.id.reward).performClick();
        await(() -> fragment(main, BicoinPromoFragment.class) != null);
        RecyclerView table = (RecyclerView) fragment(main, BicoinPromoFragment.class).getView().findViewById(R.id.table);

        // In the backend's order, each with the app's own text for its key.
        JsonArray rewards = call("GET", "client/check", token).getAsJsonObject().getAsJsonArray("rewards");
        assertEquals(rewards.size(), table.getAdapter().getItemCount());
        JsonObject first = rewards.get(0).getAsJsonObject();
        assertEquals("+" + first.get("value").getAsInt(), text(table.getChildAt(0), R.id.amountTextView));
        // Turns the reward key into a string resource id. If the app had no string with that name,
        // getIdentifier would give 0 and getString would throw.
        int string = main.getResources().getIdentifier(first.get("key").getAsString(), "string", main.getPackageName());
        assertEquals(main.getString(string), text(table.getChildAt(0), R.id.actionTextView));
    }

    @Test
    public void earnTableShownAgainByTheSameManagerClosesWithNext() throws Exception {
        signIn("reward-info-2");
        MainActivity main = ProfileTest.main();
        // One PromoBicoinEarnInfo is reused, so the second show checks that it can show again
        // after next has closed the fragment it showed first.
        PromoBicoinEarnInfo info = new PromoBicoinEarnInfo(main.getSupportFragmentManager());
        for (int i = 0; i < 2; i++) {
            info.show();
            await(() -> fragment(main, BicoinPromoFragment.class) != null);
            fragment(main, BicoinPromoFragment.class).getView().findViewById(R.id.next).performClick();
            await(() -> fragment(main, BicoinPromoFragment.class) == null);
        }
    }
}
