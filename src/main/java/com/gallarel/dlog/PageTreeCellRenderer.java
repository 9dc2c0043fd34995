/*
 * Chooses each tree node's icon in the import page dialog: leaves that cannot have children get
 * the page icon and all other nodes the section icon. The gray version is used unless the node
 * holds an enabled StoryItem and the dialog reports its ancestors enabled.
 */
package com.gallarel.dlog;

import java.awt.Component;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.gallarel.model.StoryItem;

public final class PageTreeCellRenderer extends DefaultTreeCellRenderer
{
  private ImageIcon pageIcon = new ImageIcon(getClass().getResource("/images/page.png"));
  /**
   * Gray copies are built once, when the renderer is created.
   */
  private ImageIcon disabledPageIcon = new ImageIcon(GrayFilter.createDisabledImage(pageIcon.getImage()));
  private ImageIcon sectionIcon = new ImageIcon(getClass().getResource("/images/section.png"));
  private ImageIcon disabledSectionIcon = new ImageIcon(GrayFilter.createDisabledImage(sectionIcon.getImage()));
  private ImportPageDialog navigator;

  public PageTreeCellRenderer(ImportPageDialog navigator)
  {
    this.navigator = navigator;
  }

  public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focused)
  {
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focused);

    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

    Object userObject = node.getUserObject();
    StoryItem item = null;

    // A String user object renders the label disabled and, having no StoryItem, always gets a gray
    // icon.
    if (userObject instanceof String)
    {
      setEnabled(false);
    }
    else
    {
      // Any other user object is cast to StoryItem; a different type would throw
      // ClassCastException.
      item = (StoryItem) userObject;
    }

    // A leaf that allows children, such as an empty section, still gets a section icon here.
    if (leaf && !node.getAllowsChildren())
    {
      if (item != null && item.isEnabled())
      {
        if (navigator.isAncestorEnabled(node))
        {
          setIcon(pageIcon);
        }
        else
        {
          setIcon(disabledPageIcon);
        }
      }
      else
      {
        setIcon(disabledPageIcon);
      }
    }
    else if (item != null && item.isEnabled() && navigator.isAncestorEnabled(node))
    {
      setIcon(sectionIcon);
    }
    else
    {
      setIcon(disabledSectionIcon);
    }
    return this;
  }
}
