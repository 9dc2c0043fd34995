package com.gallarel.preview;

import com.gallarel.util.ErrorReporter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import quicktime.QTException;
import quicktime.app.view.QTComponent;
import quicktime.app.view.QTFactory;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.clocks.ExtremesCallBack;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

/**
 * A movie object of the page being viewed: its movie, the component that shows it at the
 * object's place on the page view, and the action filter that pairs its playback with the
 * narration. Auto-play starts the queued tracks one after the other (BookViewPanel.advanceAudio).
 */
final class MediaTrack
{
    MediaManager navigator;
    String path;
    int x, y;
    private int width, height;
    Movie movie;
    QTComponent player;
    Container container;
    MovieActionFilter actionFilter;
    private ExtremesCallBack endCallback;
    boolean ready, visible, playing, started, finished, stopRequested;

    /**
     * Opens the movie at path, sized to bounds. A movie that cannot be opened is reported and
     * leaves player null and ready false.
     */
    MediaTrack(MediaManager navigator, String path, Rectangle bounds)
    {
        this.navigator = navigator;
        this.path = path;
        this.x = bounds.x;
        this.y = bounds.y;
        this.width = bounds.width;
        this.height = bounds.height;
        this.actionFilter = new MovieActionFilter(this);
        try
        {
            movie = Movie.fromFile(OpenMovieFile.asRead(new QTFile(path)));
            MovieController controller = new MovieController(movie);
            controller.setActionFilter(actionFilter);
            player = QTFactory.makeQTComponent(controller);
            // the end of the movie finishes its playback
            endCallback = new ExtremesCallBack(movie.getTimeBase(), 2)
            {
                @Override
                public void execute()
                {
                    finishPlayback();
                }
            };
            endCallback.callMeWhen();
            ready = true;
        }
        catch (QTException e)
        {
            ErrorReporter.showError(e.toString());
        }
    }

    /**
     * Places the movie component on the container at (x, y), at the size of the movie object.
     */
    final void attach(Container container, int x, int y)
    {
        this.container = container;
        if (player != null)
        {
            Component component = player.asComponent();
            component.setBounds(x, y, width, height);
            container.add(component, 0);
            visible = true;
        }
    }

    /**
     * Marks the track finished. When auto-play started it, the view goes on with the next queued
     * track, or with the page timer once none is left.
     */
    final void finishPlayback()
    {
        finished = true;
        playing = false;
        if (started && navigator.owner != null)
        {
            started = false;
            navigator.owner.advanceAudio();
        }
    }

    /**
     * Stops the movie and rewinds it. A track that was playing asks its action filter to finish
     * the stop; the track no longer belongs to an auto-play run.
     */
    final void reset()
    {
        started = false;
        finished = false;
        if (movie != null)
        {
            try
            {
                if (playing)
                {
                    stopRequested = true;
                }
                movie.stop();
                movie.goToBeginning();
            }
            catch (QTException e)
            {
                ErrorReporter.showError(e.toString());
            }
        }
        if (endCallback != null)
        {
            endCallback.cancel();
            try
            {
                endCallback.callMeWhen();
            }
            catch (QTException e)
            {
                ErrorReporter.showError(e.toString());
            }
        }
    }
}
