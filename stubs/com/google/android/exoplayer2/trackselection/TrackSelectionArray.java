// Plain stand-in for ExoPlayer's TrackSelectionArray, part of the media player library, which can't
// be had here: only later builds are served, and none has the 2.5 API this app calls.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
