/*
 * Shows a modal progress bar while the owning HighResImageDialog renders its page. showCentered
 * positions the dialog, starts a WaitCursorTask built on it, and then shows it. renderPages resets
 * the bar, posts the page's object count, renders the page, and on any error hides the dialog and
 * reports the error. Progress and busy changes are posted with invokeLater, so they reach the bar
 * on the Swing event thread whichever thread calls them. Most of the other view methods do
 * nothing, and isCancelled always returns false.
 */
package com.gallarel.dlog;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.Page;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

final class RenderHiResImageDialog extends JDialog implements ProcessDialogView {

  JProgressBar progressBar = new JProgressBar();

  com.gallarel.util.BackgroundTask2 progressTask;

  HighResImageDialog owner;

  private RenderHiResImageDialog(HighResImageDialog owner, Frame frame, byte dummy) {
    super(frame);
    this.owner = owner;
    try {
      setTitle(Messages.getString("ViewHResImageDlg.RenderHiResPage"));
      setModal(true);
      setResizable(false);
      // The close box does nothing; the dialog is hidden only by code.
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      Dimension progressSize = new Dimension(300, 20);
      progressBar.setPreferredSize(progressSize);
      progressBar.setMinimumSize(progressSize);
      progressBar.setMaximumSize(progressSize);
      progressBar.setStringPainted(true);
      JPanel panel = new JPanel();
      panel.setBorder(new EmptyBorder(5, 5, 5, 5));
      panel.add(progressBar);
      getContentPane().add(panel);
      pack();
    } catch (Exception ex) {
      ErrorReporter.showError(ex.toString());
    }
  }

  final Object renderPages() {
    try {
      setProgress(0);
      Page page = owner.page;
      // Posts a ProgressMaximumSetter carrying the number of objects on the page.
      updateProgress(page.objects.size());
      owner.renderPage(owner.page);
    } catch (OutOfMemoryError e) {
      setVisible(false);
      ErrorReporter.showException(e, Messages
          .getString("ViewHResImageDlg.OutOfMemory"));
    } catch (Throwable e) {
      setVisible(false);
      ErrorReporter.showException(e);
    }
    // Always returns null; the method is called for its side effects.
    return null;
  }

  public final synchronized void showMessage(String text) {

  }

  public final synchronized int getStep() {
    return progressBar.getValue();
  }

  public final synchronized int getOverallProgress() {
    return -1;
  }

  public final synchronized int getMaximum() {
    return progressBar.getMaximum();
  }

  private synchronized void updateProgress(int progress) {
    SwingUtilities.invokeLater(new ProgressMaximumSetter(this, progress));
  }

  public final int getOverallMaximum() {
    return -1;
  }

  public final void setOverallMaximum(int mode) {
  }

  public final synchronized void setStatus(String title) {
  }

  public final synchronized void setMaximum(int maximum) {
  }

  public final synchronized void setProgress(int progress) {
    SwingUtilities.invokeLater(new ProgressValueSetter(this, progress));
  }

  public final JDialog getDialog() {
    return this;
  }

  public final void setBusy(boolean busy) {
    SwingUtilities.invokeLater(new IndeterminateSetter(this, busy));
  }

  public final void addListener(Cancellable canvas) {
  }

  public final void removeListener(Cancellable canvas) {
  }

  public final void attachProcess(Process process) {
  }

  public final void setStatus(String status, String state) {
  }

  public final boolean isCancelled() {
    return false;
  }

  RenderHiResImageDialog(final HighResImageDialog hiResImageDialog1,
      Frame frame) {
    this(hiResImageDialog1, frame, (byte) 0);
  }

  /**
   * Positions the dialog, starts the render task and shows the dialog.
   */
  static void showCentered(RenderHiResImageDialog dialog) {
    // Centred on the owner when the owner is showing, otherwise on the application's main frame.
    if (dialog.owner.isVisible()) {
      dialog.setLocationRelativeTo(dialog.owner);
    } else {
      dialog.setLocationRelativeTo(AppLauncher.mainWindow.getFrame());
    }
    dialog.progressTask = new WaitCursorTask(dialog);
    // Started before setVisible(true), because for a modal dialog that call blocks until the
    // dialog is hidden.
    dialog.progressTask.start();
    dialog.setVisible(true);
  }

}
