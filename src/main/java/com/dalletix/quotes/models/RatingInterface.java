/*
 * Declares the accessors every leaderboard row exposes, including a reward chosen by period.
 */
package com.dalletix.quotes.models;

public interface RatingInterface extends ItemModel {
    String getClientId();

    int getPlace();

    String getDisplayName();

    String getPhotoUrl();

    int getReward(int period);

    @Override
    int getType();
}
