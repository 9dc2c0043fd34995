/*
 * Tree renderer that keeps the default label rendering but replaces the icon: leaves get the page
 * icon and all other nodes the section icon.
 */
package com.gallarel.preview;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class PageTreeCellRenderer extends DefaultTreeCellRenderer {
    /**
     * Both icons load once per renderer instance and are reused for every cell.
     */
    private ImageIcon pageIcon = new ImageIcon(getClass().getResource("/images/page.png"));
    private ImageIcon sectionIcon = new ImageIcon(getClass().getResource("/images/section.png"));    
    
    PageTreeCellRenderer(ContentsDialog contentsDialog) {
    }
        
    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf, int row,
      boolean hasFocus) {

      // The super call sets the text, colors and default icon first, so the setIcon below
      // overrides only the icon; the renderer itself is the returned component.
      super.getTreeCellRendererComponent(tree, value, sel,
                expanded, leaf, row, hasFocus);

      if (leaf) {

        setIcon(pageIcon);
        
      } else {
          setIcon(sectionIcon);        
      }        
      return this;
    }    
}
