// Plain stand-in for ExoPlayer's DataSource, part of the media player library, which can't be had
// here: only later builds are served, and none has the 2.5 API this app calls. Nothing is read, so
// a data source has no members here.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }
}
