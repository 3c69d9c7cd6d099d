/*
 * A WebView that, while it is being built, loads the URL given in the myurl attribute of the Promo
 * styleable.
 */
package com.dalletix.quotes.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dalletix.quotes.R;

public class PromoWebView extends WebView {

    /**
     * Only the attribute-set constructor exists, so every instance needs an AttributeSet, such as
     * one from layout inflation.
     */
    public PromoWebView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        // Promo's myurl must be set, or construction throws.
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Promo, 0, 0);

        try
        {
            if(!styledAttributes.hasValue(R.styleable.Promo_myurl))
            {
                throw new RuntimeException("attribute myurl is not defined");
            }
            else
            {
                final String url = styledAttributes.getString(R.styleable.Promo_myurl);
                loadUrl(url);
            }
        }
        finally
        {
            // Recycled in finally so the TypedArray is returned even when the missing-attribute
            // exception is thrown.
            styledAttributes.recycle();
        }
    }
}
