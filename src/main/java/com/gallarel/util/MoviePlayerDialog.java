/*
 * Modal dialog that plays a movie file through QuickTime for Java. The constructor opens the movie
 * and sizes its view to the movie bounds plus the controller bar. It warns when MovieUtils finds
 * no playable video, sets the rate and, if asked, arms a RateTimer. If any setup step fails on
 * macOS, the file is handed to the system "open" command instead. closeMovie tears down playback
 * in a set order and then hides the dialog.
 */
package com.gallarel.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import quicktime.QTException;
import quicktime.app.view.QTComponent;
import quicktime.app.view.QTFactory;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;
import quicktime.std.clocks.TimeBase;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

/**
 * Movie player dialog box
 *
 */
public final class MoviePlayerDialog extends JDialog {
  Movie movie;
  QTComponent movieView;
  boolean finished;
  RateTimer rateTimer;

  /**
   * mute sets the volume to 0; immediatePlay additionally creates a RateTimer on the movie's time
   * base.
   */
  public MoviePlayerDialog(Frame owner, String fullPath, boolean immediatePlay, boolean mute) {
    super(owner, true);
    finished = false;
    setResizable(false);
    try {
      QTFile qtfile = new QTFile(fullPath);
      OpenMovieFile openmoviefile = OpenMovieFile.asRead(qtfile);
      movie = Movie.fromFile(openmoviefile);
      QDRect qdrect = movie.getBounds();
      MovieController movieController = new MovieController(movie);
      movieView = QTFactory.makeQTComponent(movieController);
      if (!MovieUtils.hasPlayableVideo(movie)) {
        String codecName = MovieUtils.getCodecName(movie);
        // A null or empty codec name is shown as "Unknown" in the warning.
        if (codecName == null || "".equals(codecName)) {
          codecName = "Unknown";
        }
        JOptionPane.showMessageDialog(owner, "A component identified as \"" + codecName + "\" is missing.\n"
                                              + "This component must be installed for proper movie playback.\n"
                                              + "See \"www.quicktime.com/resources/components.html\"\n"
                                              + "for assistance in locating this component.", "Warning", JOptionPane.WARNING_MESSAGE);
      }
      Component component = movieView.asComponent();
      // Height adds the controller's required height so its bar fits below the picture; the view
      // starts 1 pixel down.
      component.setBounds(0, 1, qdrect.getWidth(), qdrect.getHeight() + movieController.getRequiredSize().getHeight());
      getContentPane().add(component);
      int i = qdrect.getWidth();
      int j = qdrect.getHeight();
      Dimension dimension = getToolkit().getScreenSize();
      // Same placement rule: the dialog is raised by one eighth of the free height, or not at all
      // when that is under 10 pixels.
      int k = (dimension.height - j) / 8;
      if (k < 10) {
        k = 0;
      }
      setLocation((dimension.width - i) / 2, (dimension.height - j) / 2 - k);
      addWindowListener(new WindowCloseAdapter(this));
      pack();
      movie.setRate(1.0F);
      if (mute) {
        movie.setVolume(0.0F);
      }
      if (immediatePlay) {
        MoviePlayerDialog movieplayerdialog = this;
        try {
          TimeBase timebase = movieplayerdialog.movie.getTimeBase();
          movieplayerdialog.rateTimer = new RateTimer(movieplayerdialog, timebase, 1.0F, 4);
          movieplayerdialog.rateTimer.callMeWhen();
        } catch (QTException qtexception) {
          ErrorReporter.showError(qtexception.toString());
        }
      }
      // The dialog is modal, so the constructor returns only after the dialog has been hidden.
      setVisible(true);
    } catch (Exception exception) {
      // The os.name check picks the fallback: on macOS the system opens the file, and elsewhere
      // the setup error is only printed.
      if (System.getProperty("os.name").startsWith("Mac")) {
        try {
          Runtime.getRuntime().exec(new String[] {"open", fullPath});
        } catch (Exception openError) {
          ErrorReporter.showException(openError);
        }
      } else {
        exception.printStackTrace();
      }
    }
  }

  /**
   * Stops playback, releases the movie view and hides the dialog.
   */
  static void closeMovie(MoviePlayerDialog dialog) {
    try {
      // The rate goes to 0 before the timer is cancelled and the view is removed. Setting
      // movieView to null makes a second call skip the teardown block but still hide the dialog.
      dialog.movie.setRate(0.0F);
      if (dialog.movieView != null) {
        if (dialog.rateTimer != null) {
          dialog.rateTimer.cancelAndCleanup();
        }
        Thread.sleep(10L);
        Thread.yield();
        dialog.remove(dialog.movieView.asComponent());
        dialog.movieView = null;
        try {
          // A failure here is ignored so that the dialog is still hidden.
          dialog.movie.removeDrawingCompleteProc();
        } catch (QTException ignored) {
        }
      }
    } catch (InterruptedException ignored) {
    } catch (QTException qtexception) {
      ErrorReporter.showException(qtexception);
    } catch (Exception exception) {
      ErrorReporter.showException(exception);
    }
    dialog.setVisible(false);
  }
}
