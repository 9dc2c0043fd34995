package com.gallarel.framework.panels;

import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;

/**
 * This class implements the select all task on a focus gained event for the input panel.
 * 
 */
final class FocusSelectAllRunnable implements Runnable
{
   /**
    * The event source must be a JFormattedTextField; run casts it without a check. The listener
    * argument is not kept.
    */
   private FocusEvent event;

	/**
	 * @param event the focus event whose source text field gets selected
	 * 
	 */
	FocusSelectAllRunnable(FormattedFieldFocusListener listener,
			FocusEvent event) 
	{
		this.event = event;
	}


	/** {@inheritDoc}
	 * @see java.lang.Runnable#run()
	 */
	public final void run()
	{
	 ((JFormattedTextField)(event.getSource())).selectAll();
	}

}
