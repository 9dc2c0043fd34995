/*
 * Checks parseZoom on menu entries and on typed text.
 */
package com.gallarel.action;

import static org.junit.Assert.assertEquals;

import com.gallarel.util.Messages;

import org.junit.Test;

public class ZoomCanvasActionTest {

	/** Zoom entries of the zoom box and the View menu, and the 1% .. 1000% rule for typed zooms. */
	@Test
	public void readsZoomEntries() {
		assertEquals(-1, ZoomCanvasAction.parseZoom(Messages.getString("Item_ZoomFit")), 0);
		assertEquals(1.5, ZoomCanvasAction.parseZoom(Messages.getString("Item_Zoom150")), 1e-9);
		assertEquals(.75, ZoomCanvasAction.parseZoom(".75"), 1e-9);
		// "250%" gives a factor of 2.5 and a bare "1" counts as 1%, that is 0.01, while ".75"
		// stays 0.75.
		assertEquals(2.5, ZoomCanvasAction.parseZoom("250%"), 1e-9);
		assertEquals(.01, ZoomCanvasAction.parseZoom("1"), 1e-9);
		assertEquals(10, ZoomCanvasAction.parseZoom(" 1000 % "), 1e-9);
		// 0 marks a rejected entry: above 1000%, below 1% or not a number; the Fit entry gives -1
		// instead.
		assertEquals(0, ZoomCanvasAction.parseZoom("1001%"), 0);
		assertEquals(0, ZoomCanvasAction.parseZoom("0.5%"), 0);
		assertEquals(0, ZoomCanvasAction.parseZoom("big"), 0);
	}
}
