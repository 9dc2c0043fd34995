/*
 * Wraps a QuickTime Movie with play, stop, mute, unmute and fade controls, and every control does
 * nothing unless ready is set and a movie is present. Volume changes go through startFade, which
 * runs a VolumeFader on a new thread. mute, unmute and fadeTo spin until startFade accepts and
 * then spin until the movie's volume reaches the target, so they block their caller for the length
 * of the fade. restoreVolume carries the level that unmute returns to, and QTException failures
 * are reported through ErrorReporter.
 */
package com.gallarel.preview;

import com.gallarel.util.ErrorReporter;

import quicktime.QTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

public abstract class MoviePlayer3 {
    boolean playing, active, ready;
    String name;
    Movie movie;
    MovieController controller;
    MediaManager owner;
    /**
     * The level unmute brings the volume back to; it starts at 0.8 until a mute or fadeTo records
     * another.
     */
    private float restoreVolume = 0.8f;
    private float fadeLevel = 0;
    
    public MoviePlayer3(MediaManager mediaManager) {
        this.owner = mediaManager;
    }
    
    /**
     * Rate 1 plays forward at normal speed; playing is set only after setRate succeeds.
     */
    public final void play() {
        if (ready && movie != null) {
            try {
                movie.setRate(1);
                playing = true;
            } catch (QTException e) {
                ErrorReporter.showError(e.toString());
            }
        }
    }

    public final void stop() {
        if (ready && movie != null) {
            try {
                // playing is cleared before the calls, so it stays false even if stopping throws;
                // the rate goes to 0 and the movie rewinds to its start.
                playing = false;
                if (movie != null) {                    
                    movie.setRate(0);
                    movie.setTimeValue(0);                    
                }
            } catch (QTException e) {
                ErrorReporter.showError(e.toString());
            }
        }
    }    
    
    public final void setVolume(float inputVolume) {
        if (ready && movie != null) {
            try {                
                // The volume is applied only while playing; otherwise the call is ignored.
                if (playing) {
                    movie.setVolume(inputVolume);
                }
            } catch (QTException e) {
                ErrorReporter.showException(e);
            }
        }
    }        
    
    public final float getFadeLevel() {
        return fadeLevel;
    }

    public final void setFadeLevel(float fadeLevel) {
        this.fadeLevel = fadeLevel;
    }
    
    public final void mute() {
        if (ready && movie != null) {
            try {
                savedVolume = movie.getVolume();
                // Only a positive level is kept, so muting twice does not make unmute restore to
                // 0; e.g. mute at 0.6 keeps 0.6, and a second mute that sees 0 leaves it.
                if (savedVolume > 0) {
                    restoreVolume = savedVolume;
                }
                while (!startFade(0));
                while(movie.getVolume() > 0);
                // Playback pauses only after the fade thread has brought the volume down to 0.
                movie.setRate(0);
                playing = false;
            } catch (QTException e) {
                ErrorReporter.showError(e.toString());
            }
        }        
    }
    
    public final void unmute() {
        if (ready && movie != null) {
            try {
                movie.setRate(1);
                playing = true;
                // A volume already at or above the restore level is set straight to it, which can
                // lower it; a lower volume fades up, and the call waits until the restore level is
                // reached.
                if (movie.getVolume() >= restoreVolume) {
                    setVolume(restoreVolume);

                } else {

                    while (!startFade(restoreVolume));
                    while (movie.getVolume() < restoreVolume);
                }
            } catch (QTException e) {
                ErrorReporter.showError(e.toString());
            }
        }   
    }
    
    public final void fadeTo(float targetVolume) {
        if (ready && movie != null) {
            try {
                savedVolume = movie.getVolume();
                // Unlike mute, this records the current volume even when it is 0.
                restoreVolume = savedVolume;                
                while (!startFade(targetVolume));
                // The wait covers only fades downward; a fade upward returns as soon as it has
                // started.
                while (movie.getVolume() > targetVolume) {
                }
                if (targetVolume <= 0) { // if fading to nil, then pause the player
                    movie.setRate(0);
                    playing = false;
                }
            } catch (QTException e) {
                ErrorReporter.showError(e.toString());
            }
        }   
    } 
    
    /**
     * Stops a playing movie and then drops the movie and controller; with ready false, every
     * control is a no-op until new ones are set.
     */
    public void reset() {
        if (playing) {
            stop();
        }
        movie = null;
        playing = false;
        ready = false;
        controller = null;
    }

    float savedVolume = 0;
    /**
     * startFade refuses to start a fade while this is true.
     */
    boolean fading = false;

    /**
     * Clamps the target to [0, 1], e.g. 1.3 becomes 1 and -0.2 becomes 0, then starts a fader
     * thread; returns false only while fading is set.
     */
    private boolean startFade(float inputTarget) {

        float targetVolume = inputTarget < 0 ? 0 : inputTarget > 1 ? 1
                : inputTarget;
        if (fading) {
            return false;
        }
        Thread fader = new Thread(new VolumeFader(this, targetVolume));
        fader.start();
        return true;
    }
}
