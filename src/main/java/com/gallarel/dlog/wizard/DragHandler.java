/*
 * Turns mouse press, drag and release events into drag-and-drop calls on a ListDragHandler:
 * startDrag once the pointer has travelled far enough, dragTo while moving, drop on release. The
 * press point and the dragging flag carry state between events, so a press must come before any
 * drag.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.framework.ListDragHandler;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Handles the drag/drop attempts for arranging list elements
 *  
 */
final class DragHandler extends MouseAdapter implements MouseMotionListener {
  private ListDragHandler target;
  private boolean dragging;
  private Point pressPoint;
  
  public DragHandler(ListDragHandler handler) {
    target = handler;
  }

  public final void mousePressed(MouseEvent event) {
    pressPoint = event.getPoint();
  }
  
  public final void mouseReleased(MouseEvent event) {
    if (dragging) {
      target.drop(event.getPoint());
      dragging = false;
    }
  }
  
  public final void mouseDragged(MouseEvent event) {
    if (!dragging) {
      Point point = event.getPoint();
      
      // A drag starts once the pointer has moved more than 5 pixels
	  int movex = Math.abs(pressPoint.x - point.x); 
	  int movey = Math.abs(pressPoint.y - point.y); 
	  double move = Math.sqrt(movex * movex + movey * movey); 
	  
	  // The distance is measured in a straight line, so a press at (10,10) dragged to (13,14) has
	  // moved exactly 5 and does not start yet, while (14,14) gives about 5.66 and does.
	  if (move > 5) { 
		target.startDrag(pressPoint);
	    dragging = true;
      }
    }
    
    if (dragging) {
      target.dragTo(event.getPoint());
    }
  }
  
  public final void mouseMoved(MouseEvent event) {
  }
  
  public final void mouseExited(MouseEvent event)  {
    // Leaving the component mid-drag clears the drop index with -1; re-entering resumes tracking
    // at the entry point.
    if (dragging) {
      target.setDropIndex(-1);
    }
  }
  
  public final void mouseEntered(MouseEvent event) {
    if (dragging) {
      target.dragTo(event.getPoint());
    }
  }
}
