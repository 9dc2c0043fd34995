/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * A movie file opened for reading.
 */
package quicktime.io;

import quicktime.Errors;

public final class OpenMovieFile {
    private final QTFile file;

    private OpenMovieFile(QTFile file) {
        this.file = file;
    }

    public static OpenMovieFile asRead(QTFile file) throws QTIOException {
        if (!file.isFile() || !file.canRead()) {
            throw new QTIOException("Cannot open " + file, Errors.fnfErr);
        }
        return new OpenMovieFile(file);
    }

    public QTFile getFile() {
        return file;
    }

    public void close() {
    }
}
