/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * A failure, with its QuickTime error code.
 */
package quicktime;

public class QTException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final int errorCode;

    public QTException(int errorCode) {
        this("QuickTime error " + errorCode, errorCode);
    }

    public QTException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int errorCode() {
        return errorCode;
    }

    public String toString() {
        return getClass().getName() + "[QTJava:" + errorCode + "] " + getMessage();
    }
}
