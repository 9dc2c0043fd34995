/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * A movie to show without a controller.
 */
package quicktime.app.view;

import quicktime.QTException;
import quicktime.std.movies.Movie;

public class MoviePlayer {
    private final Movie movie;

    public MoviePlayer(Movie movie) throws QTException {
        this.movie = movie;
    }

    public Movie getMovie() {
        return movie;
    }
}
