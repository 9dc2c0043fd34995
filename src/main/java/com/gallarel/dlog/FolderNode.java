/*
 * Tree node that shows a label instead of its user object and can look up its children by that
 * label, ignoring case.
 */
package com.gallarel.dlog;

import java.io.File;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

final class FolderNode extends DefaultMutableTreeNode {
  String label;

  public FolderNode(EmbellishmentsDialog embellishmentsDialog, String label, Object userObject) {
    super(userObject);
    this.label = label;
  }

  @Override
  public final String toString() {
      return this.label;
  }

  /**
   * Returns the first child whose label equals the given one ignoring case, e.g. "Frames" finds
   * "frames"; null when there are no children or no match. Every child must be a FolderNode or the
   * cast fails.
   */
  public final FolderNode findChild(String label) {
      FolderNode childDirectory = null;
      if (getChildCount() > 0) {
          Iterator i = this.children.iterator();
          while (i.hasNext()) {
              FolderNode testFolder = (FolderNode) i.next();
              String testLabel = testFolder.toString();
              if (testLabel.compareToIgnoreCase(label) == 0) {
                  childDirectory = testFolder;
                  break;
              }
          }
      }
      return childDirectory;
  }

  /**
   * Uses the same label match against the file's name only, so a file of that name in another
   * directory still counts.
   */
  public final boolean containsFile(File file) {
      boolean fileExists = false;
      if (getChildCount() > 0) {
          Iterator i = this.children.iterator();
          while (i.hasNext()) {
              FolderNode testFile = (FolderNode) i.next();
              String testName = testFile.toString();
              if (testName.compareToIgnoreCase(file.getName()) == 0) {
                  fileExists = true;
                  break;
              }
          }
      }
      return fileExists;
  }
}
