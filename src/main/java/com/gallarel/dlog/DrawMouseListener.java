/*
 * Turns a press-drag-release on a SelectionOverlay's canvas into one selection. The press takes
 * canvas graphics and begins the selection; the release drags to the final point, applies the
 * selection and disposes those graphics.
 */
package com.gallarel.dlog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.gallarel.framework.ui.BusyCounter;

final class DrawMouseListener extends MouseAdapter
{
	private SelectionOverlay view;
	
	DrawMouseListener(SelectionOverlay redEyeController)
	{
		view = redEyeController;
	}
	
	/*
	 * A mouse button is pressed but not yet released.
	 */
	@Override
	public final void mousePressed(MouseEvent event)
	{
		// Balanced by the decrement at the end of mouseReleased.
		BusyCounter.increment();
		
		view.graphics = view.getCanvas().getGraphics();
		view.beginSelection(event.getPoint());
	}

	/*
	 * A mouse button is released.
	 */
	@Override
	public final void mouseReleased(MouseEvent event)
	{
		view.selectionLayer.dragTo(event.getPoint());
		view.applySelection();
		
		if (view.graphics != null)
		{
			view.graphics.dispose();
		}
		
		BusyCounter.decrement();
	}

}
