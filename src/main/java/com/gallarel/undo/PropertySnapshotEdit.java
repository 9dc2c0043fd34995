package com.gallarel.undo;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.PageObject;
import com.gallarel.util.ErrorReporter;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Snapshot-based undo for a complete property replacement. Captures all
 * properties before a clear-and-repopulate operation, then restores via
 * swap on undo.
 */
public final class PropertySnapshotEdit extends AbstractUndoableEdit {

	private PageObject target;
	private Map savedProperties;
	private String presentationName;

	/**
	 * Must be constructed before the properties change: it copies every current property, and the
	 * first undo restores exactly that set.
	 */
	public PropertySnapshotEdit(PageObject target) {
		this.target = target;
		// Capture current state before any modification
		savedProperties = new Hashtable();
		Iterator iter = target.getPropertyNames().iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			String value = target.getProperty(name);
			savedProperties.put(name, value);
		}
		presentationName = "Modify";
	}

	@Override
	public void undo() {
		// Capture current properties (which are the modified state)
		Map currentState = new Hashtable();
		Iterator iter = target.getPropertyNames().iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			currentState.put(name, target.getProperty(name));
		}
		// Restore the saved properties
		target.clearProperties();
		target.initialize();
		iter = savedProperties.keySet().iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			String value = (String) savedProperties.get(name);
			target.setProperty(name, value);
		}
		// Swap so redo can restore the modified state
		savedProperties.clear();
		iter = currentState.keySet().iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			savedProperties.put(name, currentState.get(name));
		}
		try {
			// A failure to re-add the object to the canvas is only reported, so the property swap
			// stays in place and the undo state still updates.
			target.addToPanel(AppLauncher.mainWindow.getPrimaryView());
		} catch (Throwable e1) {
			ErrorReporter.showException(e1);
		}
		AppLauncher.mainWindow.getPrimaryView().refresh();
		AppLauncher.mainWindow.updateDisplay();
	}

	@Override
	public void redo() {
		// Undo leaves the modified state in savedProperties, so calling it again reapplies that
		// state; undo and redo must alternate.
		undo(); // symmetric swap
	}

	@Override
	public boolean canUndo() { return true; }

	@Override
	public boolean canRedo() { return canUndo(); }

	@Override
	public String getPresentationName() { return presentationName; }
}
