package com.gallarel.framework.ui;

import java.util.Observable;

/**
 * Observable holding the last drag point; observers are notified whenever it
 * changes.
 */
public final class DragPoint extends Observable {
	/** The currently supplied dragPoint coordinate */
	int pointX = Integer.MIN_VALUE;

	/**
	 * Integer.MIN_VALUE in both coordinates means no point is set, and clear() restores that.
	 */
	int pointY = Integer.MIN_VALUE;

	/**
	 * Save a point and send notification to any observers.
	 * 
	 * @param subtractOffset
	 *          Not used.
	 */
	public final void setPoint(int x, int y, boolean subtractOffset) {
		pointX = x;
		pointY = y;

		// java.util.Observable ignores notifyObservers() unless setChanged() was called first.
		this.setChanged();
		this.notifyObservers();
	}

	public final void clear() {
		pointX = Integer.MIN_VALUE;
		pointY = Integer.MIN_VALUE;

		this.setChanged();
		this.notifyObservers();
	}
}
