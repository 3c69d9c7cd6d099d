// Plain stand-in for the Facebook profile, which can't be had here: profiles come from a service
// this host can't reach, so no profile is ever fetched. Only a change of the current profile (to
// null on logout) is told to the ProfileTrackers.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class Profile {

    private static Profile currentProfile;
    private static final List<ProfileTracker> trackers = new ArrayList<>();

    private Profile() {
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = currentProfile;
        currentProfile = profile;
        if (old != profile) {
            for (ProfileTracker tracker : new ArrayList<>(trackers)) {
                tracker.onCurrentProfileChanged(old, profile);
            }
        }
    }

    static void addTracker(ProfileTracker tracker) {
        trackers.add(tracker);
    }

    static void removeTracker(ProfileTracker tracker) {
        trackers.remove(tracker);
    }
}
