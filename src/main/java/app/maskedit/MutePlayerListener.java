/*
 * Shared prepared-listener that mutes any MediaPlayer by setting its left and right volume to zero
 * once it is ready.
 */
package app.maskedit;

import android.media.MediaPlayer;

public final class MutePlayerListener implements MediaPlayer.OnPreparedListener {
 public static final MutePlayerListener INSTANCE = new MutePlayerListener();
 
 public final void onPrepared(MediaPlayer player) {
   player.setVolume(0.0F, 0.0F);
 }
 public MutePlayerListener() {}
}
