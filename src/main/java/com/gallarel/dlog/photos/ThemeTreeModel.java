package com.gallarel.dlog.photos;

import com.gallarel.util.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

final class ThemeTreeModel extends DefaultTreeModel
{
	private File themesDir = new File(Messages.getString("ComponentsDir") + File.separator + Messages.getString("ThemesDir"));
	private ThemeTreeNode rootNode;
	private ThemeBrowserPanel wizard;

	/**
	 * Construct a ThemeTreeModel.  This holds the themes file/folder structure for the tree view in the mix browser.
	 * 
	 * @param wizard
	 *            wizard containing the theme browser panel.
	 */
	public ThemeTreeModel(ThemeBrowserPanel wizard)
	{
		// DefaultTreeModel needs a root at construction, but the root node needs the wizard, so
		// null is passed here and the real root is set once it can be built.
		super(null);
		this.wizard = wizard;
		rootNode = new ThemeTreeNode(wizard, themesDir);
		setRoot(rootNode);
	}

	/**
	 * Determine all themes present as descendants of the given node, and return them as a sorted list.
	 * 
	 * @param tnode
	 *            tree node to gather the themes from; null gives an empty list.
	 * @return ArrayList of ThemeEntry objects.
	 */
	public final List collectThemes(ThemeTreeNode tnode)
	{
		ArrayList themeEntries = new ArrayList();
		if (tnode != null)
		{
			collectInto(themeEntries, tnode);
			// Sorting happens once, after the whole subtree is gathered, so the order is global
			// rather than per folder. ThemeEntry must be Comparable for this.
			Collections.sort(themeEntries);
		}
		return themeEntries;
	}

	/**
	 * Add all theme entries at the given node (and its child nodes) to the given list, filtered by the search filter.
	 * 
	 * @param themeEntries
	 *            list of ThemeEntry objects to add to.
	 * @param tnode
	 *            tree node to gather the themes from.
	 */
	private void collectInto(List themeEntries, ThemeTreeNode tnode)
	{
		// A null or empty search text takes every theme unchanged. Only the theme name is
		// lower-cased, so the search text matches only if it is already lower case.
		if (wizard.searchText != null && wizard.searchText.length() != 0)
		{
			List themes = tnode.getThemes();
			Iterator it = themes.iterator();
			while (it.hasNext())
			{
				ThemeEntry theme = (ThemeEntry) it.next();
				// filter theme against its path below the themes folder
				String t = theme.file.getAbsolutePath();
				// Keeps the path after the first occurrence of the ThemesDir string; the +1 skips
				// the separator. If ThemesDir were "Themes", ".../Themes/Travel/Beach" gives
				// "Travel/Beach".
				String name = t.substring(t.indexOf(Messages.getString("ThemesDir")) + Messages.getString("ThemesDir").length() + 1);
				String lcName = name.toLowerCase();
				if (lcName.contains(wizard.searchText))
					themeEntries.add(theme);
			}
		}
		else
			themeEntries.addAll(tnode.getThemes());

		// Children are always searched, even when this node itself had no matches.
		Iterator it = childrenOf(tnode).iterator();
		while (it.hasNext())
		{
			ThemeTreeNode child = (ThemeTreeNode) it.next();
			collectInto(themeEntries, child);
		}
	}

	/**
	 * Create a node for the given folder and add it to the given parent node if the folder lies directly in the parent's folder, otherwise to the
	 * child of the parent whose folder contains it.
	 * 
	 * @param file
	 *            directory containing the theme.
	 * @param parent
	 *            node to add to, or null to use the root.
	 * @return node created, or null if no matching parent node was found.
	 */
	public final ThemeTreeNode addNode(File file, ThemeTreeNode parent)
	{
		ThemeTreeNode folderNode = null;
		if (parent == null)
			parent = rootNode;
		
		// Only the parent and its direct children are checked. A folder two or more levels below
		// the parent gets no node, and null is returned.
		if (!file.getParentFile().equals(ThemeTreeNode.getFolder(parent)))
		{
			List children = childrenOf(parent);
			Iterator it = children.iterator();
			while (it.hasNext())
			{
				ThemeTreeNode tnode = (ThemeTreeNode) it.next();
				if (file.getParentFile().equals(ThemeTreeNode.getFolder(tnode)))
				{
					folderNode = new ThemeTreeNode(wizard, file);
					tnode.add(folderNode);
					return folderNode;
				}
			}
		}
		else
		{
			// the folder lies directly in the parent's folder, just put it on the parent
			folderNode = new ThemeTreeNode(wizard, file);
			parent.add(folderNode);
		}
		return folderNode;
	}

	/**
	 * Create a List containing all children of the given node.
	 * 
	 * @param tnode
	 *            node to pull the children from.
	 * @return List of ThemeTreeNode objects.
	 */
	private static List childrenOf(ThemeTreeNode tnode)
	{
		ArrayList children = new ArrayList();
		Enumeration e = tnode.children();
		while (e.hasMoreElements())
			children.add((ThemeTreeNode) e.nextElement());
		return children;
	}

	/**
	 * Add the given theme to the tree model.
	 * 
	 * @param theme
	 *            theme to add.
	 */
	public final void addTheme(ThemeEntry theme)
	{
		// A theme whose parent folder has no node anywhere in the tree is dropped without notice.
		ThemeTreeNode tnode = findNode(theme.file, rootNode);
		if (tnode != null)
			tnode.addTheme(theme);
	}

	/**
	 * Find the node whose folder contains the given theme.
	 * 
	 * @param themeFile
	 *            directory containing the theme.
	 * @param tnode
	 *            tree node to search below.
	 * @return node found, or null if none matches.
	 */
	private ThemeTreeNode findNode(File themeFile, ThemeTreeNode tnode)
	{
		ThemeTreeNode foundNode = null;
		List children = childrenOf(tnode);
		Iterator it = children.iterator();

		while (it.hasNext())
		{
			ThemeTreeNode child = (ThemeTreeNode) it.next();
			// All direct children are checked before any recursion. On equal folders, the
			// shallowest match wins, then the first in child order.
			if (ThemeTreeNode.getFolder(child).equals(themeFile.getParentFile()))
				return child;
		}
		it = children.iterator();
		while (it.hasNext() && foundNode == null)
		{
			ThemeTreeNode child = (ThemeTreeNode) it.next();
			foundNode = findNode(themeFile, child);
		}
		return foundNode;
	}

	public final ThemeTreeNode addDownloadsNode()
	{
		// This is a relative file, not under themesDir, so the node always sits directly on the
		// root.
		ThemeTreeNode node = new ThemeTreeNode(wizard, new File("My Downloads"));
		rootNode.add(node);
		return node;
	}
}
