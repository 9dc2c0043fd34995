/*
 * Item listener that treats any item state change as a tree selection change by calling the owning
 * dialog's valueChanged with a null event.
 */
package com.gallarel.dlog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.TreeSelectionEvent;

final class ItemChangeListener implements ItemListener
{
	private EmbellishmentsDialog owner;
	
	ItemChangeListener(EmbellishmentsDialog embellishmentsDialog)
	{
		owner = embellishmentsDialog;
	}
	
	public final void itemStateChanged(ItemEvent e)
	{
		owner.valueChanged((TreeSelectionEvent) null);
	}
}
