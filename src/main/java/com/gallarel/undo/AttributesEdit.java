/*
 * Undoes and redoes whole-property changes on one or more page objects, using a full copy of each
 * object's properties taken when it was added. Each undo swaps that copy with the object's current
 * properties, so the same method also serves as redo and successive calls toggle between the two
 * states. items and propertySnapshots are parallel lists: entry i of one belongs to entry i of the
 * other.
 */
package com.gallarel.undo;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.PageObject;
import com.gallarel.util.ErrorReporter;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * This is the class that keeps track of modifications to the properties of an object.
 */

public final class AttributesEdit extends AbstractUndoableEdit {

	private List items = new ArrayList();
	private List propertySnapshots = new ArrayList();
	private String presentationName;

	public AttributesEdit(String presentationName) {
		this.presentationName = presentationName;
	}

	public AttributesEdit(PageObject firstItem, String presentationName) {
		addItem(firstItem);
		this.presentationName = presentationName;
	}

	/**
	 * Call this before the object is changed, because the snapshot is copied from the object's
	 * properties at the moment of the call.
	 */
	public void addItem(PageObject another) {
		items.add(another);
		// Snapshot the item's properties before modification
		Map snapshot = new Hashtable();
		propertySnapshots.add(snapshot);
		Iterator iter = another.getPropertyNames().iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			snapshot.put(name, another.getProperty(name));
		}
	}

	public void undo() {
		// The wait cursor stays up for the whole loop, and the default cursor is restored only
		// after the display is updated.
		AppLauncher.mainWindow.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		for (int i = items.size()-1; i >= 0 ; i--) {
			PageObject item = (PageObject)items.get(i);
			Map oldProperties = (Map)propertySnapshots.get(i);
			// Capture current state for redo
			Map currentProperties = new Hashtable();
			Iterator iter = item.getPropertyNames().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				currentProperties.put(name, item.getProperty(name));
			}
			// Restore the old properties
			item.clearProperties();
			// Clearing before restoring matters: the loop below writes only the saved names, so
			// properties added by the change would otherwise survive.
			item.initialize();
			iter = oldProperties.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				item.setProperty(name, (String) oldProperties.get(name));
			}
			// Swap: old snapshot becomes the redo state
			oldProperties.clear();
			iter = currentProperties.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				oldProperties.put(name, (String) currentProperties.get(name));
			}
			// Re-adding the object to the primary view shows the restored properties; a failure is
			// reported and the loop goes on with the remaining objects.
			try {
				item.addToPanel(AppLauncher.mainWindow.getPrimaryView());
			} catch (Throwable t) {
				ErrorReporter.showException(t);
			}
		}
		AppLauncher.mainWindow.getPrimaryView().refresh();
		AppLauncher.mainWindow.updateDisplay();
		AppLauncher.mainWindow.getFrame().setCursor(Cursor.getDefaultCursor());
	}

	public void redo() {
		// Because undo swaps states, calling it again reverts to the changed properties.
		undo();
	}

	public boolean canUndo() { return true; }
	public boolean canRedo() { return canUndo(); }
	
	public String getPresentationName() { return presentationName; }
}
