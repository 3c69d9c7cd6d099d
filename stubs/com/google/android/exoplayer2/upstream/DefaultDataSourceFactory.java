// Plain stand-in for ExoPlayer's DefaultDataSourceFactory, part of the media player library, which
// can't be had here: only later builds are served, and none has the 2.5 API this app calls.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
        };
    }
}
