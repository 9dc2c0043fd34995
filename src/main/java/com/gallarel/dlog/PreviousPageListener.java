/*
 * Moves the dialog to the page before the current one among its parent's children, shows the
 * loader, repaints and syncs the page combo.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.model.Page;
import com.gallarel.model.StoryItem;

final class PreviousPageListener implements ActionListener {
	private HighResImageDialog owner;
	
	PreviousPageListener(HighResImageDialog owner) {
		super();
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		StoryItem container = owner.page.getParent();
		int cnt = container.children.indexOf(owner.page);
		// On the first page, cnt is 0 and nothing happens; otherwise, for example, index 3 becomes
		// 2 for both the shown page and the combo.
		if(cnt > 0) {
			Page p = (Page)container.children.get(--cnt);
			
			if(p != null) {
				owner.page = p;
				RenderHiResImageDialog.showCentered(owner.loader);
				owner.repaint();
				owner.suppressPageEvents = true;
				owner.pageCombo.setSelectedIndex(cnt);
				owner.suppressPageEvents = false;				
			}
		}
	}
}
