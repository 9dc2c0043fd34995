/*
 * A JTree node that shows a display name kept apart from the object it stores. Lookups compare
 * child names with no regard to case.
 */
package com.gallarel.framework.ui;

import java.io.File;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

final class FileTreeNode extends DefaultMutableTreeNode
{
	/**
	 * The text the tree shows. It is independent of the user object passed to super.
	 */
	private String name;
	/**
	 * Constructor
	 * 
	 * @param c the owning dialog
	 * @param userObject the name to be displayed in the JTree
	 * @param node the object stored in this node
	 */
	public FileTreeNode(BackgroundGalleryDialog c, String userObject, Object node)
	{
		super(node);
	    this.name = userObject;
	}
	
	public final String toString()
	{
	    return this.name;
	}
	
	public final FileTreeNode findChildByName(String name)
	{
	    FileTreeNode node = null;
	    // DefaultMutableTreeNode leaves children null until a child is first added, so this count
	    // check keeps the loop off a null list.
	    if (this.getChildCount() > 0)
	    {
		    for (Iterator iter = this.children.iterator(); iter.hasNext();)
			{
			    // Every child must be a FileTreeNode, or this cast throws.
			    FileTreeNode child = (FileTreeNode) iter.next();
			    String childName = child.toString();
				// Matching ignores case, so "Photos" matches "photos"; the first match wins, and
				// null means no child matched.
				if (childName.compareToIgnoreCase(name) == 0)
					{
						node = child;
						break;
					}   
			}
	    }
	    
	    return node;
	}
	
	public final boolean hasChildNamed(File f)
	{
	    boolean found = false;
	    if (this.getChildCount() > 0)
	    {
		    for (Iterator iter = this.children.iterator(); iter.hasNext();)
		    {
		        FileTreeNode child = (FileTreeNode) iter.next();
		        String childName = child.toString();
		    	// Only the last path part is compared; a File for "a/b/Photos" matches a child
		    	// named "photos".
		    	if (childName.compareToIgnoreCase(f.getName()) == 0)
				{
					found = true;
					break;
				}   
		    }
	    }
	    
	    return found;
	}
}
