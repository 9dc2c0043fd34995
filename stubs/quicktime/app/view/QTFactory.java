/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * Makes the components that show movies and images.
 */
package quicktime.app.view;

import quicktime.QTException;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.MovieController;

public final class QTFactory {

    private QTFactory() {
    }

    public static QTComponent makeQTComponent(MovieController controller) throws QTException {
        return new MovieView(controller.getMovie(), controller);
    }

    public static QTComponent makeQTComponent(GraphicsImporter importer) throws QTException {
        MovieView view = new MovieView(null, null);
        view.setImage(importer);
        return view;
    }

    public static QTJComponent makeQTJComponent(MoviePlayer player) throws QTException {
        return new MovieView(player.getMovie(), null);
    }
}
