/*
 * Abstract Swing panel that shows summary figures for the current project and three buttons that
 * start project-level actions. Subclasses build the layout in initComponents. When the model
 * changes, onModelChanged either enables the buttons and fills every label from the disk size
 * meter and the project directory, or disables the buttons and blanks the labels. actionPerformed
 * routes clicks from the three buttons.
 */
package com.gallarel.framework.panels;

import com.gallarel.action.CheckAlbumScreen;
import com.gallarel.action.ServiceLocator;
import com.gallarel.action.SpellCheckAction;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.DiskSizeMeter;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Check album panel
 * 
 */

public abstract class CheckAlbumPanel extends JPanel implements ModelCallback, ActionListener {

  protected JButton editButton = new JButton();

  protected JButton albumButton = new JButton();

  protected JButton refreshButton = new JButton();

  protected JLabel workDirLabel = new JLabel();

  protected JLabel digitalLabel = new JLabel();

  protected JLabel digitalDvdLabel = new JLabel();

  protected JLabel videoLabel = new JLabel();

  protected JLabel photobookLabel = new JLabel();
  
  private JLabel pagesLabel = new JLabel();

  @InjectedResource(key = "CCFinalize.panelTextColor")
  protected Color panelTextColor;

  @InjectedResource(key = "CCFinalize.labelFont")
  protected Font labelFont;

  public CheckAlbumPanel() {
    // Fills panelTextColor and labelFont before initComponents runs, so subclass layout code can
    // read them.
    ResourceInjector.get().inject(true, new Object[] {this});
    try {
      initComponents();
    } catch (Exception exception) {
      // A failure while building components is reported, not thrown, so the panel is still
      // constructed, possibly only partly built.
      ErrorReporter.showException(exception);
    }
  }

  protected abstract void initComponents();

  /**
   * Compares the event source by identity with the three buttons; events from any other source do
   * nothing. The project controller is looked up on every call, but only the refresh branch uses
   * it.
   */
  public void actionPerformed(ActionEvent e) {
    final Object source = e.getSource();
    ProjectController pctrl = AppLauncher.mainWindow.getProjectManager();
    if (source == editButton) {
      ServiceLocator.get(CheckAlbumScreen.class).perform();
    } else if (source == albumButton) {
      ServiceLocator.get(SpellCheckAction.class).perform();
    } else if (source == refreshButton) {
      pctrl.analyzeProject();
    }
  }

  public final void onModelChanged(StoryItem object) {
    // Null means no item: the three buttons are disabled and all six labels are set to empty text.
    boolean active = true;
    if (object == null) {
      active = false;
    }
    editButton.setEnabled(active);
    albumButton.setEnabled(active);
    refreshButton.setEnabled(active);
    if (active) {
      Project project = ProjectFileManager.getProject(object);
      DiskSizeMeter meter = AppLauncher.mainWindow.getDiskSizeMeter();
      int count = meter.getMeasuredSize();
      int pageCount = meter.countEnabledPages((StoryItem) project);

      int level = meter.getRunningTime();
      File file = AppLauncher.mainWindow.getProjectManager().projectFile;
      File dir = file.getParentFile();
      // Total size of the folder holding the project file, then cut to whole megabytes by integer
      // division; for example, 5,000,000 bytes gives 4.
      long size = FileUtil.getDirectorySize(dir);
      size /= 1048576; // this is number of megabytes
      workDirLabel.setText(UiUtils.formatWithArg(Messages.getString("mixPanel.checkAlbum.details.workDir.data"), size + ""));
      // Both digital labels show the measured size plus 80; for example, a measured size of 120
      // displays as 200.
      digitalLabel.setText(UiUtils.formatWithArg(Messages.getString("mixPanel.checkAlbum.details.digital.data"), ""
          + (count + 80)));
      digitalDvdLabel.setText(UiUtils.formatWithArg(Messages.getString("mixPanel.checkAlbum.details.digitaldvd.data"), ""
          + (count + 80)));
      // The running time is divided by 60 and rounded half up, so 150 gives 3 and 89 gives 1; a
      // negative result is shown as 0.
      long videoSize = Math.round((double) level / 60.0);
      videoSize = Math.max(0, videoSize);
      videoLabel.setText(UiUtils.formatWithArg(Messages.getString("mixPanel.checkAlbum.details.video.data"), "" + videoSize));
      // The photobook figure is six times the enabled page count, so 12 pages gives 72, while
      // pagesLabel shows the count itself.
      photobookLabel.setText(UiUtils.formatWithArg(Messages.getString("mixPanel.checkAlbum.details.photobook.data"), ""
          + (pageCount * 6)));
      pagesLabel.setText(UiUtils.formatWithArg(Messages.getString("mixPanel.checkAlbum.details.pages.data"), ""
          + pageCount));
    } else {
      workDirLabel.setText("");
      digitalLabel.setText("");
      digitalDvdLabel.setText("");
      videoLabel.setText("");
      photobookLabel.setText("");
      pagesLabel.setText("");
    }
  }
}
