package com.gallarel.dlog;

import com.gallarel.util.FileUtil;

import java.io.File;
import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node for a file. It shows and compares by the file name without its extension, ignoring
 * case, and matches by its file.
 */
final public class FileTreeNode extends DefaultMutableTreeNode implements Comparator {
  public FileTreeNode(BackgroundChooserDialog owner, File userObject) {
    super(userObject);
  }
  @Override
  public final String toString() {
    File f = (File)getUserObject();
    String name = f.getName();

    name = FileUtil.removeExtension(name);

    return name;
  }
  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof FileTreeNode)) {
      return false;
    }
    FileTreeNode ftn = (FileTreeNode)obj;
    return getUserObject().equals(ftn.getUserObject());
  }
  @Override
  public final int hashCode() {
    return getUserObject().hashCode();
  }
  // compare methods
  public final int compare(Object obj1, Object obj2) {
    FileTreeNode ftn1 = (FileTreeNode)obj1;
    FileTreeNode ftn2 = (FileTreeNode)obj2;
    String s1 = ftn1.toString();
    String s2 = ftn2.toString();
    return s1.compareToIgnoreCase(s2);
  }
}
