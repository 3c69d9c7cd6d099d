// Plain stand-in for ExoPlayer's SimpleExoPlayer, part of the media player library, which can't be
// had here: only later builds are served, and none has the 2.5 API this app calls. Nothing is
// decoded: prepare moves the player through BUFFERING to READY on the main looper, and listeners
// hear of each state change and of playWhenReady changes, as with the real player.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;

    protected SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        handler.post(() -> setPlaybackState(STATE_BUFFERING));
        handler.post(() -> setPlaybackState(STATE_READY));
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode != repeatMode) {
            this.repeatMode = repeatMode;
            for (EventListener listener : listeners) {
                listener.onRepeatModeChanged(repeatMode);
            }
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Drops the state changes still pending; nothing is reported after this.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    private void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
