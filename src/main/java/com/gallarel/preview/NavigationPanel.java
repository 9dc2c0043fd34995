/*
 * Builds a navigation bar whose buttons drive a BookViewPanel. The constructor looks for the
 * project's navigation directory and, if it exists, loads every button icon and the base
 * background image from fixed PNG file names there. It then calls the subclass's build() to create
 * the layout. actionPerformed finds the clicked button by identity and calls the matching viewer
 * method. The hotspot, music and auto-run buttons first swap between a plain icon set and a "b"
 * set based on viewer state, then toggle that state through the viewer.
 */
package com.gallarel.preview;

import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class NavigationPanel extends JPanel implements ActionListener
  {

  public JButton autoRunButton = new JButton();
  public JButton backButton = new JButton();
  public ImageIcon back1Icon;
  public ImageIcon back2Icon;
  public ImageIcon back3Icon;
  public ImageIcon baseIcon;
  public JButton exitButton = new JButton();
  public ImageIcon exit1Icon;
  public ImageIcon exit2Icon;
  public ImageIcon exit3Icon;
  public JButton forwardButton = new JButton();
  public ImageIcon fwd1Icon;
  public ImageIcon fwd2Icon;
  public ImageIcon fwd3Icon;
  public ImageIcon play1Icon;
  public ImageIcon play2Icon;
  public ImageIcon play3Icon;
  public ImageIcon play1bIcon;
  public ImageIcon play2bIcon;
  public ImageIcon play3bIcon;
  public JButton helpButton = new JButton();
  public ImageIcon help1Icon;
  public ImageIcon help2Icon;
  public ImageIcon help3Icon;
  public JButton historyButton = new JButton();
  public ImageIcon histBack1Icon;
  public ImageIcon histBack2Icon;
  public ImageIcon histBack3Icon;
  public ImageIcon histFwd1Icon;
  public ImageIcon histFwd2Icon;
  public ImageIcon histFwd3Icon;
  public JButton hotspotButton = new JButton();
  public ImageIcon hotspot1Icon;
  public ImageIcon hotspot2Icon;
  public ImageIcon hotspot3Icon;
  public ImageIcon hotspot1bIcon;
  public ImageIcon hotspot2bIcon;
  public ImageIcon hotspot3bIcon;
  public JButton homeButton = new JButton();
  public JButton menuButton = new JButton();
  public ImageIcon menu1Icon;
  public ImageIcon menu2Icon;
  public ImageIcon menu3Icon;
  public JButton musicButton = new JButton();
  public ImageIcon music1Icon;
  public ImageIcon music2Icon;
  public ImageIcon music3Icon;
  public ImageIcon music1bIcon;
  public ImageIcon music2bIcon;
  public ImageIcon music3bIcon;
  public JButton playButton = new JButton();
  public JButton settingsButton = new JButton();
  public ImageIcon settings1Icon;
  public ImageIcon settings2Icon;
  public ImageIcon settings3Icon;
  public JButton volumeDownButton = new JButton();
  public ImageIcon volUp1Icon;
  public ImageIcon volUp2Icon;
  public ImageIcon volUp3Icon;
  public ImageIcon volDown1Icon;
  public ImageIcon volDown2Icon;
  public ImageIcon volDown3Icon;

  /**
   * Every button action is sent to this panel. The constructor reads its book to find the icon
   * directory, so it must be set before anything else runs.
   */
  public BookViewPanel viewer;

  /**
   * Stays null when the project has no navigation directory, and then paintComponent draws
   * nothing.
   */
  Image backgroundImage;
  private Toolkit toolkit;

  /**
   * Icon fields are filled before build() runs, so build can assign them to buttons. Without a
   * custom directory every icon field stays null.
   */
  public NavigationPanel(BookViewPanel parentView)
    {
    viewer = parentView;
    toolkit = Toolkit.getDefaultToolkit();
    File imageDir = null;

    // use the project to find any custom navigation icons
    ProjectFileManager pfm = new ProjectFileManager(viewer.book);
    imageDir = new File(pfm.getNavigationDir());
    // A missing directory is not an error. It only means no icons or background are loaded.
    if (!imageDir.exists())
      {
      // no custom icons
      imageDir = null;
      }

    if (imageDir != null)
      {
      // Appending the separator lets each icon be named by simple concatenation, e.g. the
      // directory path plus "back1.png".
      String imageDirName = imageDir.getPath() + File.separator;
      back1Icon = loadIcon(imageDirName + "back1.png");
      back2Icon = loadIcon(imageDirName + "back2.png");
      back3Icon = loadIcon(imageDirName + "back3.png");
      baseIcon = loadIcon(imageDirName + "base.png");
      // The background is taken from the base icon as soon as it is loaded. If loadIcon returned
      // null, setBackgroundImage reports the resulting failure instead of throwing.
      setBackgroundImage(baseIcon);
      exit1Icon = loadIcon(imageDirName + "exit1.png");
      exit2Icon = loadIcon(imageDirName + "exit2.png");
      exit3Icon = loadIcon(imageDirName + "exit3.png");
      fwd1Icon = loadIcon(imageDirName + "fwd1.png");
      fwd2Icon = loadIcon(imageDirName + "fwd2.png");
      fwd3Icon = loadIcon(imageDirName + "fwd3.png");
      play1Icon = loadIcon(imageDirName + "play1.png");
      play2Icon = loadIcon(imageDirName + "play2.png");
      play3Icon = loadIcon(imageDirName + "play3.png");
      play1bIcon = loadIcon(imageDirName + "play1b.png");
      play2bIcon = loadIcon(imageDirName + "play2b.png");
      play3bIcon = loadIcon(imageDirName + "play3b.png");
      help1Icon = loadIcon(imageDirName + "help1.png");
      help2Icon = loadIcon(imageDirName + "help2.png");
      help3Icon = loadIcon(imageDirName + "help3.png");
      histBack1Icon = loadIcon(imageDirName + "histback1.png");
      histBack2Icon = loadIcon(imageDirName + "histback2.png");
      histBack3Icon = loadIcon(imageDirName + "histback3.png");
      histFwd1Icon = loadIcon(imageDirName + "histfwd1.png");
      histFwd2Icon = loadIcon(imageDirName + "histfwd2.png");
      histFwd3Icon = loadIcon(imageDirName + "histfwd3.png");
      hotspot1Icon = loadIcon(imageDirName + "hotspot1.png");
      hotspot2Icon = loadIcon(imageDirName + "hotspot2.png");
      hotspot3Icon = loadIcon(imageDirName + "hotspot3.png");
      hotspot1bIcon = loadIcon(imageDirName + "hotspot1b.png");
      hotspot2bIcon = loadIcon(imageDirName + "hotspot2b.png");
      hotspot3bIcon = loadIcon(imageDirName + "hotspot3b.png");
      menu1Icon = loadIcon(imageDirName + "menu1.png");
      menu2Icon = loadIcon(imageDirName + "menu2.png");
      menu3Icon = loadIcon(imageDirName + "menu3.png");
      music1Icon = loadIcon(imageDirName + "music1.png");
      music2Icon = loadIcon(imageDirName + "music2.png");
      music3Icon = loadIcon(imageDirName + "music3.png");
      music1bIcon = loadIcon(imageDirName + "music1b.png");
      music2bIcon = loadIcon(imageDirName + "music2b.png");
      music3bIcon = loadIcon(imageDirName + "music3b.png");
      settings1Icon = loadIcon(imageDirName + "settings1.png");
      settings2Icon = loadIcon(imageDirName + "settings2.png");
      settings3Icon = loadIcon(imageDirName + "settings3.png");
      volUp1Icon = loadIcon(imageDirName + "volup1.png");
      volUp2Icon = loadIcon(imageDirName + "volup2.png");
      volUp3Icon = loadIcon(imageDirName + "volup3.png");
      volDown1Icon = loadIcon(imageDirName + "voldwn1.png");
      volDown2Icon = loadIcon(imageDirName + "voldwn2.png");
      volDown3Icon = loadIcon(imageDirName + "voldwn3.png");
      }
    // An exception thrown by the subclass's build is printed and swallowed, so the panel is still
    // constructed, possibly with incomplete controls.
    try
      {
      build();
      }
    catch(Exception e)
      {
      e.printStackTrace();
      }
    }

  /**
   * Returns null only when creating the icon throws. The error is reported with the message text
   * followed by the file name, and loading continues with the next icon.
   */
  private ImageIcon loadIcon(String fileName)
    {
    ImageIcon icon = null;
    try
      {
      icon = new ImageIcon(toolkit.getImage(fileName));
      }
    catch (Exception e)
      {
      ErrorReporter.showException(e,Messages.getString("NavigationPanel.IconError") + fileName);
      }
    return icon;
    }

  /**
   * Accepts null so it can be called on icons that were never loaded. Flushing drops the image's
   * cached data, so a later draw reloads it.
   */
  public static void flushIcon(ImageIcon icon)
    {
    if (icon != null)
      {
      icon.getImage().flush();
      }
    }
  /**
   * Does not call the superclass, so no default background fill happens. The image is drawn at its
   * own size from the top-left corner, without scaling to the panel.
   */
  @Override
  public void paintComponent(Graphics g)
    {
    if (backgroundImage != null)
      {
      g.drawImage(backgroundImage,0,0,null);
      }
    }

  /**
   * A null icon makes getImage throw. That exception is caught and reported, and backgroundImage
   * keeps its previous value.
   */
  private void setBackgroundImage(ImageIcon icon)
    {
    try
      {
      backgroundImage = icon.getImage();
      }
    catch(Exception e)
      {
      ErrorReporter.showException(e);
      }
    }

  protected abstract void build();

  /**
   * Sources are compared by reference in a fixed order, and only the first match acts. Events from
   * components that are not one of these button fields are ignored.
   */
  public void actionPerformed (ActionEvent e)
    {
    Object source = e.getSource();

    if (source == historyButton)
      {
      viewer.closeHost();
      }
    else if (source == homeButton)
      {
      viewer.choosePage();
      }
    // online help
    else if (source == exitButton)
    	BookViewPanel.openHelp();
      
    else if (source == hotspotButton)
      {
      // The icon set is picked from alternateView as it stands before showAlternateView is called.
      // Plain icons are used when it is already true, and the "b" icons otherwise.
      if (viewer.alternateView)
        {
        hotspotButton.setIcon(hotspot1Icon);
        hotspotButton.setRolloverIcon(hotspot2Icon);
        hotspotButton.setPressedIcon(hotspot3Icon);
        }
      else
        {
        hotspotButton.setIcon(hotspot1bIcon);
        hotspotButton.setRolloverIcon(hotspot2bIcon);
        hotspotButton.setPressedIcon(hotspot3bIcon);
        }
      viewer.showAlternateView();
      }
    else if (source == backButton)
      {
      viewer.goBack();
      }
    else if (source == forwardButton)
      {
      viewer.previousPage();
      }
    else if (source == autoRunButton)
      {
      togglePlayback();
      }
    else if (source == playButton)
      {
      viewer.nextPage();
      }
    else if (source == helpButton)
      {
      viewer.goForward();
      }
    else if (source == menuButton)
      {
      viewer.showPreferences();
      }
    else if (source == musicButton)
      {
      // As with the hotspot button, paused is read before toggleSound. When paused is true the
      // plain music icons are restored, and otherwise the "b" icons are shown.
      if (viewer.paused)
        {
        musicButton.setIcon(music1Icon);
        musicButton.setRolloverIcon(music2Icon);
        musicButton.setPressedIcon(music3Icon);
        }
      else
        {
        musicButton.setIcon(music1bIcon);
        musicButton.setRolloverIcon(music2bIcon);
        musicButton.setPressedIcon(music3bIcon);
        }
      viewer.toggleSound();
      }
    else if (source == settingsButton)
      {
      viewer.volumeUp();
      }
    else if (source == volumeDownButton)
      {
      viewer.volumeDown();
      }
    }

  /**
   * Chooses the branch from viewer.autoPaging and never sets that flag itself. The viewer's start
   * and stop calls must update it, or every click would take the same branch.
   */
  final void togglePlayback ()
    {
    if (viewer.autoPaging)
      {
      // Here icon 2 is the pressed image and icon 3 the rollover image, which is the reverse of
      // the order used for the hotspot and music buttons.
      autoRunButton.setIcon(play1Icon);
      autoRunButton.setPressedIcon(play2Icon);
      autoRunButton.setRolloverIcon(play3Icon);
      viewer.stopAutoPlay();
      }
    else
      {
      autoRunButton.setIcon(play1bIcon);
      autoRunButton.setPressedIcon(play2bIcon);
      autoRunButton.setRolloverIcon(play3bIcon);
      // Auto-play restarts with the viewer's current slideDuration. PreviewDialog stores this in
      // milliseconds as (choice index + 2) * 1000, so the second choice gives 3000.
      viewer.startAutoPlay(viewer.slideDuration);
      }
    }
  }
