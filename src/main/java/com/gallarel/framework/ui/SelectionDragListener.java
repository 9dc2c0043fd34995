/*
 * Runs a marquee selection between press and release: the press raises BusyCounter and takes
 * canvas graphics, and the release finishes the drag, removes the rectangle, disposes the graphics
 * and lowers the count.
 */
package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that starts a selection on press
 * and completes it on release.
 */
final class SelectionDragListener extends MouseAdapter {
	

	/**
	 * Parent controller
	 */
	private MarqueeSelectionController panel;

	SelectionDragListener(MarqueeSelectionController p) {
		super();
		panel = p;	
	}
	
	@Override
	public final void mousePressed(MouseEvent e) {		
		BusyCounter.increment();
		panel.graphics = panel.getCanvas().getGraphics();		
		panel.setPoint( e.getPoint() );
		// Index 0 puts the rectangle first among the canvas children, so Swing paints it above the
		// others.
		panel.canvas.add( panel.selectionRect, 0 );
	}
	
	@Override
	public final void mouseReleased(MouseEvent e) { 					
		panel.selectionRect.dragTo( e.getPoint() );
		panel.selectionRect.clear();
		panel.canvas.remove( panel.selectionRect );
		if ( panel.getCanvas().isSuppressed() ) {
			panel.applyBounds();
		}
		if ( panel.graphics != null ) {
			panel.graphics.dispose();
		}		
		BusyCounter.decrement();		
	}
}
