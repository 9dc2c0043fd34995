/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * A movie's clock: time in time-scale units that runs at a rate from the wall clock, stops at
 * either end (or wraps when looping) and fires the callbacks waiting on it. One shared timer
 * thread watches running clocks; callbacks run on the Swing event thread.
 */
package quicktime.std.clocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public class TimeBase {
    private static final long TICK_MILLIS = 40;
    private static final List<TimeBase> running = new CopyOnWriteArrayList<TimeBase>();
    private static Timer timer;

    private final int timeScale;
    private final int duration;
    private float rate;
    private long anchorNanos;
    private int anchorTime;
    private boolean looping;
    private final List<QTCallBack> callbacks = new CopyOnWriteArrayList<QTCallBack>();
    private final List<Runnable> rateListeners = new CopyOnWriteArrayList<Runnable>();
    private final List<Runnable> tickListeners = new CopyOnWriteArrayList<Runnable>();

    public TimeBase(int timeScale, int duration) {
        this.timeScale = timeScale;
        this.duration = duration;
    }

    public int getScale() {
        return timeScale;
    }

    public int getDuration() {
        return duration;
    }

    public synchronized float getRate() {
        return rate;
    }

    public synchronized int getTime() {
        if (rate == 0) {
            return anchorTime;
        }
        long t = anchorTime + (long) ((System.nanoTime() - anchorNanos) * (double) rate * timeScale / 1e9);
        return (int) Math.max(0, Math.min(duration, t));
    }

    public synchronized void setTime(int time) {
        anchorTime = Math.max(0, Math.min(duration, time));
        anchorNanos = System.nanoTime();
    }

    public void setRate(float newRate) {
        synchronized (this) {
            if (newRate == rate) {
                return;
            }
            anchorTime = getTime();
            anchorNanos = System.nanoTime();
            rate = newRate;
        }
        if (newRate != 0) {
            start(this);
        }
        for (Runnable r : rateListeners) {
            r.run();
        }
        fire(StdFlags.RATE_CHANGE);
    }

    public synchronized boolean isLooping() {
        return looping;
    }

    public synchronized void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Run (on the caller's thread) after each change of rate. */
    public void addRateListener(Runnable r) {
        rateListeners.add(r);
    }

    /** Run (on the timer thread) on each tick while the clock runs. */
    public void addTickListener(Runnable r) {
        tickListeners.add(r);
    }

    void add(QTCallBack callback) {
        callbacks.add(callback);
        if (callback.flags == StdFlags.RATE_CHANGE) {
            return;
        }
        if (rate != 0) {
            start(this);
        }
    }

    void remove(QTCallBack callback) {
        callbacks.remove(callback);
    }

    /** Fires, once each, the callbacks waiting for any of the given events. */
    private void fire(int events) {
        List<QTCallBack> due = new ArrayList<QTCallBack>();
        for (QTCallBack c : callbacks) {
            if ((c.flags & events) != 0) {
                due.add(c);
            }
        }
        callbacks.removeAll(due);
        for (final QTCallBack c : due) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    c.execute();
                }
            });
        }
    }

    /** One tick: ends or wraps the run at either end of the movie. */
    private void tick() {
        for (Runnable r : tickListeners) {
            r.run();
        }
        int event = 0;
        synchronized (this) {
            if (rate == 0) {
                return;
            }
            int t = getTime();
            boolean atEnd = rate > 0 && t >= duration;
            boolean atStart = rate < 0 && t <= 0;
            if (!atEnd && !atStart) {
                return;
            }
            if (looping && duration > 0) {
                anchorTime = atEnd ? 0 : duration;
                anchorNanos = System.nanoTime();
                return;
            }
            event = atEnd ? StdFlags.AT_STOP : StdFlags.AT_START;
        }
        setRate(0);
        fire(event);
    }

    private static synchronized void start(TimeBase base) {
        if (!running.contains(base)) {
            running.add(base);
        }
        if (timer == null) {
            timer = new Timer("QuickTime clock", true);
            timer.schedule(new TimerTask() {
                public void run() {
                    for (TimeBase b : running) {
                        b.tick();
                        if (b.getRate() == 0) {
                            running.remove(b);
                        }
                    }
                }
            }, TICK_MILLIS, TICK_MILLIS);
        }
    }

    /** The callback events (the trigger flags of StdQTConstants). */
    static final class StdFlags {
        static final int AT_START = 1;
        static final int AT_STOP = 2;
        static final int RATE_CHANGE = 4;

        private StdFlags() {
        }
    }
}
