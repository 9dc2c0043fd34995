/*
 * Moves one object back to a stored index in its container's list and keeps the index it left.
 * Redo calls undo again, so each call toggles between the two positions.
 */
package com.gallarel.undo;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.StoryItem;
import com.gallarel.util.Messages;

import javax.swing.undo.AbstractUndoableEdit;

public final class ReorderEdit extends AbstractUndoableEdit {

	private Object item;
	private int index;
	private StoryItem container;
	private String presentationName;
	
	public ReorderEdit(StoryItem container, Object item, int index) {
		this.container = container;
		this.index = index;
		this.item = item;
		presentationName = Messages.getString("Reorder");
	}

	public void undo() {
		// For example, an object now at 3 with stored index 0 is removed and inserted at 0, and 3
		// is stored for the next call; the stored index applies to the list without the object.
		int newIndex = container.objects.indexOf(item);
		container.objects.remove(item);
		container.objects.add(index, item);
		index = newIndex;
		AppLauncher.mainWindow.getPrimaryView().refresh();
		AppLauncher.mainWindow.updateDisplay();
	}
	
	public void redo() {
		undo();
	}
	
	public boolean canUndo() { return true; }
	public boolean canRedo() { return canUndo(); }
	
	public String getPresentationName() { return presentationName; }
}
