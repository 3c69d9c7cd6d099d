// Plain stand-in for ExoPlayer's AdaptiveTrackSelection, part of the media player library, which
// can't be had here: only later builds are served, and none has the 2.5 API this app calls.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
