package com.gallarel.dlog;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Packs the owner dialog again once it has been shown, so that it
 * resizes to fit its controls.
 */
final class PackOnShowListener extends ComponentAdapter
{
	private LinkEditorDialog	owner;

	PackOnShowListener(LinkEditorDialog owner)
	{
		super();
		this.owner	= owner;
	}
	public final void componentShown(ComponentEvent e)
	{		
		// Runs on every show, so the size is recomputed each time.
		owner.pack();
	}
}
