/*
 * Records page objects added to one container so the addition can be reversed and replayed as one
 * step. Undo walks the list from last to first, finding each object in container.objects and
 * removing it. Redo appends the objects again in their recorded order and puts them back on the
 * primary view. Both directions end by refreshing the view and the main window.
 */
package com.gallarel.undo;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.PageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

public final class AddEdit extends AbstractUndoableEdit {

	/**
	 * Objects in the order they were added, which undo walks backwards so the newest is removed
	 * first.
	 */
	private ArrayList items = new ArrayList();
	private StoryItem container;
	private String presentationName;

	public AddEdit(StoryItem container, PageObject firstItem) {
		this.container = container;
		addItem(firstItem);
		presentationName = Messages.getString("Add");
	}

	public void addItem(PageObject another) {
		items.add(another);
	}

	public void undo() {
		for (int i = items.size()-1; i >= 0 ; i--) {
			PageObject item = (PageObject)items.get(i);
			// The position is looked up at undo time because other edits may have shifted the
			// object since it was added.
			int position = container.objects.indexOf(item);
			item.initialize();
			container.removeObjectAt(position);
		}
		AppLauncher.mainWindow.getPrimaryView().refresh();
		AppLauncher.mainWindow.updateDisplay();
	}

	public void redo() {
		for (int i = 0; i < items.size(); i++) {
			PageObject item = (PageObject)items.get(i);
			// Redo appends rather than inserting at a saved index, so each object ends up at the
			// end of container.objects.
			container.addObject(item);
			try {
				item.addToPanel(AppLauncher.mainWindow.getPrimaryView());
			} catch (Throwable t) {
				ErrorReporter.showException(t);
			}
		}
		AppLauncher.mainWindow.getPrimaryView().refresh();
		AppLauncher.mainWindow.updateDisplay();
	}

	public boolean canUndo() { return true; }
	public boolean canRedo() { return canUndo(); }
	
	public String getPresentationName() { return presentationName; }
}
