// Plain stand-in for ExoPlayer's PlaybackParameters, part of the media player library, which can't
// be had here: only later builds are served, and none has the 2.5 API this app calls.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}
