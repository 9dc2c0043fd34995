/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * A callback for the clock reaching the start (flag 1) or the end (flag 2) of the movie.
 */
package quicktime.std.clocks;

public abstract class ExtremesCallBack extends QTCallBack {

    public ExtremesCallBack(TimeBase timeBase, int flags) {
        super(timeBase, flags & (TimeBase.StdFlags.AT_START | TimeBase.StdFlags.AT_STOP));
    }
}
