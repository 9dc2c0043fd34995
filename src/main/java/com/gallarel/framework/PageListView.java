package com.gallarel.framework;

import com.gallarel.model.Page;
import com.gallarel.model.StoryItem;

import javax.swing.JList;
import javax.swing.event.ListSelectionListener;

/**
 * The strip of page thumbnails of the selected section; AppWindow.getPageStrip returns it.
 * Its list holds one cell per page, in the order of the section's pages.
 */
public interface PageListView {

	/** The list of thumbnails. */
	JList getList();

	/** The listener that shows the selected page; detach it while changing the selection. */
	ListSelectionListener getSelectionListener();

	/** The section whose pages are shown; null when none is. */
	StoryItem getSection();

	/** Shows the pages of the given section; null empties the strip. */
	void setSection(StoryItem section);

	/** Reloads every thumbnail of the section, under a progress dialog. */
	void rebuild();

	/** Redraws the thumbnails of the pages flagged as changed. */
	void refresh();

	/** Redraws the preview image of every modified page of the project before it is used. */
	void commitEdits();

	/** Adds a cell for a page already inserted in the section at the given index. */
	void insertPage(Page page, int index);

	/** Adds a cell for a page already appended to the section. */
	void addPage(Page page);

	/** Removes the cell at the given index. */
	void deletePage(int index);

	/** An empty page to show while no page of the project is. */
	StoryItem getEmptyItem();

	/** Unselects all pages. */
	void clearSelection();
}
