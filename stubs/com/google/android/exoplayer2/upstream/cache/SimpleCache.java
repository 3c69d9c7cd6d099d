// Plain stand-in for ExoPlayer's SimpleCache, part of the media player library, which can't be had
// here: only later builds are served, and none has the 2.5 API this app calls. Nothing is cached.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache {

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
    }
}
