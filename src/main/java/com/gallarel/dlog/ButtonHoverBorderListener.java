package com.gallarel.dlog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Show border when hovering
 */
final class ButtonHoverBorderListener extends MouseAdapter {
	/**
	 * constructor
	 * 
	 * @param owner the panel owning the buttons (not used)
	 */
	ButtonHoverBorderListener(RedEyePanel owner) {
	}

	/**
	 * {@inheritDoc}
	 */
	public final void mouseEntered(MouseEvent me) {
		// Throws ClassCastException for a source that is not an AbstractButton. The border appears
		// only on enabled buttons but is always removed on exit.
		AbstractButton au = (AbstractButton) me.getSource();
		if (au.isEnabled())
			au.setBorderPainted(true);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void mouseExited(MouseEvent me) {
		AbstractButton au = (AbstractButton) me.getSource();
		au.setBorderPainted(false);
	}
}
