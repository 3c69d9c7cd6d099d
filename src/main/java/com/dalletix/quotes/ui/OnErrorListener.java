/*
 * Callback with no arguments that signals an error occurred.
 */
package com.dalletix.quotes.ui;

public interface OnErrorListener {
    void onError();
}
