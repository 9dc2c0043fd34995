/*
 * Button handler that queues the photo-adding work on the Swing event queue as a PhotoAddRunnable,
 * which reaches the page through the owner field.
 */
package com.gallarel.dlog.photos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class AddPhotosListener implements ActionListener {
	final PhotoOrganizePage owner;

	AddPhotosListener(final PhotoOrganizePage owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent event) {
		SwingUtilities.invokeLater(new PhotoAddRunnable(this));
	}
}
