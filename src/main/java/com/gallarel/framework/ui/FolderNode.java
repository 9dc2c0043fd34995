/*
 * Swing tree node that shows a fixed display name and finds its direct children by comparing their
 * names without regard to case. Lookups scan the children in order and stop at the first match.
 */
package com.gallarel.framework.ui;

import java.io.File;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>
 ***<br>
 * Tree node with a display name and child lookup by name
 ***<br>
 * </p>
 */
final class FolderNode extends DefaultMutableTreeNode {
private String name;

public FolderNode( EmbellishmentGalleryDialog dialog, String name, Object userObject) {
	super( userObject );
	this.name = name;
}

@Override
public final String toString() {
	return this.name;
}

/**
 * Returns the first child whose name matches ignoring case, or null when none matches or there are
 * no children; every child must be a FolderNode or the cast throws.
 */
public final FolderNode findChild( String searchName) {
	FolderNode result = null;
	if (getChildCount() > 0) {
		Iterator it = children.iterator();

		while (it.hasNext()) {
			FolderNode child = (FolderNode) it.next();
			String theirName = child.toString();

			if (theirName.compareToIgnoreCase(searchName) == 0) {
				result = child;
				break;
			}
		}
	}

	return result;
}

public final boolean hasChild(File file) {
	boolean result = false;
	if (getChildCount() > 0) {
		Iterator it = children.iterator();

		while (it.hasNext()) {
			FolderNode child = (FolderNode) it.next();
			String theirName = child.toString();
			// Only the last path segment counts, so a file at Albums/Photos matches a child named
			// "photos".
			if (theirName.compareToIgnoreCase(file.getName()) == 0) {
				result = true;
				break;
			}
		}
	}
	return result;
}

}
