/*
 * Resets the shared ServiceCueState when playback ends, but only if the finishing player is still
 * the state's current one, so a stale player cannot tear down a newer cue.
 */
package unnamed;

import android.media.MediaPlayer;

/** Releases the cue when it has played. */
public final class CueCompletionListener implements MediaPlayer.OnCompletionListener {
    public final ServiceCueState state;

    public CueCompletionListener(ServiceCueState state) {
        this.state = state;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (state.player == player) {
            state.reset();
        }
    }
}
