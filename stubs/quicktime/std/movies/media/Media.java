/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * The media of a track: its type, sample formats and data references.
 */
package quicktime.std.movies.media;

import quicktime.std.StdQTConstants;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

public class Media {
    private final int mediaType;
    private final DataRef[] dataRefs;
    private final SampleDescription[] samples;

    public Media(int mediaType, DataRef[] dataRefs, SampleDescription[] samples) {
        this.mediaType = mediaType;
        this.dataRefs = dataRefs;
        this.samples = samples;
    }

    /** Video tracks get a VideoMedia, other tracks a GenericMedia. */
    public static Media forType(int mediaType, DataRef[] dataRefs, SampleDescription[] samples) {
        return mediaType == StdQTConstants.videoMediaType ? new VideoMedia(dataRefs, samples)
                : new GenericMedia(mediaType, dataRefs, samples);
    }

    public static Media getTrackMedia(Track track) throws StdQTException {
        return track.getMedia();
    }

    public int getMediaType() {
        return mediaType;
    }

    public HandlerInfo getHandlerDescription() throws StdQTException {
        return new HandlerInfo(mediaType);
    }

    public int getDataRefCount() throws StdQTException {
        return dataRefs.length;
    }

    /** 1-based. */
    public DataRef getDataRef(int index) throws StdQTException {
        check(index, dataRefs.length);
        return dataRefs[index - 1];
    }

    public int getSampleDescriptionCount() throws StdQTException {
        return samples.length;
    }

    /** 1-based. */
    public SampleDescription getSampleDescription(int index) throws StdQTException {
        check(index, samples.length);
        return samples[index - 1];
    }

    private static void check(int index, int count) throws StdQTException {
        if (index < 1 || index > count) {
            throw new StdQTException("Index " + index + " out of 1.." + count, -50);
        }
    }
}
