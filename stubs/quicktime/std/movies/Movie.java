/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * A movie read from a file: its clock (TimeBase), size, tracks and volume. Sampled sound files
 * play through javax.sound.sampled while the movie runs forward; other movies only keep time.
 * Flattening and converting copy the movie file.
 */
package quicktime.std.movies;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeBase;
import quicktime.std.movies.media.DataRef;
import quicktime.std.qtcomponents.MovieExporter;

public class Movie {
    private final File file;
    private final MovieFileReader info;
    private final TimeBase timeBase;
    private QDRect bounds;
    private volatile float volume = 1f;
    private SoundOutput sound;
    private boolean soundTried;

    private Movie(File file, MovieFileReader info) {
        this.file = file;
        this.info = info;
        this.timeBase = new TimeBase(info.timeScale, info.duration);
        this.bounds = new QDRect(info.width, info.height);
        timeBase.addRateListener(new Runnable() {
            public void run() {
                rateChanged();
            }
        });
    }

    public static Movie fromFile(OpenMovieFile movieFile) throws QTException {
        return new Movie(movieFile.getFile(), MovieFileReader.read(movieFile.getFile()));
    }

    public File getFile() {
        return file;
    }

    private synchronized void rateChanged() {
        float rate = timeBase.getRate();
        if (rate > 0 && info.sampledAudio && !soundTried) {
            soundTried = true;
            sound = SoundOutput.open(file);
            if (sound != null) {
                sound.setVolume(volume);
            }
        }
        if (sound != null) {
            if (rate > 0) {
                sound.play(timeBase.getTime() * 1000000L / info.timeScale);
            } else {
                sound.stop();
            }
        }
    }

    public TimeBase getTimeBase() {
        return timeBase;
    }

    public int getDuration() {
        return info.duration;
    }

    public int getTimeScale() {
        return info.timeScale;
    }

    public QDRect getBounds() throws StdQTException {
        return bounds;
    }

    public void setBounds(QDRect bounds) throws StdQTException {
        this.bounds = bounds;
    }

    public float getRate() {
        return timeBase.getRate();
    }

    public void setRate(float rate) throws StdQTException {
        timeBase.setRate(rate);
    }

    public void start() throws StdQTException {
        setRate(1f);
    }

    public void stop() throws StdQTException {
        setRate(0f);
    }

    public int getTime() {
        return timeBase.getTime();
    }

    public void setTimeValue(int time) throws StdQTException {
        timeBase.setTime(time);
        rateChanged();
    }

    public void goToBeginning() throws StdQTException {
        setTimeValue(0);
    }

    public void goToEnd() throws StdQTException {
        setTimeValue(info.duration);
    }

    /** True when the movie has run to its end (or, running backwards, to its start). */
    public boolean isDone() throws StdQTException {
        int t = timeBase.getTime();
        return timeBase.getRate() < 0 ? t <= 0 : t >= info.duration;
    }

    /** Tasking is done by the clock's own timer. */
    public void task(int maxMilliSecs) throws QTException {
    }

    public float getVolume() throws StdQTException {
        return volume;
    }

    public synchronized void setVolume(float volume) throws StdQTException {
        this.volume = volume;
        if (sound != null) {
            sound.setVolume(volume);
        }
    }

    public int getTrackCount() throws StdQTException {
        return info.tracks.size();
    }

    /** 1-based. */
    public Track getIndTrack(int index) throws QTException {
        if (index < 1 || index > info.tracks.size()) {
            throw new StdQTException("No track " + index, Errors.invalidMovie);
        }
        return info.tracks.get(index - 1);
    }

    /** 1-based, as getIndTrack. */
    public Track getTrack(int index) throws QTException {
        return getIndTrack(index);
    }

    /** The stand-in knows no QuickTime VR tracks. */
    public Track getQTVRTrack(int index) throws QTException {
        return null;
    }

    public DataRef getDefaultDataRef() throws QTException {
        return new DataRef(file.toURI().toString());
    }

    /**
     * The next time from the given one at which a track of one of the media types has a sample;
     * the time is -1 when the movie has no such track or the time is past its end.
     */
    public TimeInfo getNextInterestingTime(int flags, int[] mediaTypes, int time, float rate) throws QTException {
        for (Track t : info.tracks) {
            for (int type : mediaTypes) {
                if (t.getMedia().getMediaType() == type && time <= t.getDuration()) {
                    return new TimeInfo(Math.max(0, time), 0);
                }
            }
        }
        return new TimeInfo(-1, 0);
    }

    /** Writes the movie, with all its data, into the file (a copy of the movie file). */
    public Movie flatten(int flags, QTFile output, int creator, int scriptTag, int createFlags, int resId, String resName)
            throws QTException {
        copyTo(output);
        return fromFile(OpenMovieFile.asRead(output));
    }

    /** Writes the movie into the file (a copy of the movie file). */
    public void convertToFile(Track onlyTrack, QTFile output, int fileType, int creator, int scriptTag, int flags,
            MovieExporter exporter) throws QTException {
        copyTo(output);
    }

    private void copyTo(File output) throws QTException {
        try {
            if (!output.getCanonicalFile().equals(file.getCanonicalFile())) {
                Files.copy(file.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new QTException("Cannot write " + output + ": " + e.getMessage(), Errors.ioErr);
        }
    }

    /** Progress of long operations is not reported by the stand-in (copies are quick). */
    public void setProgressProc() throws StdQTException {
    }

    public void removeDrawingCompleteProc() throws QTException {
    }

    public synchronized void disposeQTObject() {
        timeBase.setRate(0);
        if (sound != null) {
            sound.close();
            sound = null;
        }
    }
}
