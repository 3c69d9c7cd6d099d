// Plain stand-in for the Facebook profile tracker, which can't be had here: profiles come from a
// service this host can't reach. Tracks from construction on, as the real one does, until
// stopTracking.
package com.facebook;

public abstract class ProfileTracker {

    public ProfileTracker() {
        Profile.addTracker(this);
    }

    public void stopTracking() {
        Profile.removeTracker(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
