// Plain stand-in for ExoPlayer's DrmSessionManager, part of the media player library, which can't
// be had here: only later builds are served, and none has the 2.5 API this app calls. Nothing is
// decrypted here; the type only names the renderers factory's argument.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
