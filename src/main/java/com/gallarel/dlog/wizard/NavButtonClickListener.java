/*
 * Moves the wizard's page view forward or back when the right or left arrow is clicked.
 */
package com.gallarel.dlog.wizard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class NavButtonClickListener extends MouseAdapter {
	private PageOrderPanel2 wizard;
	
	NavButtonClickListener(PageOrderPanel2 wizard) {
		this.wizard = wizard;
	}

	@Override
	public final void mouseClicked(MouseEvent event) {
		if (event.getSource() == wizard.rightArrow) {
			// Moves forward only while a later slot exists: with 5 slots, index 4 stops here.
			if (wizard.pageView.currentIndex() < wizard.pageSlots.size() - 1) {
				wizard.pageView.nextPage();
			}
		} else if (event.getSource() == wizard.leftArrow) {
			if (wizard.pageView.currentIndex() >= 0) {
				wizard.pageView.previousPage();
			}
		}
	}
}
