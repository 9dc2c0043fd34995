/*
 * Shows a modal progress dialog and, in run, compiles the project held in project to the file at
 * projectPath, taking compiled resources and navigation files from packager. The caller must set
 * project, projectPath and packager before run starts. run first adds missing pages through
 * assignIds and saves the project. It then takes one of two paths, chosen by the static
 * ProjectFileManager.compiling flag: either it copies resources, navigation and disc files and
 * writes an encrypted copy, or it builds a zip. Status and progress changes are queued to the
 * Swing event thread, the static cancelled flag is checked between steps, and the dialog hides
 * itself when run ends.
 */
package com.gallarel.model;

import com.install4j.api.unix.UnixFileSystem;
import com.gallarel.framework.AppLauncher;
import com.gallarel.preview.PageNavigator;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.io.File;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

final class CompileProgressDialog extends JDialog implements Runnable {
  public JLabel statusLabel = new JLabel();
  public JProgressBar progressBar = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
  /**
   * project, projectPath and packager are read by run without null checks, so all three must be
   * assigned before run is started.
   */
  Project project;
  String projectPath;
  ProjectFileManager packager;

  public CompileProgressDialog() {
    super(AppLauncher.mainWindow.getFrame());
    try {
      this.setSize(440, 120);
      this.setResizable(false);
      this.setModal(true);
      // Closing from the window frame does nothing; run hides the dialog itself once it has
      // finished.
      this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      // With no layout manager, each control appears exactly where its setBounds call below puts
      // it.
      this.getContentPane().setLayout(null);

      // create controls
      JLabel compileInProgressLabel = new JLabel();
      compileInProgressLabel.setBounds(new Rectangle(10, 10, 420, 20));
      compileInProgressLabel.setText(Messages.getString("CompileInProgress"));

      // create controls
      statusLabel.setBounds(new Rectangle(10, 35, 420, 20));
      statusLabel.setText("");

      // setup progress bar
      progressBar.setStringPainted(true);
      // Three fixed steps plus one per page, read from the static page count when the dialog is
      // built, so that count must already be current at construction time.
      progressBar.setMaximum(3 + ProjectFileManager.pageCount);
      // Only the bar height changes by platform: 22 pixels on Windows and 30 elsewhere, at the
      // same position.
      if (System.getProperty("os.name").startsWith("Win") == true) {
        progressBar.setBounds(10, 64, 320, 22);
      }
      else {
        progressBar.setBounds(10, 64, 320, 30);
      }

      // create controls
      JButton cancelButton = new JButton(Messages.getString("Cancel"));
      cancelButton.setBounds(340, 60, 90, 26);
      cancelButton.addActionListener(new SetFlagAction(this));

      // display our controls
      this.getContentPane().add(compileInProgressLabel);
      this.getContentPane().add(statusLabel);
      this.getContentPane().add(progressBar);
      this.getContentPane().add(cancelButton);

      // set the title
      this.setTitle(Messages.getString("CompileInProgressTitle"));
    }
    catch(Exception e) {
      // A failure while building the controls is only printed, so the dialog can still appear with
      // whichever controls were added before the failure.
      e.printStackTrace();
    }
  }

  public final void setStatus(String status) {
    // Wrapping the update in invokeLater lets run call this from any thread while the label is
    // still changed on the event thread.
    SwingUtilities.invokeLater(new SetTextTask(this, status));
  }

  private void setProgress(int progress) {
    SwingUtilities.invokeLater(new SetProgressTask(this, progress));
  }

  public final void run() {
    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    File compileFile = new File(projectPath);
    String path = this.project.getPath();

    try {

      // update the status message
      this.setStatus(Messages.getString("CompileProjMsg"));
      // Each status step moves the bar one past its current value; the Finishing step jumps
      // straight to the maximum.
      this.setProgress(this.progressBar.getValue() + 1);

      // Pages must be added and given ids before saving, otherwise the saved file would lack them.
      this.assignIds(this.project);
      ProjectFileManager.saveProject(this.project, compileFile, true);

      // The cancelled flag is static and shared with ProjectFileManager, so a cancel recorded
      // during saveProject skips every later step and leaves the project path unchanged.
      if (ProjectFileManager.cancelled == false) {
        File compiledFile = null;
        // The path is switched to the compile file before the new ProjectFileManager is built from
        // the project, and each way out of this block, including the catch below, restores the
        // saved path.
        this.project.setPath(compileFile.getAbsolutePath());
        ProjectFileManager fileManager = new ProjectFileManager(this.project);

        PageNavigator.collectGarbage();

        // update the status message
        this.setStatus(Messages.getString("CopyFilesMsg"));
        this.setProgress(this.progressBar.getValue() + 1);

        if (ProjectFileManager.compiling) {
          fileManager.copyCompiledResources(this.project, this.packager);

          // update the status message
          this.setStatus(Messages.getString("CopyNavFilesMsg"));
          this.setProgress(this.progressBar.getValue() + 1);

          FileUtil.copyDirectory(this.packager.getNavigationDir(), fileManager.getNavigationDir());

          // create the cd files
          if (ProjectFileManager.cancelled == false) {
            // update the status message
            this.setStatus(Messages.getString("CopyCDFilesMsg"));
            this.setProgress(this.progressBar.getValue() + 1);

            // The disc files go two directory levels above the compile file: for a compile file
            // /a/b/c/out, the target is /a/b.
            String source = Messages.getString("ComponentsDir") + File.separator + "CDFiles";
            String target = compileFile.getParentFile().getParent();
            FileUtil.copyDirectory(source, target);

            // Mode 755 gives the owner read, write and execute rights and everyone else read and
            // execute rights on the two copied files, using the install4j Unix file API.
            UnixFileSystem.setMode("755", new File(target, "My Memories Suite Viewer.app/Contents/MacOS/JavaApplicationStub"));
            UnixFileSystem.setMode("755", new File(target, "My Memories Suite Viewer.app/Contents/Resources/setscreen"));

            // update the status message
            this.setStatus(Messages.getString("Finishing"));
            this.setProgress(this.progressBar.getMaximum());

            try {
              String targetDir = compileFile.getParent();
              String sourceFile = compileFile.getAbsolutePath();
              String targetFile = targetDir + File.separator + "memview.sv4";
              // The encrypted copy is written as memview.sv4 next to the compile file; if
              // encryption fails, the error is shown and the size estimate still runs.
              FileEncryptor.encryptFile(sourceFile, targetFile);
            }
            catch(Exception e) {
              ErrorReporter.showException(e);
            }

            updateSizeEstimate(fileManager);
          }

          this.project.setPath(path);
        }
        else {
          // On the zip path, the returned file is null when no zip was produced, and the estimate
          // below then becomes 0.
          compiledFile = ProjectFileManager.createCompileZip(this.project, this.packager, compileFile);
          if (ProjectFileManager.cancelled == false) {
            // update the status message
            this.setStatus(Messages.getString("Finishing"));
            this.setProgress(this.progressBar.getMaximum());

            if (compiledFile == null) {
              ProjectFileManager.estimatedDiscSizeMb = 0;
            }
            else {
              // estimate in MB: 5MB plus the zip size plus a tenth of it
              long estimatedSize = 5 * 1024 * 1024 + compiledFile.length() + compiledFile.length() / 10;
              ProjectFileManager.estimatedDiscSizeMb = (int) (estimatedSize / (1024 * 1024));
            }
          }

          // restore the previous path
          this.project.setPath(path);

          // clean up on abort
          if (compiledFile != null && compiledFile.exists() && ProjectFileManager.cancelled == true) {
            compiledFile.delete();
          }
        }
      }
    }
    catch(Exception e) {
      // restore the previous path
      this.project.setPath(path);
      ErrorReporter.showException(e);
    }

    // hide the dialog
    this.setCursor(Cursor.getDefaultCursor());
    SwingUtilities.invokeLater(new HideDialogTask(this));

    return;
  }


  /**
   * Sums the sizes of the direct entries of the objects directory on top of a 5 MB base, then
   * truncates to whole megabytes: for files of 3 MB and 1.5 MB, 9.5 MB becomes 9.
   */
  private static void updateSizeEstimate(ProjectFileManager fileMgr) {
    // estimated base size is 5MB
    long estimatedSize = 5 * 1024 * 1024;

    String path = fileMgr.getObjectsDir();
    File dir = new File(path);
    File[] files = dir.listFiles();

    for (int i = 0; i < files.length; i++) {
      estimatedSize += files[i].length();
    }

    ProjectFileManager.estimatedDiscSizeMb = (int) (estimatedSize / (1024 * 1024));

    return;
  }

  /**
   * adds a page with a new page id to every enabled category that has
   * objects but no children or no compilable item, then goes through
   * the item's children the same way
   */
  private void assignIds(StoryItem item) {
    if (item instanceof Category) {
      // This is computed before any page is added, so the new page does not count toward the test.
      boolean compilableItem = ProjectFileManager.hasCompilableItem(item);

      // add a new Page as a child of this item and assign a pageId
      if (item.isEnabled() && (item.children.isEmpty() || !compilableItem) && !item.objects.isEmpty()) {
        // create a page and add it
        Page page = new Page(item.getName2(), item, true);
        item.addChild(page);

        // get a new pageId
        String pageId = this.project.newPageId();
        page.setAttribute2("id", pageId);

        // and add it to the project's id list
        this.project.registerPageId(pageId);
      }
    }

    // go through the children
    Iterator i = item.children.iterator();
    while (i.hasNext()) {
      StoryItem child = (StoryItem) i.next();
      this.assignIds(child);
    }
  }
}
