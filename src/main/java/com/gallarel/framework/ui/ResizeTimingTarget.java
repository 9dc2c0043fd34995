/*
 * Shrinks a GalleryPanel's content panel. begin records its size and clears shown, each event
 * scales that size by the fraction, and end removes the panel from every palette-layer overlay
 * above the popup button.
 */
package com.gallarel.framework.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;

import org.jdesktop.animation.timing.TimingTargetAdapter;

final class ResizeTimingTarget extends TimingTargetAdapter
{
	private Dimension startSize;
	private GalleryPanel popup;
	
	ResizeTimingTarget(GalleryPanel popupPanel)
	{
		popup = popupPanel;
	}
	
	public void timingEvent(float fraction)
	{
		Dimension d = new Dimension();
		d.width = Math.round(startSize.width * fraction);
		d.height = Math.round(startSize.height * fraction);
		
		if(popup.toLeft)
		{
			Rectangle r = popup.contentPanel.getBounds();
			// r holds the current bounds, so x shifts by the width lost since the last frame and
			// the right edge stays fixed: x 50, width 200 and a new width of 150 give x 100.
			popup.contentPanel.setLocation(r.x + (r.width - d.width), r.y);
		}
		
		popup.contentPanel.setSize(d);
		popup.contentPanel.repaint();
	}
	
	public void begin()
	{
		startSize = popup.contentPanel.getSize();
		popup.shown = false;
	}
	
	public void end()
	{
		JLayeredPane lp = JLayeredPane.getLayeredPaneAbove(popup.popupButton);
		Component [] panels = lp.getComponentsInLayer(JLayeredPane.PALETTE_LAYER);
		for(Component gPane: panels)
		{
			((ModalOverlay)gPane).remove(popup.contentPanel);
		}	
	}

}
