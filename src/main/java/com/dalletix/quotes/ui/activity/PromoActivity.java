/*
 * Shows a web page in a WebView, with an optional banner ad and OK button, and closes with
 * RESULT_OK when the button is pressed or when the page calls androidCallback.call("close"). The
 * extras url, banner and buttons control it, and the app token, when present, is sent in an
 * Authorization header. Downloads from the page are opened in another app.
 */
package com.dalletix.quotes.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.ads.AdsListener;
import com.dalletix.quotes.ui.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class PromoActivity extends BaseActivity {

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		String url = null;
		// These true defaults apply only when there are no extras at all; with extras, a missing
		// key gives false through getBoolean.
		boolean isAdvert = true;
		boolean isButton = true;

		if (extras != null) {

			url = extras.getString("url");
			isAdvert = extras.getBoolean("banner");
			isButton = extras.getBoolean("buttons");
		}

		// requestFeature has to come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_web);

		logScreen("WebHelpActivity");

		setAdvert(isAdvert, isButton);

		final Activity activity = this;

		WebView webview = findViewById(R.id.webhelp);

		webview.getSettings().setJavaScriptEnabled(true);

		// The WebView doesn't download files itself; each download URL is sent out as an
		// ACTION_VIEW intent.
		webview.setDownloadListener(new DownloadListener() {

			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		// Javascript inteface
		webview.addJavascriptInterface(new JavaScriptInterface(), "androidCallback");

		// Activities and WebViews measure progress with different scales.
		// The progress meter will automatically disappear when we reach 100%
		webview.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {

				activity.setProgress(progress * 1000);
			}
		});

		webview.setWebViewClient(new WebViewClient() {

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});

		// The header map stays empty when no token is stored, so the page then loads without
		// Authorization.
		Map<String, String> extraHeaders = new HashMap<String, String>();

		if (LiketsApp.getInstance().getToken() != null) {

			extraHeaders.put("Authorization", LiketsApp.getInstance().getToken());
		}

		getTracker().trackEvent("Promo", "Open");
		// Appends "?api=" and 9 to the given url; a null url is joined as the text "null".
		webview.loadUrl(url + "?api=" + String.valueOf(9), extraHeaders);
	}

	private class JavaScriptInterface
	{

		@JavascriptInterface
		public void call(final String action)
		{

			// Any action other than "close" is ignored.
			if( action.equals("close") ) {

				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns true without adding items, so the menu is shown but empty.
		return true;
	}

	public void onOkClick(View v) {

		setResult(RESULT_OK);
		finish();
	}

	private void setAdvert(boolean isAdvert, boolean isButton) {

		AdView mAdBanner = (AdView) findViewById(R.id.adView);

		Button okButton = (Button) findViewById(R.id.ok);

		// The OK button stays only when both flags are true; for example, banner false and buttons
		// true hides it.
		if (!isAdvert || !isButton) {

			okButton.setVisibility(View.GONE);
		}

		if (isAdvert) {

			final AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("FA9AE4C94799A49BEBED8316C009B2AF")
					.addTestDevice("61D59B211807557B3431DE214A10716A")
					.build();

			// AdsListener gets the banner, the label "BannerPromo" and the tracker.
			mAdBanner.setAdListener(new AdsListener(mAdBanner, "BannerPromo", getTracker()));
			mAdBanner.loadAd(adRequest);

		} else {

			mAdBanner.setVisibility(View.GONE);
		}
	}
}
