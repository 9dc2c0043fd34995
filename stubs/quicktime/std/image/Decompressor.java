/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * Codecs. The stand-in decodes no video, so it has no codec to find.
 */
package quicktime.std.image;

import quicktime.std.StdQTException;
import quicktime.std.comp.ComponentDescription;

public class Decompressor {
    private final ComponentDescription info;

    private Decompressor(ComponentDescription info) {
        this.info = info;
    }

    /** The installed codec for the type, or null when none is installed (always, here). */
    public static Decompressor findCodec(int cType, Decompressor preferred) throws StdQTException {
        return null;
    }

    public ComponentDescription getInfo() {
        return info;
    }
}
