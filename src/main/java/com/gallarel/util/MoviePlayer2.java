/*
 * Wraps a single QuickTime movie for playback. load opens the file and builds a controller, play
 * and stop change the rate and record the state in a flag, and unload releases both. load must
 * succeed first, because the other methods use movie and controller directly. Any exception,
 * including one from a movie that was never loaded, is caught and printed.
 */
package com.gallarel.util;

import quicktime.app.time.TaskAllMovies;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

public final class MoviePlayer2 {

    private Movie movie;
    private MovieController controller;
    private boolean playing;

    public final void load(String filePath) {
        try {

            QTFile qtFile = new QTFile(filePath);
            OpenMovieFile omf = OpenMovieFile.asRead(qtFile);

            movie = Movie.fromFile(omf);
            controller = new MovieController(movie);

            TaskAllMovies.addMovieAndStart();

        } catch (Exception qte) {
        	ErrorReporter.showError("Missing or corrupted file.\n" + qte.toString());
        }
    }

    public final void unload() {
        try {
            controller.removeMovie();
            movie.disposeQTObject();
            playing = false;
        } catch (Exception qte) {
            qte.printStackTrace();
        }
    }

    public final void play() {
        try {
            movie.setRate(1.0f);
            movie.start();

            playing = true;
        } catch (Exception qte) {
            qte.printStackTrace();
        }
    }

    public final void stop() {
        try {
            movie.setRate(0);
            // Stop also rewinds to time 0, so the next play starts from the beginning.
            movie.setTimeValue(0);
            movie.stop();

            playing = false;
        } catch (Exception qte) {
            qte.printStackTrace();
        }
    }

    public final boolean isPlaying() {
        return playing;
    }

    public final Movie getMovie() {
        return movie;
    }
}
