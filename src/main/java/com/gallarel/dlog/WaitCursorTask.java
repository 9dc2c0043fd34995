/*
 * Renders the dialog's pages under a wait cursor as a background task, then restores the cursor,
 * detaches the process and hides the dialog.
 */
package com.gallarel.dlog;

import java.awt.Cursor;

import com.gallarel.util.BackgroundTask2;

final class WaitCursorTask extends BackgroundTask2 {
	private RenderHiResImageDialog owner;
	
	WaitCursorTask(RenderHiResImageDialog owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final Object compute() {
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// The result of renderPages becomes this task's result.
		return owner.renderPages();
	}

	@Override
	public final void done() {
		owner.setCursor(Cursor.getDefaultCursor());
		owner.attachProcess(null);
		owner.setVisible(false);
	}
}
