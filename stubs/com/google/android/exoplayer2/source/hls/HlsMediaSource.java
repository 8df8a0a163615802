// Stand-in for ExoPlayer 2, which is not served here: it keeps what it is handed and plays nothing.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class HlsMediaSource {
  private final Uri uri;

  private HlsMediaSource(Uri uri) { this.uri = uri; }

  public Uri getUri() { return uri; }

  public static final class Factory {
    public Factory(DefaultDataSourceFactory dataSourceFactory) {}

    public HlsMediaSource createMediaSource(Uri uri) { return new HlsMediaSource(uri); }
  }
}
