/*
 * Shows a promo web page in a title-less dialog and reports to a listener when the page loads,
 * when a link in it is opened and when the user moves on. The URL is stored in the arguments
 * bundle by newInstance and read back in onCreate, so it survives re-creation of the fragment. The
 * listener comes from setListener, or else from the host in onAttach, and onDetach clears it. Link
 * taps in the page are not loaded in the web view: both web view clients pass them to
 * openUrlInBrowser, which starts an external view intent and then fires onOpenLink and
 * onPressNext.
 */
package com.dalletix.quotes.ui.promo;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.dalletix.quotes.R;
import com.dalletix.quotes.ui.view.PromoWebView;

public class WebViewPromoFragment extends DialogFragment {
    public static String TAG = "WebViewPromoFragment";
    /**
     * Bundle key under which newInstance stores the URL and onCreate reads it back.
     */
    protected static final String ARG_URL = "url";

    private String mUrl;
    private OnFragmentInteractionListener mListener;

    public static WebViewPromoFragment newInstance(String url) {
        WebViewPromoFragment fragment = new WebViewPromoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is held only in a field, not in the bundle, so after the system re-creates the
     * fragment onAttach uses the host instead if it implements the interface.
     */
    public static WebViewPromoFragment newInstance(String url, OnFragmentInteractionListener listener) {
        WebViewPromoFragment fragment = new WebViewPromoFragment();

        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    public WebViewPromoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, as after the bare constructor, mUrl stays null and is passed to
        // loadUrl as it is.
        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.promo_web_view, container, false);
        ImageButton next = rootView.findViewById(R.id.next);
        PromoWebView webView = rootView.findViewById(R.id.webview);

        // The request-based shouldOverrideUrlLoading exists from N, and older platforms call only
        // the String overload, so each branch overrides the one its platform calls; onPageFinished
        // is the same in both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            webView.setWebViewClient(new WebViewClient() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    openUrlInBrowser(url);
                    // Returning true keeps the web view from loading the link itself.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // A finished about:blank load is not reported, so onLoaded fires only for
                    // other pages.
                    if(!url.equals("about:blank")) {
                        if (mListener != null)
                            mListener.onLoaded();
                    }
                }
            });
        }
        else {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    openUrlInBrowser(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if(!url.equals("about:blank")) {
                        if (mListener != null)
                            mListener.onLoaded();
                    }
                }

            });
        }

        webView.loadUrl(mUrl);

        next.setOnClickListener(view -> mListener.onPressNext());
        return rootView;
    }

    /**
     * Following a link counts as pressing next too: onOpenLink is reported first, then
     * onPressNext.
     */
    private void openUrlInBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        mListener.onOpenLink();
        mListener.onPressNext();
    }

    public void setListener(OnFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener set through setListener takes precedence; the host is used only when none was
        // set.
        if(mListener == null) {
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This also drops a listener given to the factory, so a later onAttach can only pick up
        // the host.
        mListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * onLoaded follows a finished page other than about:blank, onOpenLink follows a link sent to
     * the browser, and onPressNext follows the next button and each opened link.
     */
    public interface OnFragmentInteractionListener {
        void onLoaded();
        void onOpenLink();
        void onPressNext();
    }
}
