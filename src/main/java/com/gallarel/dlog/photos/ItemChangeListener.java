package com.gallarel.dlog.photos;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Called when an item choice on the theme browser panel changes.
 */
final class ItemChangeListener implements ItemListener
{
	/** Panel notified of the change. */
	private ThemeBrowserPanel owner;

	/**
	 * Construct a ItemChangeListener from the given wizard.
	 * 
	 * @param wizard
	 *            panel to notify.
	 */
	ItemChangeListener(ThemeBrowserPanel wizard)
	{
		this.owner = wizard;
	}

	/**
	 * Invoked when an item is selected/deselected.
	 * 
	 * @param ie
	 *            item event.
	 */
	public final void itemStateChanged(ItemEvent ie)
	{
		// Every select or deselect triggers the same refresh. The item event is not passed on;
		// valueChanged receives null.
		owner.valueChanged(null);
	}
}
