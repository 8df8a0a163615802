// Stand-in for ExoPlayer 2, which is not served here: it keeps what it is handed and plays nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {
  public DefaultDataSourceFactory(Context context, String userAgent) {}
}
