/*
 * Reverses and replays the grouping or ungrouping of page objects inside a container. The
 * three-argument constructor records a grouping and the two-argument one an ungrouping.
 * isGroupEdit decides which helper undo and redo call, so undoing a grouping is the same operation
 * as redoing an ungrouping. restoreItems puts the recorded objects back into the container at
 * their saved positions and removes the group, and moveItemsIntoGroup does the reverse.
 */
package com.gallarel.undo;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.GroupObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.undo.AbstractUndoableEdit;

public final class GroupEdit extends AbstractUndoableEdit {

	private List items = new ArrayList();
	/**
	 * Container positions, parallel to items, at which restoreItems reinserts each object.
	 */
	private List indexes = new ArrayList();

	private StoryItem container;
	private GroupObject group;
	private String presentationName;
	private boolean isGroupEdit = false;

	/**
	 * Construct a group edit: items are removed from the container
	 * and placed into a new group object.
	 */
	public GroupEdit(StoryItem container, GroupObject group, Object[] objectsToGroup) {
		this.container = container;
		this.group = group;

		presentationName = Messages.getString("Item_Group");
		isGroupEdit = true;

		List objList = container.objects;
		for (int i = 0; i < objectsToGroup.length; i++) {
			// Positions are read while the objects are still in the container; an object not found
			// there records -1.
			int pos = objList.indexOf(objectsToGroup[i]);
			addItem((PageObject) objectsToGroup[i], pos);
		}
	}

	/**
	 * Construct an ungroup edit: items are removed from the group
	 * and placed back into the container.
	 */
	public GroupEdit(StoryItem container, GroupObject group) {
		this.container = container;
		this.group = group;

		presentationName = Messages.getString("Item_Ungroup");

		List children = group.children;
		int parentPos = container.objects.indexOf(group);
		for (int i = 0; i < children.size(); i++) {
			PageObject p = (PageObject) children.get(i);
			// Children get consecutive positions starting at the group's own slot; for example, a
			// group at index 4 with three children records 4, 5 and 6.
			int pos = parentPos + i;
			addItem(p, pos);
		}
	}

	private void addItem(PageObject item, int pos) {
		items.add(item);
		indexes.add(new Integer(pos));
	}

	public void undo() {
		if (isGroupEdit) {
			restoreItems();
		} else {
			moveItemsIntoGroup();
		}
	}

	public void redo() {
		if (isGroupEdit) {
			moveItemsIntoGroup();
		} else {
			restoreItems();
		}
	}

	private void restoreItems() {
		// restore the items
		group.initialize();
		for (int i = 0; i < items.size(); i++) {
			PageObject item = (PageObject) items.get(i);
			int pos = ((Integer) indexes.get(i)).intValue();
			// Inserting in list order keeps consecutive positions valid, since each insert shifts
			// only the entries after it.
			container.insertObject(item, pos);
			try {
				item.addToPanel(AppLauncher.mainWindow.getPrimaryView());
			} catch (Throwable t) {
				ErrorReporter.showException(t);
			}
			item.setAttached(true);
		}
		group.children.clear();
		// The group is located after the inserts because they may have moved it to a later index.
		int pos = container.objects.indexOf(group);
		container.removeObjectAt(pos);
		AppLauncher.mainWindow.getPrimaryView().refresh();
		AppLauncher.mainWindow.updateDisplay();
	}

	private void moveItemsIntoGroup() {
		// Starting one past the last slot lets the smallest position of any member still in the
		// container win, so members at 5 and 2 put the group at 2. If no member is found, the
		// group goes at the end.
		int index = container.objects.size();
		for (int i = 0; i < items.size(); i++) {
			PageObject p = (PageObject) items.get(i);
			int pos = container.objects.indexOf(p);
			if (pos >= 0) {
				index = Math.min(index, pos);
			}
			group.addObject(p);
		}
		container.insertObject(group, index);
		try {
			group.addToPanel((JPanel) AppLauncher.mainWindow.getPrimaryView());
		} catch (Throwable t) {
			ErrorReporter.showException(t);
		}
		group.setAttached(true);
		AppLauncher.mainWindow.getPrimaryView().refresh();
		AppLauncher.mainWindow.updateDisplay();
	}

	public boolean canUndo() { return true; }
	public boolean canRedo() { return canUndo(); }
	
	public String getPresentationName() {
		return presentationName;
	}
}
