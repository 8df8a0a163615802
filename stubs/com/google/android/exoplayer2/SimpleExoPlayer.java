// Stand-in for ExoPlayer 2, which is not served here: it keeps what it is handed and plays nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;

public class SimpleExoPlayer {
  private boolean playWhenReady;
  private HlsMediaSource mediaSource;
  private boolean released;

  public void setPlayWhenReady(boolean playWhenReady) { this.playWhenReady = playWhenReady; }

  public boolean getPlayWhenReady() { return playWhenReady; }

  public void prepare(HlsMediaSource mediaSource) { this.mediaSource = mediaSource; }

  public HlsMediaSource getMediaSource() { return mediaSource; }

  public void stop() {}

  public void release() { released = true; }

  public boolean isReleased() { return released; }
}
