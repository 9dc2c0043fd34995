/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * The session: open while the program uses the framework.
 */
package quicktime;

public final class QTSession {
    /** Version of this stand-in. */
    private static final int MAJOR = 1, MINOR = 0, BUG_FIX = 0;
    private static boolean open;
    private static boolean movies;

    private QTSession() {
    }

    public static synchronized void open() throws QTException {
        open = true;
    }

    public static synchronized void enterMovies() throws QTException {
        if (!open) {
            throw new QTException("Session is not open", Errors.notInitializedErr);
        }
        movies = true;
    }

    public static synchronized void close() {
        open = false;
        movies = false;
    }

    public static synchronized boolean isInitialized() {
        return open && movies;
    }

    public static int getMajorVersion() {
        return MAJOR;
    }

    public static int getMinorVersion() {
        return MINOR;
    }

    public static int getBugFixVersion() {
        return BUG_FIX;
    }
}
