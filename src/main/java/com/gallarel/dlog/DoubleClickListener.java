/*
 * Mouse listener that calls the owning dialog's applySelection only when the click count is
 * exactly two; single and triple clicks do nothing.
 */
package com.gallarel.dlog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 
 *  double click listener that applies the current selection
 *  
 */
final class DoubleClickListener extends MouseAdapter
{
	private EmbellishmentsDialog owner;
	
	DoubleClickListener(EmbellishmentsDialog embellishmentsDialog)
	{
		owner = embellishmentsDialog;
	}

	@Override
	public final void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2)
		{
			owner.applySelection();
		}
    }
}
