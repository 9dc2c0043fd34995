package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.ChangeEvent;

/**
 * respond to ENTER key to set horizontal spacing
 */
final class EnterKeyListenerFive extends KeyAdapter {
	private PrintWizardDialog owner;

	/**
	 * constructor
	 * 
	 * @param owner the parent {@link PrintWizardDialog}
	 */
	EnterKeyListenerFive(PrintWizardDialog owner) {
		super();
		this.owner = owner;
	}

	/**
	 * responds to keyboard input
	 * 
	 * @param ke the event resulting from a keyboard use
	 * @see javax.swing.event.ChangeEvent
	 */
	public final void keyReleased(KeyEvent ke) {
		if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
			// Acts on key release only. The space listener is called directly with the horizontal
			// space spinner as the event source.
			owner.spaceChangeListener
					.stateChanged(new ChangeEvent(owner.horizontalSpaceSpinner));
		}
	}
}
