/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * Four-character codes and memory.
 */
package quicktime.util;

public final class QTUtils {

    private QTUtils() {
    }

    public static int toOSType(String code) {
        String s = (code + "    ").substring(0, 4);
        return (s.charAt(0) & 0xFF) << 24 | (s.charAt(1) & 0xFF) << 16 | (s.charAt(2) & 0xFF) << 8 | (s.charAt(3) & 0xFF);
    }

    public static String fromOSType(int code) {
        return new String(new char[] { (char) (code >>> 24 & 0xFF), (char) (code >>> 16 & 0xFF),
                (char) (code >>> 8 & 0xFF), (char) (code & 0xFF) });
    }

    /** The stand-in holds no native memory; nothing is left to reclaim. */
    public static void reclaimMemory() {
    }
}
