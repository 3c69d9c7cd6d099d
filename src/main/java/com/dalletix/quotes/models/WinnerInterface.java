/*
 * Declares what a winner entry shows: a display name, a photo URL and a reward.
 */
package com.dalletix.quotes.models;

public interface WinnerInterface {
    String getDisplayName();

    String getPhotoUrl();

    int getReward();
}
