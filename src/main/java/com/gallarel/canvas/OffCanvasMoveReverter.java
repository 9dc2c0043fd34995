package com.gallarel.canvas;

import com.gallarel.framework.AppLauncher;
import com.gallarel.undo.MoveEdit;

import java.awt.Rectangle;

/**
 * The selection bounds are read after undo, so the label shows the restored position.
 */
final class OffCanvasMoveReverter implements Runnable {

	private PageCanvas view;
	private MoveEdit command;

	OffCanvasMoveReverter(PageCanvas view, MoveEdit command)
	{
		this.view = view;
		this.command = command;
	}
	
	public final void run ()
	{
		// Undo the move, then show the selection's position in the status label
		this.command.undo();
		Rectangle bounds = this.view.getSelectionBounds();
		AppLauncher.mainWindow.getStatusLabel().setText("X:"+bounds.x+" Y:"+bounds.y);
	}	
}
