/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * A callback on a clock: armed by callMeWhen, it runs execute once when its event comes.
 */
package quicktime.std.clocks;

import quicktime.std.StdQTException;

public abstract class QTCallBack {
    private final TimeBase timeBase;
    final int flags;

    protected QTCallBack(TimeBase timeBase, int flags) {
        this.timeBase = timeBase;
        this.flags = flags;
    }

    public abstract void execute();

    public void callMeWhen() throws StdQTException {
        timeBase.add(this);
    }

    public void cancel() {
        timeBase.remove(this);
    }

    public void cancelAndCleanup() {
        cancel();
    }

    public TimeBase getTimeBase() {
        return timeBase;
    }
}
