/*
 * Shows one article's web page with a banner ad and lets the reader like or dislike it. The
 * article arrives as the "article" Parcelable extra, and its URL loads in an ObservableWebView.
 * The like and dislike panel is revealed once the view reports reaching its bottom. Either choice
 * sets result code LIKE or DISLIKE with the article marked viewed, bounces the pressed button and
 * finishes when the bounce ends.
 */
package com.dalletix.quotes.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalletix.quotes.R;
import com.dalletix.quotes.ads.AdsListener;
import com.dalletix.quotes.models.Article;
import com.dalletix.quotes.ui.activity.base.BaseActivity;
import com.dalletix.quotes.ui.animation.LikeBounceInterpolator;
import com.dalletix.quotes.ui.toolbar.MainToolbar;
import com.dalletix.quotes.ui.view.ObservableWebView;

public class NewsActivity extends BaseActivity implements ObservableWebView.OnBottomReachedListener  {

    /**
     * Result codes returned to the caller; the result intent's "article" extra carries the
     * article.
     */
    public static final int LIKE = 101;
    public static final int DISLIKE = 102;

    private Article mArticle;
    private View mLikeButton;
    private View mDislikeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        setSupportActionBar((MainToolbar) findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The ad is requested before the extras are checked, so it loads even when no article is
        // shown.
        setAdvert();

        final Bundle extras = this.getIntent().getExtras();
        // Without extras the page stays empty. With extras but no article, an error event is
        // tracked and setup stops before any button is wired, so result() never runs with a null
        // article.
        if (extras != null) {
            mArticle = extras.getParcelable("article");
            if (mArticle != null) {
                logScreen("Article" + mArticle.getId());
            } else {
                trackEventNonInteract("Error", "OpenNewsWithoutId");
                return;
            }

            mLikeButton = findViewById(R.id.like);
            mDislikeButton = findViewById(R.id.dislike);

            // The lambdas ignore their argument and pass the stored button, which is the view that
            // bounces.
            mLikeButton.setOnClickListener(v -> onLike(mLikeButton));
            mDislikeButton.setOnClickListener(v -> onDislike(mDislikeButton));

            if (actionBar != null) {
                actionBar.setTitle(mArticle.getTitle());
            }
            final Activity activity = this;
            ObservableWebView webView = (ObservableWebView) findViewById(R.id.newsWeb);
            // JavaScript is enabled, and this view sends a fixed user agent string.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUserAgentString("Likets.News 3.5-release");
            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    // WebChromeClient reports 0 to 100, while Activity.setProgress expects 0 to
                    // 10000. For example, 50 becomes 5000.
                    activity.setProgress(progress * 100);
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Load errors only show a toast; the page and the like panel are left as they
                    // are.
                    Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                }
            });

            // This activity's onBottomReached is called when the web view reaches its bottom.
            webView.setOnBottomReachedListener(NewsActivity.this, 50);

            webView.loadUrl(mArticle.getUrl());
        }
    }

    private void setAdvert() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("FA9AE4C94799A49BEBED8316C009B2AF")
                .addTestDevice("61D59B211807557B3431DE214A10716A")
                .build();
        mAdView.setAdListener(new AdsListener(mAdView, "BannerNews", getTracker()));
        mAdView.loadAd(adRequest);
    }

    /**
     * The result is set before the bounce animation runs, and the screen closes when it ends.
     */
    private void onLike(final View view) {
        trackEvent("Content", "LikeStart");
        result(LIKE);
        animate(view, this::finish);
    }

    /**
     * Mirrors onLike with the dislike event and result code.
     */
    private void onDislike(final View view) {
        trackEvent("Content", "DislikeStart");
        result(DISLIKE);
        animate(view, this::finish);
    }

    private void result(final int type) {
        final Intent returnIntent = new Intent();
        // The article is marked viewed before it goes into the result, so the caller receives it
        // in its viewed state.
        mArticle.setContentIsViewed();
        returnIntent.putExtra("article", mArticle);
        setResult(type, returnIntent);
    }

    @Override
    public void onBottomReached(View v) {
        // Only reveals the action panel; later bottom events set it visible again to no further
        // effect.
        final View actionLayout = findViewById(R.id.relativeLayout);
        actionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A single-method interface, so method references such as this::finish can be passed to
     * animate.
     */
    private interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private void animate(final View target, final OnAnimationEndListener animationEndListener) {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // This interpolator replaces the one from the bounce resource and shapes the bounce's
        // motion.
        final LikeBounceInterpolator interpolator = new LikeBounceInterpolator(0.2, 30);
        myAnim.setInterpolator(interpolator);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                // Makes the view fully opaque as the animation starts.
                target.setAlpha(1);
            }
            @Override
            public void onAnimationEnd(final Animation animation) {
                // Runs the callback, here finish, only after the bounce completes, so the whole
                // animation plays before the screen closes.
                animationEndListener.onAnimationEnd();
            }
            @Override
            public void onAnimationRepeat(final Animation animation) { }
        });
        target.startAnimation(myAnim);
    }
}
