package com.gallarel.framework.ui;

import javax.swing.DefaultListModel;
import javax.swing.JList;

final class BoundsSafeListModel extends DefaultListModel {
	
	/**
	 * The list argument is ignored.
	 */
	BoundsSafeListModel(JList list) {}
	
	@Override
	public final Object getElementAt(int index) {
		// An index at or past the size gives null instead of throwing. A negative index still
		// reaches the superclass.
		if ( index >= getSize() ) { return null; }
		return super.getElementAt(index);
	}
	
	/**
	 * This method forces JList to ask for the value at a given index,
	 * and to display it. This design is a special case that can be used
	 * for lists that display icons that changed while remaining the same.  
	 * @param index Position of element to be redisplayed.
	 */
	public final void refreshElement(int index) {
		fireContentsChanged(this, index, index);
	}
}
