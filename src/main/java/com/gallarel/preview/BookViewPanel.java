/*
 * Shows a project's pages one at a time and drives their background sound, narration, movies and
 * timed auto paging. loadBook reads the preview settings from the project, builds the MediaManager
 * and PageNavigator, selects a page and calls showPage, which renders the page through a
 * PageCanvas snapshot into the TransitionView and then starts the page's audio. The static
 * auto-page timer, the two history stacks and the audio queue counters are shared state read and
 * changed by showPage, advanceAudio and the navigation methods. In two-page spreads the navigation
 * methods also drive the host's back view. setParentHost must be called before loadBook, and
 * dispose nulls the collaborators, so the panel is not usable after it.
 */
package com.gallarel.preview;

import com.gallarel.canvas.DesktopHelper;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.AppLauncher;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

import quicktime.QTException;

public class BookViewPanel extends JPanel {
  /**
   * Set only by the boolean constructor, so a panel built with the no-argument constructor reports
   * a null preferred size.
   */
  private Dimension preferredSize;
  /**
   * Cast to StoryPanel when hostIsFrame is true, to PreviewDialog otherwise, and to ViewHost when
   * the facing back view is needed.
   */
  public Object host;
  public ViewHost parentHost;
  public Project book;
  public MediaManager navigator;
  public PageNavigator pageController;
  public TransitionView pageView = new TransitionView();
  private ContentsDialog pageChooser;
  private CanvasMouseHandler inputHandler = new CanvasMouseHandler(this);
  private ProjectFileManager bookInfo;
  /**
   * Static, so every view, including both halves of a spread, shares one timer; startAutoPlay
   * replaces it and stopAutoPlay nulls it.
   */
  public static Timer autoPageTimer;
  /**
   * True from startAutoPlay until stopAutoPlay; while set, showPage queues the page's movies and
   * narration for automatic playback.
   */
  public boolean autoPaging;
  /**
   * Follows autoMovie whenever autoMovie is set from the project attributes or from the
   * preferences dialog.
   */
  public boolean autoAdvance = true;
  /**
   * True when the panel was built with selectPage false; it decides the host cast, whether the
   * frame is repainted in showPage, and whether preferences are written back to the project.
   */
  boolean hostIsFrame;
  /**
   * Flipped by toggleSound and cleared by resetPlayback, always in step with the navigator's
   * active flag.
   */
  boolean paused = false;
  /**
   * Whether crop guides are drawn; flipped per view by showAlternateView.
   */
  boolean alternateView = false;
  /**
   * Number of loaded movies queued for automatic playback on the current page; advanceAudio resets
   * it to 0 once the queue is used up.
   */
  private int queuedAudioCount;
  /**
   * Position of the next queued movie that advanceAudio plays.
   */
  private int queueIndex;
  /**
   * Page ids left by navigation; goBack pops from here and pushes the current id onto
   * forwardHistory.
   */
  public Stack backHistory = new Stack();
  private Stack forwardHistory = new Stack();
  Cursor audioCursor;
  Cursor webCursor;
  Cursor richTextCursor;
  Cursor movieCursor;
  Cursor handCursor;
  /**
   * Auto-page interval in milliseconds; overridden by the project's preview.SlideDuration and by
   * the preferences dialog.
   */
  int slideDuration = 5000;
  /**
   * Kept in 0..10 and divided by 10 for the media volume, so the default 8 gives 0.8.
   */
  private int volumeLevel = 8;
  private boolean autoNarration = true;
  private boolean autoMovie = true;
  public boolean ready = false;
  NavigationPanel controlBar;
  /**
   * Renders the current page into snapshot images that pageView draws or transitions to.
   */
  PageCanvas pageState = new PageCanvas();
  /**
   * When true, loadBook adds no control bar and navigation does not step into the host's back
   * view.
   */
  boolean isTopLevel = false;

  public BookViewPanel() {
    // This constructor sets print mode only: no cursors are built, pageView is not added and
    // preferredSize stays null.
    this.pageState.printMode = true;
  }

  public BookViewPanel(boolean selectPage) {
    // Width comes from PageSizing.scaledDpi and the height is fixed at 600; pageView below gets
    // the same bounds.
    this.preferredSize = new Dimension(PageSizing.scaledDpi, 600);
    // Passing true means the host is a PreviewDialog, false means a StoryPanel.
    if (selectPage) {
      this.hostIsFrame = false;
    } else {
      this.hostIsFrame = true;
    }

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension cursorSize = toolkit.getBestCursorSize(16, 16);
    ImageIcon icon = new ImageIcon(this.getClass().getResource("/images/book/soundcursor.gif"));
    // The icon keeps its transparency at the platform's best cursor
    // size. Each custom cursor has its hotspot at (1,1).
    BufferedImage bm = new BufferedImage(cursorSize.width, cursorSize.height, BufferedImage.TYPE_INT_ARGB);
    Graphics g = bm.getGraphics();
    g.drawImage(icon.getImage(), 0, 0, null);
    this.audioCursor = toolkit.createCustomCursor(bm, new Point(1, 1), "Audio Cursor");
    icon = new ImageIcon(this.getClass().getResource("/images/book/webcursor.gif"));
    bm = new BufferedImage(cursorSize.width, cursorSize.height, BufferedImage.TYPE_INT_ARGB);
    g = bm.getGraphics();
    g.drawImage(icon.getImage(), 0, 0, null);
    this.webCursor = toolkit.createCustomCursor(bm, new Point(1, 1), "Web Cursor");
    icon = new ImageIcon(this.getClass().getResource("/images/book/rtfcursor.gif"));
    bm = new BufferedImage(cursorSize.width, cursorSize.height, BufferedImage.TYPE_INT_ARGB);
    g = bm.getGraphics();
    g.drawImage(icon.getImage(), 0, 0, null);
    this.richTextCursor = toolkit.createCustomCursor(bm, new Point(1, 1), "Rich Text Cursor");
    icon = new ImageIcon(this.getClass().getResource("/images/book/moviecursor.gif"));
    bm = new BufferedImage(cursorSize.width, cursorSize.height, BufferedImage.TYPE_INT_ARGB);
    g = bm.getGraphics();
    g.drawImage(icon.getImage(), 0, 0, null);
    this.movieCursor = toolkit.createCustomCursor(bm, new Point(1, 1), "Movie Cursor");
    // The hand cursor is the platform's own and needs no image.
    this.handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    try {
      // A null layout lets pageView and the control bar be placed by absolute bounds.
      this.setLayout(null);
      this.pageView.setLocation(0, 0);
      this.pageView.setBounds(0, 0, PageSizing.scaledDpi, 600);
      this.add(this.pageView);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Mouse events are taken from pageView, not from this panel, because pageView covers the whole
    // panel.
    this.pageView.addMouseListener(this.inputHandler);
    this.pageView.addMouseMotionListener(this.inputHandler);
    // Gives the view a back-reference to this panel.
    this.pageView.setBook(this);
    this.pageView.repaint();
  }

  /**
   * Returns false, after showing an information message, when the project has no pages, and true
   * once the selected page is shown. parentHost must already be set because its spread mode and
   * frame are read here. Each preview attribute replaces the field's default only when the project
   * defines it.
   */
  public final boolean loadBook(Project book, String selectPage) {
    this.book = book;
    this.bookInfo = book.folders;
    if (book.getAttribute("preview.SlideDuration") != null) {
      this.slideDuration = book.getIntAttribute("preview.SlideDuration");
    }

    if (book.getAttribute("preview.AutoNarration") != null) {
      this.autoNarration = book.getBooleanAttribute("preview.AutoNarration");
    }

    if (book.getAttribute("preview.AutoMovie") != null) {
      this.autoMovie = book.getBooleanAttribute("preview.AutoMovie");
      this.autoAdvance = this.autoMovie;
    }

    this.navigator = new MediaManager(this);
    this.pageController = new PageNavigator(this);
    // The spread mode is set before load so the navigator can lay out pages accordingly.
    this.pageController.doublePage = this.parentHost.isTwoPageSpread();
    this.navigator.graphicsContext = this.pageView;
    // The navigator and its graphics context exist before the pages are loaded.
    this.pageController.load(book);
    this.navigator.basePath = this.bookInfo.getObjectsDir();
    // The contents dialog is rebuilt on every load and owned by the parent host's frame.
    this.pageChooser = new ContentsDialog(this.parentHost.getFrame2());
    this.pageChooser.loadTree(book);
    if (this.pageController.noPages) {
      // Message type 1 is JOptionPane.INFORMATION_MESSAGE.
      JOptionPane.showMessageDialog(this, Messages.getString("PreviewNoPagesMsgText1") + "\n" + Messages.getString("PreviewNoPagesMsgText2"), Messages.getString("Preview"), 1);
      return false;
    } else {
      String st;
      // A given page id is selected directly; otherwise the id the navigator holds after load is
      // selected again so its page state is set up.
      if (selectPage != null) {
        this.pageController.selectPage(selectPage);
      } else {
        st = this.pageController.currentPageId();
        this.pageController.selectPage(st);
      }

      // The first page is drawn without a transition.
      this.showPage(false);
      // Top-level views get no control bar, so toggleAutoRun, choosePage and showPreferences need a
      // view that is not top level.
      if (!this.isTopLevel) {
        // The control bar is created once; a later loadBook reuses the existing bar and only
        // re-adds it.
        if (this.controlBar == null) {
          try {
            // the control bar implementation is loaded by class name
            Class panelClass = Class.forName("com.gallarel.a.ag");
            Constructor constructor = panelClass.getConstructor(BookViewPanel.class);
            this.controlBar = (NavigationPanel)constructor.newInstance(this);
          } catch (Exception ex) {
            ErrorReporter.logStackTrace(ex);
          }
        }

        // The bar sits at y 558 with height 60, so it overlaps the bottom of the 600-pixel page
        // view.
        this.controlBar.setBounds(0, 558, PageSizing.scaledDpi, 60);
        // Index 0 puts the bar above pageView in the panel's stacking order; it stays hidden here.
        this.add(this.controlBar, 0);
        this.controlBar.setVisible(false);
      }

      return true;
    }
  }

  @Override
  public Dimension getPreferredSize() {
    return this.preferredSize;
  }

  public final void setHost(Object host) {
    this.host = host;
  }

  public final void setParentHost(ViewHost parentHost) {
    this.parentHost = parentHost;
  }

  /**
   * Reloads the current page's movies without redrawing the page.
   */
  public final void refreshNavigator() {
    this.navigator.clearMovies();
    this.navigator.loadMovies(this.pageController.getVideoObjects());
  }

  /**
   * With transitionEnabled false the page is drawn straight into the buffer and background sound
   * starts only when a tertiary track exists and is stopped; with it true the page's transition
   * runs and the background sound starts unconditionally. When the page is null only an empty
   * canvas is drawn and no audio starts.
   */
  public final void showPage(boolean transitionEnabled) {
    // Set when narration takes over the page under auto paging, so the movie queue below is not
    // started as well.
    boolean autoPageOn = false;
    this.pageState.clearPage();
    this.navigator.stopSecondary();
    MoviePlayer2 backgroundTrack = this.navigator.getTertiaryTrack();
    // During navigation, a still-playing tertiary track means the timer was stopped for narration,
    // so the timer is restarted before that track is stopped to let auto paging resume.
    if (transitionEnabled) {
      if (backgroundTrack != null && backgroundTrack.playing && autoPageTimer != null && !autoPageTimer.isRunning()) {
        autoPageTimer.start();
      }

      this.navigator.stopTertiary();
    }

    // Movies of the previous page are reset and cleared before the new page's movies are loaded.
    this.navigator.resetMovies();
    this.navigator.clearMovies();
    if (this.hostIsFrame) {
      Frame frame = ((StoryPanel)this.host).getFrame2();
      if (frame != null) {
        frame.repaint();
      }
    }

    // Null when there is no current page to show.
    StoryItem nextPage = this.pageController.showCurrentPage();
    this.pageState.showObject(nextPage);
    if (nextPage == null) {
      this.pageView.drawToBuffer(this.pageState.createSnapshot());
      this.pageView.repaint();
    } else {
      // The page is fetched again and cast to Page for each attribute read below, so
      // showCurrentPage has to keep returning the same page during this call.
      Page page = (Page)this.pageController.showCurrentPage();
      String narration = null;
      if (!page.getBooleanAttribute("narrationOff")) {
        narration = page.getAttribute("pageNarration");
      }

      // The fade level is 0 unless the page sets fadeBkgndAudio; a value of 0.3 passes 0.3 to
      // setFadeLevel.
      float bkgdScaleFactor = 0.0F;
      if (nextPage.getAttribute("fadeBkgndAudio") != null) {
        bkgdScaleFactor = (float)nextPage.getDoubleAttribute("fadeBkgndAudio");
      }

      if (backgroundTrack != null) {
        backgroundTrack.setFadeLevel(bkgdScaleFactor);
      }

      String backgroundSound = ((Page)this.pageController.showCurrentPage()).getBackgroundSound();
      String backgroundSoundName = ((Page)this.pageController.showCurrentPage()).getBackgroundSoundName();
      boolean looping = ((Page)this.pageController.showCurrentPage()).isLooping();
      if (!transitionEnabled) {
        if (backgroundTrack != null && !backgroundTrack.playing) {
          this.navigator.playMovie(backgroundSound, backgroundSoundName, looping);
        }
      } else {
        this.navigator.playMovie(backgroundSound, backgroundSoundName, looping);
      }

      if (transitionEnabled) {
        String transitionId = ((Page)this.pageController.showCurrentPage()).getPageTransition();
        // A missing transition id selects transition 0; a non-numeric id throws
        // NumberFormatException from parseInt.
        this.pageView.setTransition(transitionId == null ? 0 : Integer.parseInt(transitionId));
        this.pageView.setToImage(this.pageState.createSnapshot());
        this.pageView.startTransition();
      } else {
        this.pageView.drawToBuffer(this.pageState.createSnapshot());
      }

      MoviePlayer2 primaryTrack = this.navigator.getPrimaryTrack();
      // A page that mutes music stops the primary track after the new page is drawn.
      if (primaryTrack != null && this.pageController.isMusicMuted()) {
        primaryTrack.stop();
      }

      this.navigator.loadMovies(this.pageController.getVideoObjects());
      // Outside auto paging the narration is loaded here; under auto paging it is loaded in the
      // block below instead, so it is not loaded twice.
      if (narration != null && !this.autoPaging) {
        if (!transitionEnabled) {
          if (backgroundTrack != null && !backgroundTrack.playing) {
            this.navigator.loadTertiary(narration);
          }
        } else {
          this.navigator.loadTertiary(narration);
        }
      }

      if (this.autoPaging) {
        // Every loaded movie counts toward the queue; queueIndex is reset only when at least one
        // movie is queued.
        this.queuedAudioCount = this.navigator.movies.size();
        if (this.queuedAudioCount > 0) {
          this.queueIndex = 0;
        }

        // Narration wins over movies: the timer is stopped and autoPageOn is set, which skips the
        // movie queue.
        if (this.autoNarration && narration != null) {
          autoPageTimer.stop();
          this.navigator.loadTertiary(narration);
          autoPageOn = true;
        }

        // The primary track is stopped before the first queued movie starts, and advanceAudio
        // resumes it once the queue is used up.
        if (this.autoMovie && !autoPageOn && this.queuedAudioCount > 0) {
          autoPageTimer.stop();
          if (primaryTrack != null && primaryTrack.ready) {
            primaryTrack.stop();
          }

          this.advanceAudio();
        }
      }

      this.pageView.repaint();
    }
  }

  /**
   * Each call plays the next queued movie at rate 1.0 and the navigator's volume; a movie already
   * finished is skipped by calling advanceAudio again through navigator.owner. When the queue is
   * exhausted the counters are reset, primary music resumes if allowed, and the auto-page timer is
   * started.
   */
  public final void advanceAudio() {
    if (this.autoMovie && this.queueIndex < this.queuedAudioCount) {
      try {
        // Pauses the calling thread for 10 ms before the next movie starts.
        Thread.sleep(10L);
      } catch (Exception ignored) {
        ;
      }

      // The post-increment moves the queue on, so the next call takes the following movie.
      MediaTrack audioFileName = (MediaTrack)this.navigator.movies.get(this.queueIndex++);
      audioFileName.started = true;
      if (!audioFileName.finished) {
        try {
          audioFileName.playing = true;
          // Setting the rate to 1.0 starts the movie; a failure is reported and the volume is
          // still applied.
          audioFileName.movie.setRate(1.0F);
        } catch (QTException ex) {
          ErrorReporter.showError(ex.toString());
        }

        try {
          audioFileName.movie.setVolume(this.navigator.volume);
        } catch (QTException ex) {
          ErrorReporter.showException(ex);
        }
      } else {
        this.navigator.owner.advanceAudio();
      }

    } else {
      this.queueIndex = 0;
      this.queuedAudioCount = 0;
      MoviePlayer2 primaryTrack = this.navigator.getPrimaryTrack();
      // Primary music resumes only when it is ready, no slide is in progress, the navigator is not
      // active and the page doesn't mute music; volumeLevel 8 sets 0.8.
      if (primaryTrack != null && primaryTrack.ready && this.navigator.slideIndex <= 0 && !this.navigator.active && !this.pageController.isMusicMuted()) {
        primaryTrack.play();
        primaryTrack.setVolume((float)this.volumeLevel / 10.0F);
      }

      // Restarting the timer here lets auto paging continue once the page's movies have played.
      if (autoPageTimer != null) {
        autoPageTimer.start();
      }

    }
  }

  /**
   * Auto play is stopped first so the shared timer does not tick into this view while its parts
   * are being released; each collaborator is then released and nulled in turn.
   */
  public final void dispose() {
    this.stopAutoPlay();
    if (this.controlBar != null) {
      this.remove(this.controlBar);
    }

    if (this.pageView != null) {
      this.remove(this.pageView);
    }

    if (this.pageView != null) {
      // Listeners are removed before the view is released and dropped.
      this.pageView.removeMouseListener(this.inputHandler);
      this.pageView.removeMouseMotionListener(this.inputHandler);
      this.pageView.release();
      this.pageView = null;
    }

    if (this.navigator != null) {
      // Movies are reset, stopped, cleared and released in that order before the navigator is
      // dropped.
      this.navigator.resetMovies();
      this.navigator.stopAll();
      this.navigator.clearMovies();
      this.navigator.releaseAll();
      this.navigator = null;
    }

    if (this.controlBar != null) {
      // After the children are removed, each button field is nulled and each icon is flushed
      // through NavigationPanel.flushIcon before its field is nulled.
      this.controlBar.removeAll();
      this.controlBar.backgroundImage = null;
      this.controlBar.viewer = null;
      this.controlBar.forwardButton = null;
      this.controlBar.historyButton = null;
      this.controlBar.playButton = null;
      this.controlBar.exitButton = null;
      this.controlBar.backButton = null;
      this.controlBar.helpButton = null;
      this.controlBar.hotspotButton = null;
      this.controlBar.homeButton = null;
      this.controlBar.musicButton = null;
      this.controlBar.menuButton = null;
      this.controlBar.volumeDownButton = null;
      this.controlBar.settingsButton = null;
      NavigationPanel.flushIcon(this.controlBar.back1Icon);
      NavigationPanel.flushIcon(this.controlBar.back2Icon);
      NavigationPanel.flushIcon(this.controlBar.back3Icon);
      this.controlBar.back1Icon = null;
      this.controlBar.back2Icon = null;
      this.controlBar.back3Icon = null;
      NavigationPanel.flushIcon(this.controlBar.baseIcon);
      this.controlBar.baseIcon = null;
      NavigationPanel.flushIcon(this.controlBar.exit1Icon);
      NavigationPanel.flushIcon(this.controlBar.exit2Icon);
      NavigationPanel.flushIcon(this.controlBar.exit3Icon);
      this.controlBar.exit1Icon = null;
      this.controlBar.exit2Icon = null;
      this.controlBar.exit3Icon = null;
      NavigationPanel.flushIcon(this.controlBar.fwd1Icon);
      NavigationPanel.flushIcon(this.controlBar.fwd2Icon);
      NavigationPanel.flushIcon(this.controlBar.fwd3Icon);
      this.controlBar.fwd1Icon = null;
      this.controlBar.fwd2Icon = null;
      this.controlBar.fwd3Icon = null;
      NavigationPanel.flushIcon(this.controlBar.play1Icon);
      NavigationPanel.flushIcon(this.controlBar.play2Icon);
      NavigationPanel.flushIcon(this.controlBar.play3Icon);
      this.controlBar.play1Icon = null;
      this.controlBar.play2Icon = null;
      this.controlBar.play3Icon = null;
      NavigationPanel.flushIcon(this.controlBar.play1bIcon);
      NavigationPanel.flushIcon(this.controlBar.play2bIcon);
      NavigationPanel.flushIcon(this.controlBar.play3bIcon);
      this.controlBar.play1bIcon = null;
      this.controlBar.play2bIcon = null;
      this.controlBar.play3bIcon = null;
      NavigationPanel.flushIcon(this.controlBar.help1Icon);
      NavigationPanel.flushIcon(this.controlBar.help2Icon);
      NavigationPanel.flushIcon(this.controlBar.help3Icon);
      this.controlBar.help1Icon = null;
      this.controlBar.help2Icon = null;
      this.controlBar.help3Icon = null;
      NavigationPanel.flushIcon(this.controlBar.histBack1Icon);
      NavigationPanel.flushIcon(this.controlBar.histBack2Icon);
      NavigationPanel.flushIcon(this.controlBar.histBack3Icon);
      this.controlBar.histBack1Icon = null;
      this.controlBar.histBack2Icon = null;
      this.controlBar.histBack3Icon = null;
      NavigationPanel.flushIcon(this.controlBar.histFwd1Icon);
      NavigationPanel.flushIcon(this.controlBar.histFwd2Icon);
      NavigationPanel.flushIcon(this.controlBar.histFwd3Icon);
      this.controlBar.histFwd1Icon = null;
      this.controlBar.histFwd2Icon = null;
      this.controlBar.histFwd3Icon = null;
      NavigationPanel.flushIcon(this.controlBar.hotspot1Icon);
      NavigationPanel.flushIcon(this.controlBar.hotspot2Icon);
      NavigationPanel.flushIcon(this.controlBar.hotspot3Icon);
      this.controlBar.hotspot1Icon = null;
      this.controlBar.hotspot2Icon = null;
      this.controlBar.hotspot3Icon = null;
      NavigationPanel.flushIcon(this.controlBar.hotspot1bIcon);
      NavigationPanel.flushIcon(this.controlBar.hotspot2bIcon);
      NavigationPanel.flushIcon(this.controlBar.hotspot3bIcon);
      this.controlBar.hotspot1bIcon = null;
      this.controlBar.hotspot2bIcon = null;
      this.controlBar.hotspot3bIcon = null;
      NavigationPanel.flushIcon(this.controlBar.menu1Icon);
      NavigationPanel.flushIcon(this.controlBar.menu2Icon);
      NavigationPanel.flushIcon(this.controlBar.menu3Icon);
      this.controlBar.menu1Icon = null;
      this.controlBar.menu2Icon = null;
      this.controlBar.menu3Icon = null;
      NavigationPanel.flushIcon(this.controlBar.music1Icon);
      NavigationPanel.flushIcon(this.controlBar.music2Icon);
      NavigationPanel.flushIcon(this.controlBar.music3Icon);
      this.controlBar.music1Icon = null;
      this.controlBar.music2Icon = null;
      this.controlBar.music3Icon = null;
      NavigationPanel.flushIcon(this.controlBar.music1bIcon);
      NavigationPanel.flushIcon(this.controlBar.music2bIcon);
      NavigationPanel.flushIcon(this.controlBar.music3bIcon);
      this.controlBar.music1bIcon = null;
      this.controlBar.music2bIcon = null;
      this.controlBar.music3bIcon = null;
      NavigationPanel.flushIcon(this.controlBar.settings1Icon);
      NavigationPanel.flushIcon(this.controlBar.settings2Icon);
      NavigationPanel.flushIcon(this.controlBar.settings3Icon);
      this.controlBar.settings1Icon = null;
      this.controlBar.settings2Icon = null;
      this.controlBar.settings3Icon = null;
      NavigationPanel.flushIcon(this.controlBar.volUp1Icon);
      NavigationPanel.flushIcon(this.controlBar.volUp2Icon);
      NavigationPanel.flushIcon(this.controlBar.volUp3Icon);
      this.controlBar.volUp1Icon = null;
      this.controlBar.volUp2Icon = null;
      this.controlBar.volUp3Icon = null;
      NavigationPanel.flushIcon(this.controlBar.volDown1Icon);
      NavigationPanel.flushIcon(this.controlBar.volDown2Icon);
      NavigationPanel.flushIcon(this.controlBar.volDown3Icon);
      this.controlBar.volDown1Icon = null;
      this.controlBar.volDown2Icon = null;
      this.controlBar.volDown3Icon = null;
      this.controlBar = null;
    }

    if (this.pageState != null) {
      // The canvas buffer is disposed before the page content is cleared.
      this.pageState.disposeBuffer();
      this.pageState.clearPage();
      this.pageState = null;
    }

    if (this.pageController != null) {
      this.pageController.release();
      this.pageController = null;
    }

    this.parentHost = null;
    this.bookInfo = null;
    this.book = null;
    this.inputHandler = null;
    // The history stacks are emptied and kept, not nulled.
    this.backHistory.clear();
    this.forwardHistory.clear();
    this.pageChooser = null;
    this.webCursor = null;
    this.movieCursor = null;
    this.richTextCursor = null;
    this.handCursor = null;
    this.audioCursor = null;
  }

  public final void toggleAutoRun() {
    // Clicking the button runs its own action, so this takes the same path as a user click; it
    // needs a control bar, which top-level views don't have.
    this.controlBar.autoRunButton.doClick();
  }

  /**
   * Does nothing while already auto paging; otherwise a fresh timer with a TickListener for this
   * view replaces the shared one, and the current page is reshown so its audio is queued under
   * auto paging.
   */
  public final void startAutoPlay(int duration) {
    if (!this.autoPaging) {
      autoPageTimer = new Timer(duration, new TickListener(this));
      this.autoPaging = true;
      autoPageTimer.start();
      this.showPage(false);
    }
  }

  public final void stopAutoPlay() {
    // The shared timer is stopped only if this view started auto paging, but the flag is cleared
    // either way.
    if (this.autoPaging && autoPageTimer != null) {
      autoPageTimer.stop();
      autoPageTimer = null;
    }

    this.autoPaging = false;
  }

  public final void resetPlayback() {
    this.paused = false;
    this.navigator.setActive(false);
  }

  /**
   * The wait cursor is shown while the page and its transition are built. Any running
   * transition is stopped first.
   */
  public final void showCurrentPage() {
    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    this.pageView.stopTransition();
    this.showPage(true);
    this.setCursor(Cursor.getDefaultCursor());
  }

  final void setViewCursor(Cursor cursor) {
    this.setCursor(cursor);
  }

  /**
   * Auto paging is paused while the modal contents dialog is open and restarted afterwards with
   * the current slide duration. On confirmation the current id goes onto backHistory, the chosen
   * page is shown, and in a spread the back view redraws its own current page.
   */
  final void choosePage() {
    boolean isPlaying = this.autoPaging;
    if (this.autoPaging) {
      this.stopAutoPlay();
    }

    this.controlBar.setVisible(false);
    String currentPageId = this.pageController.currentPageId();
    this.pageChooser.setSelectedId(currentPageId);
    // The chooser is made modal so its confirmed state and selection are read after the user
    // dismisses it.
    this.pageChooser.setModal(true);
    this.pageChooser.showCentered();
    this.pageView.repaint();
    if (this.pageChooser.isConfirmed()) {
      this.backHistory.push(currentPageId);
      String selectedId = this.pageChooser.getSelectedId();
      this.pageController.selectPage(selectedId);
      this.showCurrentPage();
      if (this.pageController.doublePage && ((ViewHost)this.host).getBackView() != null) {
        ((ViewHost)this.host).getBackView().showCurrentPage();
      }
    }

    if (isPlaying) {
      this.startAutoPlay(this.slideDuration);
    }

  }

  /**
   * Builds the help page path from localized directory names; on macOS the path is prefixed with
   * the application bundle's Contents/Resources folder when the app name is known.
   */
  static void openHelp() {
    String path = Messages.getString("ComponentsDir") + File.separator + Messages.getString("HelpSystem") + File.separator + "IPG" + ".html";
    if (System.getProperty("os.name").startsWith("Mac")) {
      String appName = UiUtils.getAppName();
      if (appName != null) {
        path = appName + "/Contents/Resources/" + path;
      }
    }

    DesktopHelper.openFile(path);
  }

  /**
   * Flips crop guides on this view and redraws it, then repeats for the host's back view in a
   * spread; the loop stops at a top-level view, a single-page view, or a missing host, back view
   * or back view navigator.
   */
  final void showAlternateView() {
    BookViewPanel view = this;

    // in double page mode the facing view is toggled as well
    do {
      if (view.alternateView) {
        view.pageState.showCropGuides = false;
        view.alternateView = false;
      } else {
        view.pageState.showCropGuides = true;
        view.alternateView = true;
      }

      view.pageState.showObject(view.pageController.showCurrentPage());
      view.pageView.drawToBuffer(view.pageState.createSnapshot());
      view.pageView.repaint();
      if (view.isTopLevel || !view.pageController.doublePage || view.host == null || ((ViewHost)view.host).getBackView() == null || ((ViewHost)view.host).getBackView().pageController == null) {
        break;
      }

      view = ((ViewHost)view.host).getBackView();
    } while(true);

  }

  /**
   * Does nothing when backHistory is empty. The current id moves to forwardHistory, the popped id
   * is selected, and a running timer is restarted so the new page gets a full interval.
   */
  final void goBack() {
    if (!this.backHistory.isEmpty()) {
      String currentPageId = this.pageController.currentPageId();
      this.forwardHistory.push(currentPageId);
      String selectId = (String)this.backHistory.pop();
      this.pageController.selectPage(selectId);
      if (autoPageTimer != null && autoPageTimer.isRunning()) {
        autoPageTimer.restart();
      }

      this.showCurrentPage();
      // In a spread the back view redraws its own current page; its selection is not changed here.
      if (!this.isTopLevel && this.pageController.doublePage) {
        ((ViewHost)this.host).getBackView().showCurrentPage();
      }

    }
  }

  /**
   * Each view in the chain records its own current id in its own backHistory, steps back, restarts
   * a running timer and shows the page; forwardHistory is left as it is.
   */
  final void previousPage() {
    BookViewPanel view = this;

    do {
      String currentPageId;
      if ((currentPageId = view.pageController.currentPageId()) != null) {
        view.backHistory.push(currentPageId);
      }

      view.pageController.previousPage();
      if (autoPageTimer != null && autoPageTimer.isRunning()) {
        autoPageTimer.restart();
      }

      view.showCurrentPage();
      if (view.isTopLevel || !view.pageController.doublePage) {
        break;
      }

      view = ((ViewHost)view.host).getBackView();
    } while(true);

  }

  /**
   * Same walk as previousPage but stepping forward; a null current id is not pushed onto the
   * history.
   */
  final void nextPage() {
    BookViewPanel view = this;

    do {
      String currentPageId;
      if ((currentPageId = view.pageController.currentPageId()) != null) {
        view.backHistory.push(currentPageId);
      }

      view.pageController.nextPage();
      if (autoPageTimer != null && autoPageTimer.isRunning()) {
        autoPageTimer.restart();
      }

      view.showCurrentPage();
      if (view.isTopLevel || !view.pageController.doublePage) {
        break;
      }

      view = ((ViewHost)view.host).getBackView();
    } while(true);

  }

  /**
   * Does nothing when forwardHistory is empty; the current id is not pushed onto backHistory, so
   * going forward cannot be undone by goBack.
   */
  final void goForward() {
    if (!this.forwardHistory.isEmpty()) {
      String selectId = (String)this.forwardHistory.pop();
      this.pageController.selectPage(selectId);
      if (autoPageTimer != null && autoPageTimer.isRunning()) {
        autoPageTimer.restart();
      }

      this.showCurrentPage();
      if (!this.isTopLevel && this.pageController.doublePage) {
        ((ViewHost)this.host).getBackView().showCurrentPage();
      }

    }
  }

  /**
   * The panel is disposed before its host closes, using the host type chosen by hostIsFrame.
   */
  final void closeHost() {
    if (this.hostIsFrame) {
      this.dispose();
      ((StoryPanel)this.host).closeViewer();
    } else {
      this.dispose();
      ((PreviewDialog)this.host).release();
    }

  }

  final void toggleSound() {
    if (this.paused) {
      this.navigator.setActive(false);
      this.paused = false;
    } else {
      this.navigator.setActive(true);
      this.paused = true;
    }

  }

  /**
   * volumeLevel is clamped to 0..10, so a level already at 10 stays at 10 and sets 1.0.
   */
  final void volumeUp() {
    ++this.volumeLevel;
    if (this.volumeLevel > 10) {
      this.volumeLevel = 10;
    }

    if (this.volumeLevel < 0) {
      this.volumeLevel = 0;
    }

    this.navigator.setVolume((float)this.volumeLevel / 10.0F);
  }

  /**
   * A level at 0 stays at 0, which sets a media volume of 0.0.
   */
  final void volumeDown() {
    --this.volumeLevel;
    if (this.volumeLevel > 10) {
      this.volumeLevel = 10;
    }

    if (this.volumeLevel < 0) {
      this.volumeLevel = 0;
    }

    this.navigator.setVolume((float)this.volumeLevel / 10.0F);
  }

  /**
   * Pauses auto paging around the settings dialog and restarts it with the possibly changed
   * interval. Accepted settings replace the fields; only a dialog-hosted view writes them to the
   * project and marks the main window modified.
   */
  final void showPreferences() {
    boolean isPlaying = this.autoPaging;
    if (this.autoPaging) {
      this.stopAutoPlay();
    }

    this.controlBar.setVisible(false);
    PreviewSettingsDialog dialog = new PreviewSettingsDialog(this.parentHost.getFrame2());
    dialog.setSettings(this.slideDuration, this.autoNarration, this.autoMovie);
    dialog.setLocationRelativeTo(this);
    dialog.showDialog();
    if (dialog.accepted) {
      this.autoMovie = dialog.isAutoPlayMovies();
      this.autoAdvance = this.autoMovie;
      this.autoNarration = dialog.isAutoPlayPages();
      this.slideDuration = dialog.getIntervalMillis();
      if (!this.hostIsFrame) {
        this.book.setIntAttribute("preview.SlideDuration", this.slideDuration);
        this.book.setBooleanAttribute("preview.AutoNarration", this.autoNarration);
        this.book.setBooleanAttribute("preview.AutoMovie", this.autoMovie);
        AppLauncher.mainWindow.setModified(true);
      }
    }

    // Components are released whether or not the dialog was accepted.
    dialog.releaseComponents();
    if (isPlaying) {
      this.startAutoPlay(this.slideDuration);
    }

  }

  /**
   * Right or Page Down goes forward, and Left or Page Up goes back. Escape
   * closes only a dialog host. Shift with F11, F12 or F3
   * shows memory, collects garbage or lists page file names.
   */
  final void handleKey(KeyEvent e) {
    int keyCode = e.getKeyCode();
    if (keyCode != KeyEvent.VK_RIGHT && keyCode != KeyEvent.VK_PAGE_DOWN) {
      if (keyCode != KeyEvent.VK_LEFT && keyCode != KeyEvent.VK_PAGE_UP) {
        if (keyCode == KeyEvent.VK_ESCAPE) {
          // Escape is ignored when the host is a StoryPanel.
          if (!this.hostIsFrame) {
            this.dispose();
            ((PreviewDialog)this.host).release();
          }
        } else if (keyCode == KeyEvent.VK_F11 && (e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
          // Shift+F11 shows memory usage in MB
          double totalMb = (double)Runtime.getRuntime().totalMemory() / 1048576.0D;
          // Rounds to one decimal place: 123.456 becomes 1234.56, rounds to 1235, then 123.5.
          totalMb = (double)Math.round(totalMb * 10.0D) / 10.0D;
          double freeMb = (double)Runtime.getRuntime().freeMemory() / 1048576.0D;
          freeMb = (double)Math.round(freeMb * 10.0D) / 10.0D;
          // Used memory is the rounded total minus the unrounded free amount, rounded again.
          double usedMb = totalMb - (double)Runtime.getRuntime().freeMemory() / 1048576.0D;
          usedMb = (double)Math.round(usedMb * 10.0D) / 10.0D;
          JOptionPane.showMessageDialog(null, "" + totalMb + Messages.getString("BookViewer.MBTotal") + usedMb + Messages.getString("BookViewer.MBUsed") + freeMb + Messages.getString("BookViewer.MBFree"));
        } else if (keyCode == KeyEvent.VK_F12 && (e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
          PageNavigator.collectGarbage();
        } else if (keyCode == KeyEvent.VK_F3 && (e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
          JOptionPane.showMessageDialog(null, Messages.getString("BookViewer.PageList") + this.pageController.listFileNames());
        }
      } else {
        this.previousPage();
      }
    } else {
      this.nextPage();
    }

  }

}
