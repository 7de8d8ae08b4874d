/*
 * Once the current player is prepared, the pending timeout is cancelled and playback starts; a
 * player that is no longer current is ignored.
 */
package unnamed;

import android.media.MediaPlayer;

/** Starts the cue once it is prepared. */
public final class CuePreparedListener implements MediaPlayer.OnPreparedListener {
    public final ServiceCueState state;

    public CuePreparedListener(ServiceCueState state) {
        this.state = state;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        if (state.player != player) {
            return;
        }
        // Removing the timeout before start keeps it from running against a cue that is now
        // playing.
        state.handler.removeCallbacks(state.timeoutTask);
        player.start();
    }
}
