// Plain stand-in for ExoPlayer's DefaultRenderersFactory, part of the media player library, which
// can't be had here: only later builds are served, and none has the 2.5 API this app calls. Nothing
// is rendered here.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;

public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context, DrmSessionManager<?> drmSessionManager) {
    }
}
