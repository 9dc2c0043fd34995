package com.gallarel.util;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/** 
 * For a gradient with different endpoints. Fires when any 
 * 		endpoint is dragged and updates the gradient and its displayed endpoints
 * @see MultipleGradientPaint
 * 
 */
final class EndpointDragListener extends MouseInputAdapter {
	
	private DragPanel owner;
	
	/** Constructs the EndpointDragListener linking it with its parent data (DragPanel)
	 * @param parent The parent DragPanel
	 */
	EndpointDragListener(DragPanel parent) {
		owner = parent;
	}
	
	/** Called to decide which endpoint is clicked for this dragpanel
	 * Sets whichever startPoint or endPoint is closest to the click
	 * Updates the Points and Gradient because re-sets may have occurred
	 * @param me MouseEvent from the mousePressed MouseListener
	 */
	@Override
	public final void mousePressed(MouseEvent me) {
		// The choice is reset on every press. Equal distances select the end point.
		owner.startSelected = false;
		Point clickPoint = me.getPoint();
		double distanceToStart = clickPoint.distance(owner.startPoint);
		double distanceToEnd = clickPoint.distance(owner.endPoint);
		if (distanceToStart < distanceToEnd) {
			owner.startSelected = true;
			// The chosen endpoint jumps to the click before any drag.
			owner.startPoint = me.getPoint();
		} else {
			owner.endPoint = me.getPoint();
		}
		owner.updatePoints(); // with state, color, for this one
	}
	
	/** Sets the startPoint or endPoint to the current mouse drag location
	 * @param me the MouseEvent from the mouseDragged MouseListener
	 */
	@Override
	public final void mouseDragged(MouseEvent me) {
		// Moves whichever endpoint the last press chose.
		if (owner.startSelected) {
			owner.startPoint = me.getPoint();
		} else {
			owner.endPoint = me.getPoint();
		}
		owner.updatePoints(); // with state, color, for this one
		// updatePoints runs first, so the repaint shows the updated gradient.
		owner.repaint();
	}
	
}
