package com.gallarel.dlog;

import java.awt.Component;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.gallarel.model.StoryItem;

//===========================================================================
// PageTreeCellRenderer2
//===========================================================================

/**
 * Tree cell renderer for pages and sections. Items that are disabled, or
 * whose path is not enabled in the <code>SectionTreeDialog</code>, show
 * up gray here.
 */

public final class PageTreeCellRenderer2 extends DefaultTreeCellRenderer {
    
    private ImageIcon pageIcon = new ImageIcon(getClass().getResource(
	    "/images/page.png"));

    private ImageIcon disabledPageIcon = new ImageIcon(GrayFilter.createDisabledImage(pageIcon.getImage()));

    private ImageIcon sectionIcon = new ImageIcon(getClass().getResource(
	    "/images/section.png"));

    private ImageIcon disabledSectionIcon = new ImageIcon(GrayFilter.createDisabledImage(sectionIcon.getImage()));
    
    private SectionTreeDialog checker;

    public PageTreeCellRenderer2(SectionTreeDialog checker) {
	super();
	this.checker = checker;
    }

    public final Component getTreeCellRendererComponent(JTree tree,
	    Object value, boolean sel, boolean expanded, boolean leaf, int row,
	    boolean hasFocus) {

	// The superclass sets text and colors first; the icon is chosen below.
	super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
		row, hasFocus);

	DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	
	Object o = node.getUserObject();
	StoryItem si = null;
	
	// A String user object leaves si null, so the node gets a gray icon.
	if (o instanceof String) {
	    setEnabled(false);
	} else {
	    si = (StoryItem) o;
	}
	
	// A leaf that cannot have children is a page. Anything else is treated as a section.
	if (leaf && !node.getAllowsChildren()) {
	    if (si != null && si.isEnabled()) {
		if (checker.isPathEnabled(node)) {
		    setIcon(pageIcon);
		}
		else {
		    setIcon(disabledPageIcon);
		}
	    } else {
		setIcon(disabledPageIcon);
	    }
	} else {
	    // section
	    if (si != null && si.isEnabled() && checker.isPathEnabled(node)) {
		setIcon(sectionIcon);
	    }
	    else {
		setIcon(disabledSectionIcon);
	    }
	}
	return this;
    }
    
    /**
     * Swing paints this icon whenever the label is disabled, so every disabled cell shows the gray
     * icon matching its page or section icon.
     */
    public final Icon getDisabledIcon() {
	Icon icon = getIcon();
	if (icon == pageIcon || icon == disabledPageIcon) {
	    return disabledPageIcon;
	}
	return disabledSectionIcon;
    }
}
