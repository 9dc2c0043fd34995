/*
 * Shows a small modal progress dialog while a background task walks a project's StoryItem tree,
 * then turns the results into an HTML report. analyze visits each enabled item before its children
 * and keeps every non-null FixReport. It sets fixesFound when a report has required fixes, and it
 * posts the running count to the event thread. runAnalysis resets the counter and the shared
 * static TextObject.fontFamilies list before the walk. showReport reads fixes, fixesFound and the
 * font list, so it must run only after the walk has finished.
 */
package com.gallarel.util;

import com.gallarel.dlog.HtmlPrintDialog;
import com.gallarel.model.TextObject;
import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Performs a background analysis of the project and shows a report of the
 * results.
 */
public final class AutoAnalyzerDialog extends JDialog {
  Project project;
  BackgroundTask2 analyzer;
  /**
   * Element count from UiUtils.countElements, used as the progress bar maximum.
   */
  int total;
  /**
   * Items analyzed so far; runAnalysis starts it at 1 and analyze adds one per visited item.
   */
  int progress;
  JProgressBar progressBar;
  private JLabel progressLabel;
  /**
   * FixReport objects in visiting order; null results are never added.
   */
  List fixes;
  private JLabel statusLabel;
  Frame owner;
  /**
   * Whether the analyzer found fixes requiring attention.
   */
  boolean fixesFound;

  /**
   * Builds only the fixed layout; the public constructor fills in project and total.
   */
  private AutoAnalyzerDialog(Frame owner) {
    super(owner);
    this.owner = owner;
    project = null;
    total = 0;
    progressBar = new JProgressBar();
    progressLabel = new JLabel();
    fixes = new ArrayList();
    fixesFound = false;
    statusLabel = new JLabel();
    try {
      AutoAnalyzerDialog autoanalyzerdialog = this;
      // With no layout manager, each component appears exactly at the rectangle set through
      // setBounds below.
      autoanalyzerdialog.getContentPane().setLayout(null);
      autoanalyzerdialog.setSize(new Dimension(328, 101));
      autoanalyzerdialog.setModal(true);
      autoanalyzerdialog.setResizable(false);
      autoanalyzerdialog.setTitle(Messages.getString("AutoAnalyzer.progressTitle"));
      // Closing the window does nothing, so the dialog goes away only when showReport hides it
      // after the walk.
      autoanalyzerdialog.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      progressLabel.setHorizontalAlignment(SwingConstants.CENTER);
      progressLabel.setText(Messages.getString("AutoAnalyzer.progressText"));
      progressLabel.setBounds(new Rectangle(21, 0, 284, 38));
      progressBar.setBounds(new Rectangle(37, 31, 258, 20));
      statusLabel.setBounds(new Rectangle(97, 54, 119, 22));
      getContentPane().add(progressLabel);
      getContentPane().add(progressBar);
      getContentPane().add(statusLabel, null);
    } catch (Exception exception) {
      // A layout failure is only printed, and the dialog is still constructed.
      exception.printStackTrace();
    }
  }

  public AutoAnalyzerDialog(Frame owner, Project project) {
    this(owner);
    this.project = project;
    total = UiUtils.countElements(project);
  }

  public final void start() {
    Dimension screenSize = getToolkit().getScreenSize();
    Rectangle bounds = getBounds();
    // Raises the dialog above centre by one eighth of the free height, or not at all when that is
    // under 10 pixels. Example: screen height 900 and dialog height 101 give 799/8 = 99, so y =
    // 399 - 99 = 300.
    int factor = (screenSize.height - bounds.height) / 8;
    if (factor < 10) {
      factor = 0;
    }
    setLocation((screenSize.width - bounds.width) / 2,
        (screenSize.height - bounds.height) / 2 - factor);
    final AutoAnalyzerDialog autoanalyzerdialog = this;
    // The modal setVisible(true) blocks until the dialog is hidden, so the analyzer starts from
    // the event queue once the dialog shows; AnalysisTask.done hides it.
    autoanalyzerdialog.analyzer = new AnalysisTask(autoanalyzerdialog);
    SwingUtilities.invokeLater(new Runnable() {
      public final void run() {
        autoanalyzerdialog.analyzer.start();
      }
    });

    super.setVisible(true);
  }

  /**
   * Disabled items are skipped together with their whole subtree. An enabled item is reported
   * before its children are visited.
   */
  final void analyze(StoryItem item) {
    if (item.isEnabled()) {
      List children = item.children;
      Iterator iterator = children.iterator();
      try {
        FixReport result = item.buildFixReport();
        if (result != null) {
          fixes.add(result);
          if (result.hasRequiredFixes()) {
            fixesFound = true;
          }
        }
        progress++;
        // The anonymous Runnable needs a final snapshot because the field keeps changing on the
        // analyzer thread.
        final int progress = this.progress;
        SwingUtilities.invokeLater(new Runnable() {
          public final void run() {
            progressBar.setValue(progress);
          }
        });
        // Adds a 10 ms pause per item, so 500 items take at least 5 seconds. An interrupt during
        // the pause is swallowed, and the children are still visited.
        Thread.sleep(10L);
      } catch (InterruptedException ignored) {
      }
      while (iterator.hasNext()) {
        analyze((StoryItem) iterator.next());
      }
    }
  }

  /**
   * Analyzes the whole project (on the analyzer thread).
   */
  static Object runAnalysis(AutoAnalyzerDialog dialog) {
    dialog.progressBar.setMaximum(dialog.total);
    dialog.progress = 1;
    // The list is static and shared, so clearing it here removes entries left by an earlier run
    // before the walk starts.
    TextObject.fontFamilies.clear();
    dialog.analyze(dialog.project);
    return null;
  }

  /**
   * Hides the progress dialog and shows the report (on the event thread, once the analysis is done).
   */
  static void showReport(AutoAnalyzerDialog dialog) {
    StringBuffer buffer = new StringBuffer("");
    // Hiding the modal progress dialog lets the blocked setVisible call in start return.
    dialog.setVisible(false);
    buffer.append(Messages.getString("AutoAnalyzer.reportTitle"));
    buffer.append("<body>");
    // This message depends only on required fixes, so it can appear together with the review list
    // when every report is optional.
    if (!dialog.fixesFound) {
      buffer.append(Messages.getString("AutoAnalyzer.noFixes"));
    }
    if (dialog.fixes.size() > 0) {
      buffer.append(Messages.getString("AutoAnalyzer.review"));
      for (int i = 0; i < dialog.fixes.size(); i++) {
        buffer.append(((FixReport) dialog.fixes.get(i)).toHtml());
      }
    }
    if (TextObject.fontFamilies.size() > 0) {
      int size = TextObject.fontFamilies.size();
      buffer.append(Messages.getString("AutoAnalyzer.fonts"));
      // The first family has no separator before it, so three families print as "A, B, C".
      buffer.append(TextObject.fontFamilies.get(0).toString());
      for (int i = 1; i < size; i++) {
        buffer.append(", ");
        buffer.append(TextObject.fontFamilies.get(i).toString());
      }
    }
    buffer.append("</body></html>");
    HtmlPrintDialog reportDialog = new HtmlPrintDialog(dialog.owner);
    reportDialog.setHtml(buffer.toString());
    reportDialog.setTitle(Messages.getString("AutoAnalyzer.dialogTitle"));
    reportDialog.showCentered();
  }
}
