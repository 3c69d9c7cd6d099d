/*
 * Callback that opens a user's profile by its id.
 */
package com.dalletix.quotes.ui.fragment;

public interface ProfileOpenListener {
    void startProfile(String userId);
}
