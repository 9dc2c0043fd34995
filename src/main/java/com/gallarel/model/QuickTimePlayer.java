/*
 * Swing component that plays a movie file through QuickTime for Java, with a centered bar of play,
 * pause and seek buttons below the picture. Callers open a file and place the component with
 * showIn. close stops the movie, rewinds it, removes it from the container given to showIn and
 * clears the loaded state. initMovie loads the file once per open and close cycle, guarded by
 * initialized, and the transport methods change the movie's playback rate or position.
 */
package com.gallarel.model;

import com.gallarel.util.ErrorReporter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

import quicktime.QTException;
import quicktime.app.view.MoviePlayer;
import quicktime.app.view.QTFactory;
import quicktime.app.view.QTJComponent;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;
import quicktime.std.movies.Movie;

public final class QuickTimePlayer extends JComponent {
  /**
   * Set only by showIn; close removes the component from it, so close needs a prior showIn.
   */
  private JComponent container;
  private QTFile movieFile;
  private Movie movie;
  private QTJComponent movieComponent;
  /**
   * Set true at the end of initMovie even when loading failed, and reset only by close.
   */
  private boolean initialized;
  /**
   * The movie's own bounds, used to size the picture and the control bar.
   */
  private QDRect movieBounds;

  public final void showIn(JComponent container, Rectangle bounds) {
    this.container = container;
    setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    container.add(this);
    // Validating and repainting makes the container lay out and draw the newly added child at
    // once.
    container.validate();
    container.repaint();
  }

  /**
   * Stops the movie, moves it to the start, then drops the movie and its component so that the
   * next open loads the file again.
   */
  public final void close() {
    try {
      if (movie != null) {
        movie.setRate(0f);
        movie.goToBeginning();
      }
    }
    catch (QTException err) {
      ErrorReporter.showException(err);
    }
    this.removeAll();
    movieComponent = null;
    movie = null;
    container.remove(this);
    initialized = false;
  }

  public final void open(final String strFileName) {

    // The file object is replaced on every open, but initMovie reloads only when close has reset
    // initialized since the last load.
    movieFile = new QTFile(strFileName);
    try {
      initMovie();
      
      // BorderLayout puts the movie picture in the center and the control bar to the south.
      this.setLayout(new BorderLayout());

      // Each button is fixed at 16 by 16 pixels, with an icon loaded from the /images/model
      // classpath folder and a listener built with this player.
      beginButton.setBorder(BorderFactory.createRaisedBevelBorder());
      beginButton.setMaximumSize(new Dimension(16, 16));
      beginButton.setMinimumSize(new Dimension(16, 16));
      beginButton.setPreferredSize(new Dimension(16, 16));
      beginButton.setIcon(new ImageIcon(getClass().getResource("/images/model/begin.png")));
      beginButton.addActionListener(new GoToBeginningListener(this));

      rewindButton.setBorder(BorderFactory.createRaisedBevelBorder());
      rewindButton.setMaximumSize(new Dimension(16, 16));
      rewindButton.setMinimumSize(new Dimension(16, 16));
      rewindButton.setPreferredSize(new Dimension(16, 16));
      rewindButton.setIcon(new ImageIcon(getClass().getResource("/images/model/rewind.png")));
      rewindButton.addActionListener(new RewindButtonListener(this));

      playButton.setBorder(BorderFactory.createRaisedBevelBorder());
      playButton.setMaximumSize(new Dimension(16, 16));
      playButton.setMinimumSize(new Dimension(16, 16));
      playButton.setPreferredSize(new Dimension(16, 16));
      playButton.setIcon(new ImageIcon(getClass().getResource("/images/model/play.png")));
      playButton.addActionListener(new PlayButtonListener(this));

      pauseButton.setBorder(BorderFactory.createRaisedBevelBorder());
      pauseButton.setMaximumSize(new Dimension(16, 16));
      pauseButton.setMinimumSize(new Dimension(16, 16));
      pauseButton.setPreferredSize(new Dimension(16, 16));
      pauseButton.setIcon(new ImageIcon(getClass().getResource("/images/model/pause.png")));
      pauseButton.addActionListener(new PauseButtonListener(this));

      forwardButton.setBorder(BorderFactory.createRaisedBevelBorder());
      forwardButton.setMaximumSize(new Dimension(16, 16));
      forwardButton.setMinimumSize(new Dimension(16, 16));
      forwardButton.setPreferredSize(new Dimension(16, 16));
      forwardButton.setIcon(new ImageIcon(getClass().getResource("/images/model/forward.png")));
      forwardButton.addActionListener(new FastForwardListener(this));

      endButton.setBorder(BorderFactory.createRaisedBevelBorder());
      endButton.setMaximumSize(new Dimension(16, 16));
      endButton.setMinimumSize(new Dimension(16, 16));
      endButton.setPreferredSize(new Dimension(16, 16));
      endButton.setIcon(new ImageIcon(getClass().getResource("/images/model/end.png")));
      endButton.addActionListener(new GoToEndListener(this));

      this.setOpaque(false);

      BackgroundToolBar controlBar = new BackgroundToolBar(this);
      controlBar.setBackground(SystemColor.control);
      controlBar.setEnabled(true);
      controlBar.setOpaque(true);
      controlBar.setFloatable(false);

      // Glue at both ends centers the buttons; 4-pixel struts separate buttons within a group, and
      // a 12-pixel strut separates play and pause from the four seek buttons.
      controlBar.add(Box.createHorizontalGlue(), null);
      controlBar.add(playButton, null);
      controlBar.add(Box.createHorizontalStrut(4), null);
      controlBar.add(pauseButton, null);
      controlBar.add(Box.createHorizontalStrut(12), null);
      controlBar.add(beginButton, null);
      controlBar.add(Box.createHorizontalStrut(4), null);
      controlBar.add(rewindButton, null);
      controlBar.add(Box.createHorizontalStrut(4), null);
      controlBar.add(forwardButton, null);
      controlBar.add(Box.createHorizontalStrut(4), null);
      controlBar.add(endButton, null);
      controlBar.add(Box.createHorizontalGlue(), null);

      // If initMovie could not load the movie, movieComponent is null here; the exception is
      // caught below and printed, and neither the picture nor the bar is added.
      this.add(movieComponent.asJComponent(), BorderLayout.CENTER);
      // The picture is 16 pixels shorter than the movie, leaving room for the 16-pixel bar.
      movieComponent.asJComponent().setBounds(movieBounds.getX(), movieBounds.getY(), movieBounds.getWidth(), movieBounds.getHeight() - 16);

      controlBar.setSize(movieBounds.getWidth(), 16);
      this.add(controlBar, BorderLayout.SOUTH);
    } catch(Exception e) {
       e.printStackTrace();
    }
  }

  
  private void initMovie() {
    if (initialized) {
      return;
    }
    try {
      // The open file is closed in finally once the Movie has been read, whether or not reading
      // succeeds.
      OpenMovieFile openFile = OpenMovieFile.asRead(movieFile);
      try {
        movie = Movie.fromFile(openFile);
      }
      finally {
        openFile.close();
      }
      MoviePlayer moviePlayer = new MoviePlayer(movie);
      movieBounds = movie.getBounds();
      movieComponent = QTFactory.makeQTJComponent(moviePlayer);
    }
    catch(QTException qte) {
      ErrorReporter.showException(qte);
    }

    initialized = true;
  }

  public final void play() {
    try {
      // A movie that has reached its end restarts from the beginning instead of staying at the
      // end.
      if (movie.isDone()) {
        movie.goToBeginning();
      }
      // Rate 1 plays forward at normal speed, 0 stops, and negative rates play backward.
      movie.setRate(1f);
    }
    catch(QTException e) {
      ErrorReporter.showException(e);
    }
  }

  public final void pause() {
    try {
      movie.setRate(0f);
    }
    catch(QTException e) {
      ErrorReporter.showException(e);
    }
  }

  public final void rewind() {
    try {
      // Plays backward at one and a half times normal speed until another rate is set.
      movie.setRate(-1.5f);
    }
    catch(QTException e) {
      ErrorReporter.showException(e);
    }
  }

  public final void fastForward() {
    try {
      if (movie.isDone()) {
        movie.goToBeginning();
      }
      // Like play, but at one and a half times normal speed.
      movie.setRate(1.5f);
    }
    catch(QTException e) {
      ErrorReporter.showException(e);
    }
  }

  public final void goToEnd() {
    try {
      // Stopping first keeps the movie from running on after the jump.
      movie.setRate(0f);
      movie.goToEnd();
    }
    catch(QTException e) {
      ErrorReporter.showException(e);
    }
  }

  public final void goToBeginning() {
    try {
      movie.setRate(0f);
      movie.goToBeginning();
    }
    catch(QTException e) {
      ErrorReporter.showException(e);
    }
  }

  /**
   * The buttons are created with the component; open configures them and adds them to the bar.
   */
  private JButton beginButton = new JButton();
  private JButton rewindButton = new JButton();
  private JButton playButton = new JButton();
  private JButton pauseButton = new JButton();
  private JButton forwardButton = new JButton();
  private JButton endButton = new JButton();
}
