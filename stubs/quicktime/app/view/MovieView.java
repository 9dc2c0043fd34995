/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * The view of a movie or an image. The stand-in decodes no video: a movie shows as a black
 * area with its name and time; under it, when there is a visible controller, a bar with a
 * play/pause mark and the position (a click plays or pauses).
 */
package quicktime.app.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

final class MovieView extends JComponent implements QTComponent, QTJComponent {
    private static final long serialVersionUID = 1L;
    private final Movie movie;
    private final MovieController controller;
    private BufferedImage image;

    MovieView(Movie movie, MovieController controller) throws StdQTException {
        this.movie = movie;
        this.controller = controller;
        setOpaque(true);
        Runnable repaint = new Runnable() {
            public void run() {
                repaint();
            }
        };
        if (movie != null) {
            movie.getTimeBase().addTickListener(repaint);
            movie.getTimeBase().addRateListener(repaint);
            int bar = controller != null && controller.getVisible() ? MovieController.BAR_HEIGHT : 0;
            setPreferredSize(new Dimension(Math.max(movie.getBounds().getWidth(), 160), Math.max(movie.getBounds().getHeight(), 0) + bar));
            setSize(getPreferredSize());
        }
        if (controller != null) {
            controller.addDrawListener(repaint);
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    toggle(e);
                }
            });
        }
    }

    private void toggle(MouseEvent e) {
        Movie m = controller.getMovie();
        if (m == null || !controller.getVisible() || e.getY() < getHeight() - MovieController.BAR_HEIGHT) {
            return;
        }
        try {
            if (m.getRate() != 0) {
                m.setRate(0);
            } else {
                if (m.isDone()) {
                    m.goToBeginning();
                }
                m.setRate(1);
            }
        } catch (StdQTException ex) {
            // the movie stays as it was
        }
    }

    public Component asComponent() {
        return this;
    }

    public MovieController getMovieController() {
        return controller;
    }

    public JComponent asJComponent() {
        return this;
    }

    public void setImage(GraphicsImporter importer) throws QTException {
        image = importer == null ? null : importer.getImage();
        if (image != null && movie == null) {
            setPreferredSize(new Dimension(importer.getDestRect().getWidth(), importer.getDestRect().getHeight()));
        }
        repaint();
    }

    private static String time(int units, int scale) {
        int seconds = scale <= 0 ? 0 : units / scale;
        return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
    }

    protected void paintComponent(Graphics g) {
        int w = getWidth(), h = getHeight();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, w, h);
        if (image != null) {
            g.drawImage(image, 0, 0, w, h, null);
            return;
        }
        Movie m = controller != null ? controller.getMovie() : movie;
        if (m == null) {
            return;
        }
        boolean bar = controller != null && controller.getVisible();
        int area = bar ? h - MovieController.BAR_HEIGHT : h;
        String position = time(m.getTime(), m.getTimeScale()) + " / " + time(m.getDuration(), m.getTimeScale());
        g.setColor(Color.LIGHT_GRAY);
        FontMetrics fm = g.getFontMetrics();
        String name = m.getFile().getName();
        g.drawString(name, (w - fm.stringWidth(name)) / 2, area / 2);
        g.drawString(position, (w - fm.stringWidth(position)) / 2, area / 2 + fm.getHeight());
        if (bar) {
            int y = area;
            g.setColor(Color.DARK_GRAY);
            g.fillRect(0, y, w, MovieController.BAR_HEIGHT);
            g.setColor(Color.WHITE);
            if (m.getRate() != 0) {
                g.fillRect(4, y + 3, 3, 10);
                g.fillRect(9, y + 3, 3, 10);
            } else {
                g.fillPolygon(new int[] { 4, 4, 13 }, new int[] { y + 3, y + 13, y + 8 }, 3);
            }
            int track = w - 24;
            g.drawRect(18, y + 6, track, 3);
            if (m.getDuration() > 0) {
                g.fillRect(18, y + 6, (int) ((long) track * m.getTime() / m.getDuration()), 3);
            }
        }
    }
}
