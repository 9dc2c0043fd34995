package com.gallarel.preview;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.model.Project;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Preview dialog for viewing a single book or a slideshow.
 */
public final class PreviewDialog
    extends JDialog
    implements ViewHost
  {
  /**
   * Full screen size; getPreferredSize returns it, so pack() keeps the dialog at screen size.
   */
  private Dimension windowSize;
  private BookViewPanel previewPanel;
  /**
   * Created only when isLocked() is true; null otherwise.
   */
  private BookViewPanel secondPanel;
  private Frame ownerFrame;
  private Project presentation;
  private String filePath;
  private KeyForwarder keyListener;
  private OwnerWindowListener windowListener;
  
  /**
   * Constructs a dialog with the specified owner, modality, and title
   */
  private PreviewDialog(Frame owner, String title, boolean modal)
    {
    // the modal argument is ignored, the dialog is always modal
    super(owner, title, true);
    ownerFrame = owner;
    }

  /**
   * Constructs a dialog with the specified owner and single presentation
   * @param movie true to ask for the movie slide interval, false to offer auto-run
   */
  public PreviewDialog(Frame owner, Project presentation, String pathname, boolean movie)
    {
    this(owner,"",true);

    setTitle(Messages.getString("PreviewDialogTitle"));

    this.presentation = presentation;
    boolean playing = movie;
    filePath = null;

    Toolkit toolkit;
    toolkit = Toolkit.getDefaultToolkit();
    Dimension screenSize = toolkit.getScreenSize();
    windowSize = new Dimension((int)screenSize.getWidth(),(int)screenSize.getHeight());
    setSize(windowSize);

    try
      {
      // With no layout manager the panels keep the bounds set here. The page is
      // PageSizing.scaledDpi wide and 600 high, centered: on a 1280x800 screen with a width
      // of 500 it sits at (390,100).
      getContentPane().setLayout(null);

      // get a book view panel that matches the context of the preview
      if (ownerFrame != null)
        {
        previewPanel = new BookViewPanel(!AppLauncher.mainWindow.isPlayerMode());
        }
      else
        {
        // no owner frame
        previewPanel = new BookViewPanel(true);
        }
      // center within the window
      previewPanel.setBounds((windowSize.width-PageSizing.scaledDpi)/2,
                             (windowSize.height-600)/2,
                             PageSizing.scaledDpi,600);
      previewPanel.pageState.exporting = true;
      getContentPane().setBackground(Color.black);
      setModal(true);
      setResizable(false);
      setBackground(Color.black);

      // set up event listening
      keyListener = new KeyForwarder(this);
      windowListener = new OwnerWindowListener(this);
      addKeyListener(keyListener);
      addWindowListener(windowListener);

      getContentPane().add(previewPanel,null);
      // In the two-page spread the first panel ends one pixel left of the center and the second
      // starts one pixel right of it; with width 1280 and media width 500 they span x 139-638 and
      // 641-1140.
      if (isTwoPageSpread())
        {
        // two panels side by side
        previewPanel.setBounds((windowSize.width/2)-PageSizing.scaledDpi-1,
                               (windowSize.height-600)/2,
                               PageSizing.scaledDpi,600);
        secondPanel = new BookViewPanel(true);
        secondPanel.isTopLevel = true;
        secondPanel.setBounds((windowSize.width/2)+1,
                               (windowSize.height-600)/2,
                               PageSizing.scaledDpi,600);
        secondPanel.pageState.exporting = true;
        getContentPane().add(secondPanel,null);
        }
      }
    catch(Exception e)
      {
      e.printStackTrace();
      }

    // initialize fresh state for the player
    BookViewPanel player = previewPanel;
    player.setHost(this);
    player.setParentHost(this);
    player.hostIsFrame = false;
    // ready takes the movie flag.
    player.ready = playing;

    // show wait cursor while the controls are built
    if (ownerFrame != null)
      {
      // The owner shows the wait cursor only while the control bar is built.
      ownerFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }

    // The book is assigned before the control bar is created because the NavigationPanel
    // constructor reads viewer.book to find custom icons.
    player.book = presentation;
    player.controlBar = AppLauncher.mainWindow.getToolbarFactory().createToolbar(player);

    if (ownerFrame != null)
      {
      ownerFrame.setCursor(Cursor.getDefaultCursor());
      }

    // read slide interval
    if (presentation.getAttribute("preview.SlideDuration") != null)
      player.slideDuration = presentation.getIntAttribute("preview.SlideDuration");

    // give user a chance to set slide interval, display message
    // if running a slideshow
    boolean autoPlay = false;
    // Neither prompt appears when DisablePreviewMessage is set or the main window is in player
    // mode; auto-run then stays off. A stored preview.SlideDuration replaces the panel's default
    // only when the property exists.
    if (!FeatureFlags.getInstance().get("DisablePreviewMessage") && !AppLauncher.mainWindow.isPlayerMode())
      {
      if (playing)
        {
        // show movie duration chooser
        String durations = Messages.getString("DurationTimes");
        // Entry i of DurationTimes stands for (i+2) seconds: 5000 ms preselects index 3, and
        // choosing index 0 stores 2000 ms. slideDuration must be at least 2000 ms and within the
        // list, or the preselect index falls outside the array.
        String[] strings = UiUtils.splitList(durations);
        JComboBox durationBox = new JComboBox(strings);
        JPanel durationPanel = new JPanel();
        durationPanel.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
        durationPanel.add(new JLabel(Messages.getString("MovieAskInterval")));
        durationPanel.add(durationBox);
        // set initial value
        durationBox.setSelectedItem(strings[(player.slideDuration/1000)-2]);
        // show combobox modally
        JOptionPane.showMessageDialog(ownerFrame, durationPanel, "",
            JOptionPane.QUESTION_MESSAGE);
        // The message dialog has no cancel, so the movie branch always auto-runs.
        autoPlay = true;
        // act on result of modal dialog
        int durationIndex = durationBox.getSelectedIndex();
        // -1 means nothing is selected; the old interval is then kept.
        if (durationIndex >= 0)
          {
          // write any new duration setting
          int slideDuration = (durationIndex+2)*1000;
          // The book is marked modified only when the interval changed.
          if (player.slideDuration != slideDuration)
            {
            player.slideDuration = slideDuration;
            presentation.setIntAttribute("preview.SlideDuration",
                player.slideDuration);
            AppLauncher.mainWindow.setModified(true);
            }
          }
        }
      else
        {
        // show auto run panel and chooser
        String durations = Messages.getString("DurationTimes");
        // Same duration mapping as the movie branch.
        String[] strings = UiUtils.splitList(durations);
        JComboBox durationBox = new JComboBox(strings);
        JPanel autoRunPanel = new JPanel(new BorderLayout());
        String[] replacements = new String[]{
            "AppName"
        };
        JLabel messageLabel = new JLabel(UiUtils.formatKeys("AutoRunAskPreview",replacements));
        autoRunPanel.add(messageLabel,BorderLayout.NORTH);
        JPanel intervalPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        intervalPanel.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
        intervalPanel.add(new JLabel(Messages.getString("AutoRunAskInterval")));
        intervalPanel.add(durationBox);
        autoRunPanel.add(intervalPanel,BorderLayout.SOUTH);
        // set initial value
        durationBox.setSelectedItem(strings[(player.slideDuration/1000)-2]);
        // show combobox modally
        int result = JOptionPane.showConfirmDialog(
            ownerFrame,
            autoRunPanel,
            "",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null); // icon
        // Only Yes turns on auto-run and stores the interval; No or closing keeps the old
        // interval.
        if (result == JOptionPane.YES_OPTION)
          {
          autoPlay = true;
          // act on result of modal dialog
          int durationIndex = durationBox.getSelectedIndex();
          if (durationIndex >= 0)
            {
            // write any new duration setting
            int slideDuration = (durationIndex+2)*1000;
            if (player.slideDuration != slideDuration)
              {
              player.slideDuration = slideDuration;
              presentation.setIntAttribute("preview.SlideDuration",
                  player.slideDuration);
              AppLauncher.mainWindow.setModified(true);
              }
            }
          }
        }
      }

    // When loading fails the dialog is never shown.
    if (player.loadBook(presentation, filePath))
      {
      if (isTwoPageSpread())
        {
        // two panels
        BookViewPanel player2 = secondPanel;
        player2.setHost(this);
        player2.setParentHost(this);
        player2.hostIsFrame = false;
        player2.ready = playing;
        if (!player2.loadBook(presentation, filePath))
          {
          // If the second panel cannot load the book, the dialog is left unshown.
          return;
          }
        }

      // pack results of layout and size, then start slideshow, then make visible
      pack();
      setLocation(0,0);

      // play the slides
      if (autoPlay)
        player.controlBar.autoRunButton.doClick();

      // The dialog is modal, so setVisible blocks until it closes; the auto-run click therefore
      // comes before it.
      setVisible(true);
      }
    }

  public final Frame getFrame2()
    {
    return ownerFrame;
    }

  public final BookViewPanel getStoryView()
    {
    return previewPanel;
    }

  public final BookViewPanel getBackView()
    {
    return secondPanel;
    }

  /**
   * The flag is read on every call, not once per dialog.
   */
  public final boolean isTwoPageSpread()
    {
    return (FeatureFlags.getInstance().get("PreviewTwoPageSpread"));
    }
    
  @Override
  public final Dimension getPreferredSize ()
    {
    return windowSize;
    }

  /**
   * Close the preview window.
   */
  public final void release()
    {
    // Each panel is disposed and its host cleared, so it no longer points back at this dialog.
    if (previewPanel != null)
      {
      previewPanel.dispose();
      previewPanel.host = null;
      }
    if (secondPanel != null)
      {
      secondPanel.dispose();
      secondPanel.host = null;
      }
    removeAll();
    // remove key listener
    if (keyListener != null)
      {
      // The handler and owner links are cleared as well as the listeners removed, so a listener
      // still referenced elsewhere holds no dialog.
      keyListener.handler = null;
      removeKeyListener(keyListener);
      keyListener = null;
      }
    // remove window listener
    if (windowListener != null)
      {
      windowListener.owner = null;
      removeWindowListener(windowListener);
      windowListener = null;
      }

    windowSize = null;
    presentation = null;
    ownerFrame = null;
    setVisible(false);
    }

  }
