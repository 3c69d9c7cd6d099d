package com.dalletix.quotes;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dalletix.quotes.ui.activity.MainActivity;
import com.dalletix.quotes.ui.activity.NewsActivity;
import com.dalletix.quotes.ui.fragment.BaseContentFragment;
import com.dalletix.quotes.ui.fragment.news.NewsFragment;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppCase {

    /** Taps the row, presses the button in the NewsActivity it opens and hands its result back. */
    private static int read(MainActivity main, RecyclerView list, int position, int button) {
        list.getChildAt(position).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        news.findViewById(button).performClick();
        ShadowActivity result = shadowOf(news);
        shadowOf(main).receiveResult(open, result.getResultCode(), result.getResultIntent());
        return result.getResultCode();
    }

    /** "TYPE item" for each reaction the backend keeps for the account (it answers no dislikes). */
    @SuppressWarnings("unchecked")
    private static List<String> reactions(String token) throws Exception {
        String me = call("GET", "client/check", token).getAsJsonObject().get("id").getAsString();
        List<String> out = new ArrayList<>();
        for (Object r : new ArrayList<>((List<Object>) field(field(backend, "store"), "reactions"))) {
            if (me.equals(field(r, "user"))) out.add(field(r, "type") + " " + field(r, "item"));
        }
        return out;
    }

    @Test
    public void newsTabListsArticlesAndTheReadersChoiceReachesTheBackend() throws Exception {
        String token = signIn("news-read-1");
        // A first visit starts the list 9 articles in.
        JsonArray feed = call("GET", "feed/articles?lang=en&offset=9", token).getAsJsonArray();

        // The feed tab opens once the config is in; a tab picked before would be replaced.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> fragment(main, BaseContentFragment.class) != null);
        main.getBottomNavigation().setSelectedItemId(R.id.navigation_news);
        await(() -> fragment(main, NewsFragment.class) != null
                && ((RecyclerView) fragment(main, NewsFragment.class).getView()).getAdapter() != null);
        RecyclerView list = (RecyclerView) fragment(main, NewsFragment.class).getView();
        assertEquals(feed.size() - 1, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(feed.get(i).getAsJsonObject().get("title").getAsString(),
                    text(list.getChildAt(i), R.id.newsTitle));
        }

        assertEquals(NewsActivity.LIKE, read(main, list, 0, R.id.like));
        await(() -> reactions(token).contains("LIKE " + feed.get(0).getAsJsonObject().get("id")));
        assertEquals(NewsActivity.DISLIKE, read(main, list, 1, R.id.dislike));
        await(() -> reactions(token).contains("DISLIKE " + feed.get(1).getAsJsonObject().get("id")));

        // Scrolling on asks for pages, as the scroll listener does, until the end stops it.
        NewsFragment news = fragment(main, NewsFragment.class);
        await(() -> {
            if (!news.isStartLoadContent() && !news.isStopLoadingContent()) news.loadContent();
            return news.isStopLoadingContent();
        });
    }
}
