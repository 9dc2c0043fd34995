/*
 * Reverses and replays a rotation of one page object by swapping the stored angle with the
 * object's current "rotation" value, so redo simply calls undo again.
 */
package com.gallarel.undo;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.PageObject;
import com.gallarel.util.Messages;

import javax.swing.undo.AbstractUndoableEdit;

public final class RotateEdit extends AbstractUndoableEdit {

	private PageObject target;
	private int angle;
	private String presentationName;

	public RotateEdit(PageObject target, int angle) {
		this.target = target;
		this.angle = angle;
		presentationName = Messages.getString("Rotate");
	}

	public void undo() {
		// For example, with 0 stored and the object at 90, undo applies 0 and stores 90, and redo
		// then applies 90 and stores 0.
		int temp = target.getInt("rotation");
		target.applyRotation(angle);
		angle = temp;
		AppLauncher.mainWindow.getPrimaryView().refresh();
		AppLauncher.mainWindow.updateDisplay();
	}

	public void redo() {
		undo(); //just reverse again instead of setting previous state
	}

	public boolean canUndo() { return true; }
	public boolean canRedo() { return canUndo(); }
	
	public String getPresentationName() { return presentationName; }
}
