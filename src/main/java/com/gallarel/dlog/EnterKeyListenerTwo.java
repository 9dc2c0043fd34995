package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.ChangeEvent;

/**
 * respond to ENTER key to set right margin
 */
final class EnterKeyListenerTwo extends KeyAdapter {
	/**
	 * the {@link PrintWizardDialog} tracking the margin and space changes
	 */
	private PrintWizardDialog owner;

	/**
	 * constructor
	 * 
	 * @param parent the parent {@link PrintWizardDialog}
	 */
	EnterKeyListenerTwo(PrintWizardDialog parent) {
		super();
		owner = parent;
	}

	/**
	 * responds to keyboard input
	 * 
	 * @param ke the event resulting from a keyboard use
	 * @see javax.swing.event.ChangeEvent
	 */
	public final void keyReleased(KeyEvent ke) {
		if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
			// Acts on key release only. The margin listener is called directly with the right
			// margin spinner as the event source.
			owner.marginListener
					.stateChanged(new ChangeEvent(owner.rightMarginSpinner));
		}
	}
}
