/*
 * QuickTime callback run when a player's time base reaches its end. It first cancels itself. If
 * its player was playing while not active, it resets that player, and when the top owner has
 * autoAdvance on it advances the audio and stops there. Otherwise it unmutes the primary track,
 * provided that track is ready, the media manager is not active and playback is not paused.
 */
package com.gallarel.preview;

import quicktime.std.clocks.ExtremesCallBack;
import quicktime.std.clocks.TimeBase;

final class ExtremesHandler extends ExtremesCallBack {
        private MoviePlayer2 owner;
        
        public ExtremesHandler(MoviePlayer2 owner, TimeBase timeBase,
                int flags) {

            // always fires when the time base reaches its end
            super(timeBase, 2);
            this.owner = owner;
        }

        @Override
        public void execute() {

            this.cancel();
            if (owner.playing && !owner.active) {
                owner.reset();
                if (owner.owner.owner.autoAdvance) {
                    owner.owner.owner.advanceAudio();
                    // Returning here skips the primary-track unmute below.
                    return;
                }
            }
            MoviePlayer2 track = owner.owner.getPrimaryTrack();
            if (track != null && track.ready
                    && !owner.owner.active && !owner.owner.owner.paused) {
                track.unmute();
            }
        }
    }
