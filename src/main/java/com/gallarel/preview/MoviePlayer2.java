package com.gallarel.preview;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import quicktime.QTException;
import quicktime.app.time.TaskAllMovies;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.clocks.TimeBase;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

/**
 A QuickTime movie player that opens a movie from a file and watches
 for the end of playback.
*/
public final class MoviePlayer2
    extends MoviePlayer3
{
    /**
     The handler for playback complete callbacks.
    */
    private ExtremesHandler playbackCallback;


    /**
     Constructor.
    */
    public MoviePlayer2(MediaManager main)
    {
        super(main);
    }
    

    /**
     Opens a movie.
    */
    public final void openMovie(String filename)
    {
        // In a view set ready (a movie slideshow, without hotspots), only the page music track
        // opens a movie. Any other player returns without loading.
        if (owner.owner.ready)
        {
            if (this != owner.getPrimaryTrack())
            {
                // don't load a second background.
                return;
            }
        }
        
        // Repeat calls after a successful open do nothing.
        if (ready)
        {
            // already open.
            return;
        }
        
        try
        {
            // open the movie
            QTFile qtFile = new QTFile(filename);
            movie = Movie.fromFile(OpenMovieFile.asRead(qtFile));
                        
            // set up the controller
            controller = new MovieController(movie);
            controller.setVisible(false);
                        
            TaskAllMovies.addMovieAndStart();
            
            // add a callback for playback over.
            try
            {
                TimeBase timeBase = movie.getTimeBase();
                playbackCallback = new ExtremesHandler(
                    this, timeBase, 2);
                playbackCallback.callMeWhen();
            }
            catch (QTException exep)
            {
                // report it and continue; we just can't monitor playback.
                ErrorReporter.showError(exep.toString());
            }
            
            // ready is set even when the end-of-playback callback could not be installed. Only a
            // failure to open the movie or controller leaves it false, so a later call tries
            // again.
            ready = true;
        }
        
        catch (QTException exep)
        {
            if (exep.errorCode() == -208)
            {
                // reported as an unsupported audio format.
                ErrorReporter.showError(
                    Messages.getString("BadAudioFormat"));
            }
            else
            {
                ErrorReporter.showError(exep.toString());
            }
        }
    }
   
   
    /**
     * The callback is nulled after cleanup, so cancelAndCleanup runs at most once per opened
     * movie.
     */
    @Override
    public final void reset()
    {
        super.reset();
        
        if (playbackCallback != null)
        {
            playbackCallback.cancelAndCleanup();
            playbackCallback = null;
        }
    }
}
