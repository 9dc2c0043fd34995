/*
 * Tree node that stands for a category folder, is shown by the folder's name, and keeps the themes
 * added to it. getThemes returns the node's own list, so changes made to that list affect the
 * node.
 */
package com.gallarel.dlog.photos;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

final class ThemeTreeNode extends DefaultMutableTreeNode {
	private List themes = new ArrayList();
	public ThemeTreeNode(ThemeBrowserPanel pane, File folder) {
		super(folder);
	}

	/** The folder a node stands for. */
	static File getFolder(ThemeTreeNode node) {
		return (File) node.getUserObject();
	}

	public final String toString() {
		return ((File) getUserObject()).getName();
	}
	
	public final void addTheme(ThemeEntry theme) {
		themes.add(theme);
	}

	public final List getThemes() {
		return themes;
	}
}
