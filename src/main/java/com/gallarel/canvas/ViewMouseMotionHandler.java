package com.gallarel.canvas;

import com.gallarel.model.PageObject;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Handles mouse motion and related events over the PageCanvas
 * 
 */
final class ViewMouseMotionHandler extends MouseMotionAdapter
{
	// Instance field
	private PageCanvas view;

	/**
	 * Constructor
	 * 
	 * @param view
	 *            Parent view of this class
	 */
	private ViewMouseMotionHandler(final PageCanvas view, byte marker)
	{
		super();
		this.view = view;
	}

	/**
	 * Called when the mouse has moved.
	 * 
	 * @param e
	 *            MouseEvent to be handled
	 */
	public final void mouseMoved(MouseEvent e)
	{
		// Find the page object under the mouse
		PageObject testObject;
		// If we aren't dragging the mouse and there is a pageobject under the
		// mouse...
		if ((testObject = this.view.getObjectAt(this.view
				.unscalePoint(e.getPoint()))) != null
				&& testObject.getHitTester() != null)
		{
			// Pass the event to the component's hit tester for processing if
			// it has one
			testObject.getHitTester().onMouseMoved(e);
		}
		else
		{
			// Set the cursor to it's default state
			if (this.view.getCursor() != Cursor.getDefaultCursor())
			{
				// The cursor is reset only when it differs, sparing repeated setCursor calls.
				this.view.setCursor(Cursor.getDefaultCursor());
			}
		}
		// Hit testing uses the unscaled point, but the helper gets the raw event coordinates, with
		// false for not dragging.
		if (this.view.model != null && this.view.helper != null)
		{
			this.view.helper.setPoint(e.getX(), e.getY(), false);
		}
	}

	/**
	 * Called when the mouse is moved with a button pressed.
	 * 
	 * refer to superclass for further documentation
	 * 
	 * @param e
	 *            MouseEvent to be handled
	 */
	public final void mouseDragged(MouseEvent e)
	{
		if (this.view.model != null)
		{
			// Only model is checked here, so helper must be non-null whenever model is.
			this.view.helper.setPoint(e.getX(), e.getY(), true);
		}
	}

	/**
	 * Delegates to the private constructor.
	 */
	ViewMouseMotionHandler(PageCanvas view)
	{
		this(view, (byte) 0);
	}
}
