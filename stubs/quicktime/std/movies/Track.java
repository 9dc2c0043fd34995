/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * A track of a movie: its media, duration (movie time units) and data size in bytes.
 */
package quicktime.std.movies;

import quicktime.std.StdQTException;
import quicktime.std.movies.media.Media;

public class Track {
    private final Media media;
    private final int duration;
    private final long dataSize;

    public Track(Media media, int duration, long dataSize) {
        this.media = media;
        this.duration = duration;
        this.dataSize = dataSize;
    }

    public Media getMedia() throws StdQTException {
        return media;
    }

    public int getDuration() throws StdQTException {
        return duration;
    }

    /** Bytes of the part of the track in the time span (in proportion to its share of the track). */
    public int getDataSize(int startTime, int spanDuration) throws StdQTException {
        if (duration <= 0) {
            return (int) Math.min(Integer.MAX_VALUE, dataSize);
        }
        long from = Math.max(0, startTime);
        long to = Math.min(duration, (long) startTime + spanDuration);
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, to - from) * dataSize / duration);
    }
}
