// Plain stand-in for ExoPlayer's ExtractorMediaSource, part of the media player library, which
// can't be had here: only later builds are served, and none has the 2.5 API this app calls.
// Nothing is read from the media.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
    }
}
