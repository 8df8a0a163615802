// Stand-in for ExoPlayer 2, which is not served here: it keeps what it is handed and plays nothing.
package com.google.android.exoplayer2;

import android.content.Context;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
  public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
    return new SimpleExoPlayer();
  }
}
