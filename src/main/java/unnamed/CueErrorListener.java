/*
 * Resets ServiceCueState only when the failing player is the current one; returning true marks the
 * error handled, so MediaPlayer does not also call its completion listener.
 */
package unnamed;

import android.media.MediaPlayer;

/** Releases the cue when it fails. */
public final class CueErrorListener implements MediaPlayer.OnErrorListener {
    public final ServiceCueState state;

    public CueErrorListener(ServiceCueState state) {
        this.state = state;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (state.player == player) {
            state.reset();
        }
        return true;
    }
}
