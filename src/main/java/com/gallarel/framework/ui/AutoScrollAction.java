package com.gallarel.framework.ui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

/**
 * Scrolls the view one step per timer tick and stops the timer at either end
 *
 */
public final class AutoScrollAction implements ActionListener {

	/**
	 * Negative scrolls up or left, and positive scrolls down or right. Zero does not move but
	 * still checks the start edge.
	 */
	int direction;
	
	private ArrowScrollPane scrollPane;
	
	/**
	 * def ctor
	 * @param scrollPane
	 */
	public AutoScrollAction(ArrowScrollPane scrollPane)
	{
		super();
		this.scrollPane = scrollPane;
		direction = 1;
		this.direction = 1;
	}

	/**
	 * do the autoscroll
	 * @param e
	 */
	public final void actionPerformed(ActionEvent e) 
	{
	
		// scroll the viewpoint in the given direction
		JViewport viewport = scrollPane.scrollPane.getViewport();
		JScrollBar vScroll = scrollPane.scrollPane.getVerticalScrollBar();
		JScrollBar hScroll = scrollPane.scrollPane.getHorizontalScrollBar();
		Point viewPosition=viewport.getViewPosition();
	
		if (direction < 0) 
		{
			if (scrollPane.orientation == SwingConstants.VERTICAL)
			{
				// Each tick moves one unit increment of the scrollbar.
				viewPosition.y -= vScroll.getUnitIncrement(direction);
			}
			else 
			{
				viewPosition.x -= hScroll.getUnitIncrement(direction);
			}
		}
		else if (direction > 0) 
		{
			if (scrollPane.orientation == SwingConstants.VERTICAL)
			{
				viewPosition.y += vScroll.getUnitIncrement(direction);
			}
			else 
			{
				viewPosition.x += hScroll.getUnitIncrement(direction);
			}	
		}
		viewport.setViewPosition(viewPosition);
	
		// the following code shuts the autoscroll down when it reaches the very top or bottom
		// of the list
		if (direction > 0)
		{
			// see if we've reached the very bottom of the list
			if (scrollPane.orientation == SwingConstants.VERTICAL)
			{
				// Stops once the visible area reaches the end, e.g. position 300 plus extent 200
				// against a 500 px view.
				if ( viewport.getViewPosition().getY() + viewport.getExtentSize().getHeight() >= scrollPane.view.getHeight()
		) 
				{
					scrollPane.repeatTimer.stop();
					return;
				}
			}
			else 
			{
				if ( viewport.getViewPosition().getX() + viewport.getExtentSize().getWidth() >= scrollPane.view.getWidth() )
				{
					scrollPane.repeatTimer.stop();
					return;
				}
			}
		}
		else
		{
			// if no more scrolling can occur, stop the scrolling
			if (scrollPane.orientation == SwingConstants.VERTICAL)
			{
				// Reaching the scrollbar minimum stops the timer; direction 0 also lands here.
				if (viewport.getViewPosition().y <= vScroll.getMinimum()) 
				{
					scrollPane.repeatTimer.stop();
				}
			}
			else 
			{
				if (viewport.getViewPosition().x <= hScroll.getMinimum()) 
				{
					scrollPane.repeatTimer.stop();
				}
			}
		}
	}

}
