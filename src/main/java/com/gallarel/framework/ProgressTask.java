/*
 * Task for a PreviewRefreshDialog: compute shows a wait cursor and returns the result of
 * runRebuild; done restores the cursor, clears the dialog's worker and hides the dialog.
 */
package com.gallarel.framework;

import com.gallarel.util.BackgroundTask2;

import java.awt.Cursor;

final class ProgressTask extends BackgroundTask2
{
	private PreviewRefreshDialog dialog;
	ProgressTask(PreviewRefreshDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public final Object compute()
	{
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		return dialog.runRebuild();
	}

	@Override
	public final void done()
	{
		dialog.setCursor(Cursor.getDefaultCursor());
		dialog.worker = null;
		dialog.setVisible(false);
	}
}
