/*
 * Reverses and replays the moving of one or more page objects by storing each object's earlier
 * bounds. Undo applies the stored rectangle and keeps the object's current bounds in its place, so
 * redo simply calls undo again and each call toggles between the two positions.
 */
package com.gallarel.undo;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.PageObject;
import com.gallarel.util.Messages;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * This is the class that keeps track of the repositioning of objects on the page
 */

public final class MoveEdit extends AbstractUndoableEdit {

	private List items = new ArrayList();
	private List bounds = new ArrayList();
	private String presentationName;

	public MoveEdit(PageObject firstItem, Rectangle previousBounds) {
		addItem(firstItem, previousBounds);
		presentationName = Messages.getString("Move");
	}

	public void addItem(PageObject another, Rectangle previousBounds) {
		items.add(another);
		// The rectangle is copied, so later changes to the caller's object do not alter the stored
		// bounds.
		bounds.add(new Rectangle(previousBounds));
	}

	public void undo() {
		for (int i = items.size()-1; i >= 0 ; i--) {
			PageObject item = (PageObject)items.get(i);
			Rectangle newBounds = item.getBounds2();
			item.applyBounds((Rectangle)bounds.get(i));
			// Stores the bounds just replaced. For example, after a move from (10,10) to (50,20),
			// undo applies (10,10) and stores (50,20) for redo.
			bounds.set(i, newBounds);
		}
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
