/*
 * Links photo labels in a container to the page: added children report "border" changes to it,
 * removed ones stop, and both cases notify userInputReceived.
 */
package com.gallarel.dlog.photos;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JComponent;

final class ContainerBorderListener extends ContainerAdapter {
	private PhotoOrganizePage owner;

	ContainerBorderListener(final PhotoOrganizePage owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void componentAdded(final ContainerEvent evt) {
		evt.getChild().addPropertyChangeListener("border", this.owner);
		this.owner.userInputReceived(evt.getComponent(), evt);
	}

	/**
	 * Children must be JComponents here; clearing the border before unregistering lets the page
	 * still receive that last change to null.
	 */
	@Override
	public final void componentRemoved(final ContainerEvent evt) {
		((JComponent) evt.getChild()).setBorder(null);
		((JComponent) evt.getChild()).removePropertyChangeListener("border", this.owner);
		this.owner.userInputReceived(evt.getComponent(), evt);
	}
}
