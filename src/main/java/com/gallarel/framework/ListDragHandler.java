package com.gallarel.framework;

import java.awt.Point;

import javax.swing.JList;

/**
 * Moves a list cell by dragging it: a half-transparent copy of the cell follows the pointer along
 * the list, and on the drop the subclass moves the item from the dragged index to the one under
 * the pointer.
 */
public abstract class ListDragHandler {

	/** The list whose cells are dragged. */
	public final JList list;

	/** True when the cells are stacked top to bottom, false for a horizontal strip. */
	public boolean vertical;

	/** When false, drags are ignored. */
	public boolean dragEnabled = true;

	private int dragIndex = -1;
	private int dropIndex = -1;
	private CellDragPreview preview;

	public ListDragHandler(JList list) {
		this.list = list;
		vertical = list.getLayoutOrientation() == JList.VERTICAL;
	}

	/**
	 * Moves the item at sourceIndex so that it ends at targetIndex.
	 */
	protected abstract void movePage(int sourceIndex, int targetIndex);

	/**
	 * Starts dragging the cell under the given point; a point outside every cell starts nothing.
	 */
	public void startDrag(Point p) {
		if (!dragEnabled || preview != null) {
			return;
		}
		dragIndex = list.locationToIndex(p);
		if (dragIndex < 0) {
			return;
		}
		dropIndex = dragIndex;
		preview = new CellDragPreview(this, dragIndex, p);
	}

	/**
	 * Moves the dragged copy to the point and makes the cell under it the drop target.
	 */
	public void dragTo(Point p) {
		if (preview == null) {
			return;
		}
		preview.setDragPoint(p);
		setDropIndex(list.locationToIndex(p));
	}

	/**
	 * Sets the cell the item will be dropped on; -1 clears it, so a drop then moves nothing.
	 */
	public void setDropIndex(int index) {
		dropIndex = index;
	}

	/**
	 * Ends the drag at the point and moves the dragged item to the drop target.
	 */
	public void drop(Point p) {
		if (preview == null) {
			return;
		}
		preview.detach();
		preview = null;
		int from = dragIndex;
		int to = dropIndex;
		dragIndex = -1;
		dropIndex = -1;
		if (from >= 0 && to >= 0 && from != to) {
			movePage(from, to);
		}
	}
}
