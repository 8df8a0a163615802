// Stand-in for ExoPlayer 2, which is not served here: it keeps what it is handed and plays nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {
  private SimpleExoPlayer player;

  public PlayerView(Context context, AttributeSet attrs) { super(context, attrs); }

  public void setPlayer(SimpleExoPlayer player) { this.player = player; }

  public SimpleExoPlayer getPlayer() { return player; }
}
