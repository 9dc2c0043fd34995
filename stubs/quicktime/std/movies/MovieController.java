/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * A movie's controller: the movie with a control bar (BAR_HEIGHT pixels high) under it.
 */
package quicktime.std.movies;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import quicktime.QTException;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;

public class MovieController {
    public static final int BAR_HEIGHT = 16;
    /** Controller actions passed to an action filter. */
    public static final int mcActionPlay = 8, mcActionIdle = 86;

    private Movie movie;
    private boolean visible = true;
    private QDRect bounds;
    private ActionFilter filter;
    private final List<Runnable> drawListeners = new CopyOnWriteArrayList<Runnable>();

    public MovieController(final Movie movie) throws QTException {
        this.movie = movie;
        QDRect m = movie.getBounds();
        this.bounds = new QDRect(m.getX(), m.getY(), m.getWidth(), m.getHeight() + BAR_HEIGHT);
        movie.getTimeBase().addRateListener(new Runnable() {
            public void run() {
                act(mcActionPlay, movie.getTimeBase().getRate(), true);
            }
        });
        movie.getTimeBase().addTickListener(new Runnable() {
            public void run() {
                act(mcActionIdle, 0, false);
            }
        });
    }

    private void act(final int action, final float param, final boolean withParam) {
        final ActionFilter f = filter;
        if (f == null || this.movie == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (withParam) {
                    f.execute(MovieController.this, action, param);
                } else {
                    f.execute(MovieController.this, action);
                }
            }
        });
    }

    public Movie getMovie() {
        return movie;
    }

    public void setActionFilter(ActionFilter filter) {
        if (this.filter != null) {
            this.filter.controller = null;
        }
        this.filter = filter;
        if (filter != null) {
            filter.controller = this;
        }
    }

    /** Stops the movie and lets go of it. */
    public void removeMovie() throws StdQTException {
        if (movie != null) {
            movie.setRate(0);
            movie = null;
        }
        draw();
    }

    public void disposeQTObject() throws QTException {
        removeMovie();
        drawListeners.clear();
    }

    /** Size of the control bar. */
    public QDRect getRequiredSize() throws StdQTException {
        return new QDRect(bounds.getWidth(), visible ? BAR_HEIGHT : 0);
    }

    public QDRect getBounds() {
        return bounds;
    }

    public void setBounds(QDRect bounds) throws StdQTException {
        this.bounds = bounds;
        draw();
    }

    /** Shows or hides the control bar. */
    public void setVisible(boolean visible) throws StdQTException {
        this.visible = visible;
        draw();
    }

    public boolean getVisible() {
        return visible;
    }

    public void setLooping(boolean looping) throws StdQTException {
        if (movie != null) {
            movie.getTimeBase().setLooping(looping);
        }
    }

    /** Asks the views of the controller to paint again. */
    public void draw() {
        for (Runnable r : drawListeners) {
            r.run();
        }
    }

    public void addDrawListener(Runnable r) {
        drawListeners.add(r);
    }
}
