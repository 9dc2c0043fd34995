/*
 * Action listener for the card preview's Close button; each click starts the panel's close
 * animation.
 */
package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener
{

	private CardPreviewPanel adaptee;

	CloseListener( CardPreviewPanel adaptee )
	{
		this.adaptee = adaptee;
	}

	public final void actionPerformed( ActionEvent e )
	{
		adaptee.startCloseAnimation();
	}
}
