/*
 * Turns clicks on the owner panel's up and down arrow labels into previous and next page moves of
 * its cover preview, skipping next once the current index reaches the last page entry.
 */
package com.gallarel.dlog.wizard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ArrowClickHandler extends MouseAdapter
{
	private PageOrderPanel owner;
	
	ArrowClickHandler(PageOrderPanel target) {
		owner = target;
	}

	@Override
	final public void mouseClicked(MouseEvent event) {
		if (event.getSource() == owner.upArrowLabel) {
			if (owner.coverPreview.currentIndex() >= 0) {
				owner.coverPreview.previousPage();
			}
		}
		else if (event.getSource() == owner.downArrowLabel) {
			if (owner.coverPreview.currentIndex() < owner.pageEntries.size()-1) {
				owner.coverPreview.nextPage();
			}
		}
	}
}
