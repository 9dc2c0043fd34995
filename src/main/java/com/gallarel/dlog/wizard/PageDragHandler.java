/*
 * Hands the source and target indices of each move reported through ListDragHandler's movePage
 * hook straight to the owning panel's movePage.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.framework.ListDragHandler;

import javax.swing.JList;

final class PageDragHandler extends ListDragHandler {

	private PageOrderPanel owner;
	
	PageDragHandler(PageOrderPanel target, JList list) {
		super(list);
		owner = target;
	}

	@Override
	protected final void movePage(int sourceIndex, int targetIndex) {
		owner.movePage(sourceIndex, targetIndex);
	}
}
