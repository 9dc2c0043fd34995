/*
 * Reverses and replays the removal of page objects from a container, storing each object with the
 * index it had. Undo reinserts the objects from last recorded to first and puts them back on the
 * primary view. Redo removes them again by looking up their current positions. Both directions
 * refresh the view and the main window.
 */
package com.gallarel.undo;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.PageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

public final class RemoveEdit extends AbstractUndoableEdit {

	private List items = new ArrayList();
	/**
	 * Indexes parallel to items, each taken when its object was removed.
	 */
	private List indexes = new ArrayList();
	
	private StoryItem container;
	private String presentationName;
	
	public RemoveEdit(StoryItem container, PageObject firstItem, int index) {
		this.container = container;
		addItem(firstItem, index);
		presentationName = Messages.getString("Remove");
	}
	
	public void addItem(PageObject another, int index) {
		items.add(another);
		indexes.add(new Integer(index));
	}
	
	public void undo() {
		// Going backwards puts the last-removed object back first, so each earlier index is
		// applied to the list as it stood at that removal.
		for (int i = items.size()-1; i >= 0 ; i--) {
			PageObject item = (PageObject)items.get(i);
			int index = ((Integer)indexes.get(i)).intValue();
			container.insertObject(item, index);
			try {
				item.addToPanel(AppLauncher.mainWindow.getPrimaryView());
			} catch (Throwable t) {
				ErrorReporter.showException(t);
			}
		}
		AppLauncher.mainWindow.getPrimaryView().refresh();
		AppLauncher.mainWindow.updateDisplay();
	}

	public void redo() {
		for (int i = items.size()-1; i >= 0 ; i--) {
			PageObject item = (PageObject)items.get(i);
			// The position is looked up afresh because the list may have changed since the undo.
			int position = container.objects.indexOf(item);
			container.removeObjectAt(position);
			item.initialize();
		}
		AppLauncher.mainWindow.getPrimaryView().refresh();
		AppLauncher.mainWindow.updateDisplay();
	}
	
	public boolean canUndo() { return true; }
	public boolean canRedo() { return canUndo(); }
	
	public String getPresentationName() { return presentationName; }
}
