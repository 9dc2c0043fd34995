/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * Exports a movie to a file type. Export settings are kept; the stand-in exports by copying the
 * movie file, so it has no settings to ask the user for.
 */
package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;

public class MovieExporter {
    private final int fileType;
    private AtomContainer settings;

    public MovieExporter(int fileType) throws QTException {
        this.fileType = fileType;
    }

    /** Returns true when the user cancelled; there is nothing to ask here. */
    public boolean doUserDialog(Movie movie, Track onlyTrack, int startTime, int duration) throws QTException {
        return false;
    }

    public void setExportSettingsFromAtomContainer(AtomContainer settings) throws QTException {
        this.settings = settings;
    }

    /** A movie read from a file can be exported. */
    public boolean validate(Movie movie, Track onlyTrack) throws QTException {
        return movie != null && movie.getFile().isFile();
    }
}
