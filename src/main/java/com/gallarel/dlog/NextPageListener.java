/*
 * Moves the dialog to the page after the current one among its parent's children, shows the
 * loader, repaints and keeps the page combo in step.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.model.Page;
import com.gallarel.model.StoryItem;

final class NextPageListener implements ActionListener {
	private HighResImageDialog owner;
	
	NextPageListener(HighResImageDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		StoryItem container = owner.page.getParent();
		// Example: the current page at index 2 of 5 gives cnt 3, which is below 5, so the page at
		// index 3 is shown.
		int cnt = container.children.indexOf(owner.page) + 1;
		if(cnt < container.children.size()) {
			Page p = (Page)container.children.get(cnt);
			
			if(p != null) {
				owner.page = p;
				RenderHiResImageDialog.showCentered(owner.loader);
				owner.repaint();
				// The flag is raised only while the combo selection is set, marking that change as
				// programmatic.
				owner.suppressPageEvents = true;
				owner.pageCombo.setSelectedIndex(cnt);
				owner.suppressPageEvents = false;				
			}
		}
	}
}
