package com.gallarel.action;

import static org.junit.Assert.assertEquals;

import com.gallarel.util.Messages;

import org.junit.Test;

public class PageResetTest {

	/** Zoom entries of the zoom box and the View menu, and the 1% .. 1000% rule for typed zooms. */
	@Test
	public void readsZoomEntries() {
		assertEquals(-1, PageReset.parseZoom(Messages.getString("Item_ZoomFit")), 0);
		assertEquals(1.5, PageReset.parseZoom(Messages.getString("Item_Zoom150")), 1e-9);
		assertEquals(.75, PageReset.parseZoom(".75"), 1e-9);
		assertEquals(2.5, PageReset.parseZoom("250%"), 1e-9);
		assertEquals(.01, PageReset.parseZoom("1"), 1e-9);
		assertEquals(10, PageReset.parseZoom(" 1000 % "), 1e-9);
		assertEquals(0, PageReset.parseZoom("1001%"), 0);
		assertEquals(0, PageReset.parseZoom("0.5%"), 0);
		assertEquals(0, PageReset.parseZoom("big"), 0);
	}
}
