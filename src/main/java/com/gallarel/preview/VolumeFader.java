/*
 * Moves a MoviePlayer3's volume toward a target in steps of 0.02, one every 10 ms. Each step
 * updates savedVolume and the movie, with fading held true for the whole run. It stops early if
 * the movie field becomes null, and finally sets the exact target.
 */
package com.gallarel.preview;

import quicktime.std.StdQTException;

/**
 Gradually moves a movie's volume to a target level.
*/
final class VolumeFader
    implements Runnable
{
    private MoviePlayer3 movie;
    private float targetVolume;
        
    VolumeFader(MoviePlayer3 movie, float targetVolume)
    {
        this.movie = movie;
        this.targetVolume = targetVolume;
    }
    
    
    public final void run()
    {
        movie.fading = true;
        try
        {
            if (movie.savedVolume > targetVolume)
            {
                // The null check ends the loop if the movie is closed while the fade is running.
                while (movie.savedVolume > targetVolume && movie.movie != null)
                {
                    movie.savedVolume -= .02f;
                    movie.movie.setVolume(movie.savedVolume);
                    
                    try { Thread.sleep(10); } catch (Exception ex) {}
                }
            }
            else if (movie.savedVolume < targetVolume)
            {
                while (movie.savedVolume < targetVolume && movie.movie != null)
                {
                    movie.savedVolume += .02f;
                    movie.movie.setVolume(movie.savedVolume);
                    
                    try { Thread.sleep(10); } catch (Exception ex) {}
                }
            }
            
            // Steps of 0.02 can overshoot; from 1.0 toward 0.25 the loop stops near 0.24, and this
            // sets 0.25 exactly.
            movie.savedVolume = targetVolume;
            
            // the movie can be closed while we are fading.
            if (movie.movie != null)
            {
                movie.movie.setVolume(movie.savedVolume);
            }
        }
        catch (StdQTException ignor)
        {
            // stop fading.
        }        
        // Also cleared after a QuickTime exception ends the fade.
        movie.fading = false;
    }
}
