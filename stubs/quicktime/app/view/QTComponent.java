/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * A component showing a movie (with its controller) or an image.
 */
package quicktime.app.view;

import java.awt.Component;

import quicktime.QTException;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.MovieController;

public interface QTComponent {
    Component asComponent();

    /** The controller whose movie the component shows (null for an image or a bare movie). */
    MovieController getMovieController();

    /** Shows the image (none when null). */
    void setImage(GraphicsImporter importer) throws QTException;
}
