/*
 * Records one or more named property values of a single page object and swaps them with the
 * object's current values on undo and redo. The constructors store the first name and value, and
 * the add methods append more. The type of each stored value decides which getter and setter undo
 * uses. Redo sets redoing and calls undo, so one loop serves both directions, and the finally
 * block clears the flag even if a setter throws. After the swap the target is deselected unless
 * keepSelectionOnUndo was called, and the views are refreshed.
 */
package com.gallarel.undo;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.PageObject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * This class records the property changes of an object.
 */

public final class PropertyChangeEdit extends AbstractUndoableEdit {

	private PageObject target;
	private String presentationName;
	private List names = new ArrayList();
	/**
	 * Parallel to names. Each entry holds the value to apply next and is replaced by the value it
	 * overwrote after every swap.
	 */
	private List values = new ArrayList();
	private boolean deselectOnUndo = true;
	private boolean redoing = false;
	
	public PropertyChangeEdit(PageObject target,
			                  String presentationName,
			                  String propertyName,
			                  boolean propertyValue) {
		this.target = target;
		names.add(new String(propertyName));
		values.add(new Boolean(propertyValue));
		this.presentationName = presentationName;
	}
	
	public PropertyChangeEdit(PageObject target,
			                  String presentationName,
			                  String propertyName,
			                  int value) {
		this.target = target;
		names.add(new String(propertyName));
		values.add(new Integer(value));
		this.presentationName = presentationName;
	}
	
	public PropertyChangeEdit(PageObject target,
			                  String presentationName,
			                  String propertyName,
			                  String value) {
		this.target = target;
		names.add(new String(propertyName));
		// A null value is kept as null, which undo treats as removing the property.
		if (value == null) {
			values.add(value);
		} else {
			values.add(new String(value));
		}
		this.presentationName = presentationName;
	}
	
	public void addBoolean(String propertyName, boolean propertyValue) {
		names.add(new String(propertyName));
		values.add(new Boolean(propertyValue));
	}
	
	public void addInt(String propertyName, int value) {
		names.add(new String(propertyName));
		values.add(new Integer(value));
	}
	
	public void addDouble(String propertyName, double value) {
		names.add(new String(propertyName));
		values.add(new Double(value));
	}
	
	public void addString(String propertyName, String value) {
		names.add(new String(propertyName));
		if (value == null) {
			values.add(value);
		} else {
			values.add(new String(value));
		}
	}
	
	/**
	 * After any call, undo and redo leave the target's selection as it is.
	 */
	public void keepSelectionOnUndo(boolean b) {
		deselectOnUndo = false;
	}
	
	public void undo() {
		// Undo applies from last to first, so when a name appears twice, the earliest recorded value is
		// the one left after undo. Redo applies from first to last, so the latest value is left.
		for (int k = 0; k < names.size(); k++) {
			int i = redoing ? k : names.size()-1-k;
			Object temp = values.get(i);
			String propName = (String)names.get(i);
			// The current value is saved as a string before removal, so the next swap restores it
			// through the String branch, or removes it again if it was unset.
			if (temp == null) {
				String current = target.getProperty(propName);
				values.set(i, current);
				target.removeProperty(propName);
			} else if (temp instanceof Boolean) {
				boolean current = target.getBoolean(propName);
				values.set(i, new Boolean(current));
				boolean value = ((Boolean)temp).booleanValue();
				target.setBoolean(propName, value);
			} else if (temp instanceof Integer) {
				// If the property was unset, null is kept so the next swap removes it instead of
				// writing a number.
				if (target.getProperty(propName) == null) {
					values.set(i, null);
				} else {
					int current = target.getInt(propName);
					values.set(i, new Integer(current));
				}
				int value = ((Integer)temp).intValue();
				target.setInt(propName, value);
			} else if (temp instanceof String) {
				String current = target.getProperty(propName);
				values.set(i, current);
				String value = (String)temp;
				target.setProperty(propName, value);
			} else if (temp instanceof Double) {
				double current = target.getDouble(propName);
				values.set(i, new Double(current));
				double value = ((Double)temp).doubleValue();
				target.setDouble(propName, value);
			}
		}
		if (deselectOnUndo) {
			target.setSelected(false);
		}
		AppLauncher.mainWindow.getPrimaryView().refresh();
		AppLauncher.mainWindow.updateDisplay();
	}

	public void redo() {
		redoing = true;
		try {
			undo();
		} finally {
			redoing = false;
		}
	}

	public boolean canUndo() { return true; }
	public boolean canRedo() { return canUndo(); }
	
	public String getPresentationName() { return presentationName; }
}
