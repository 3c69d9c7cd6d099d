// Plain stand-in for ExoPlayer's CacheDataSource, part of the media player library, which can't be
// had here: only later builds are served, and none has the 2.5 API this app calls.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSource implements DataSource {

    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    public interface EventListener {
    }

    public CacheDataSource(SimpleCache cache, DataSource upstream, DataSource cacheReadDataSource,
                           CacheDataSink cacheWriteDataSink, int flags, EventListener eventListener) {
    }
}
