/*
 * Adapts ListDragHandler to the page-order wizard, forwarding each move between two list indices
 * to PageOrderPanel2.movePage.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.framework.ListDragHandler;

import javax.swing.JList;

final class PageMoveHandler extends ListDragHandler {
	private PageOrderPanel2 wizard;

	PageMoveHandler(PageOrderPanel2 parMw,
			JList parImgList) {
		super(parImgList);
		wizard = parMw;
	}

	@Override
	protected final void movePage(int i, int j) {
		wizard.movePage(i, j);
	}
}
