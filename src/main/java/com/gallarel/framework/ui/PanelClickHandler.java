package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A press on an album image selects it and notifies the selector's listeners.
 */
final class PanelClickHandler extends MouseAdapter {
	private AlbumSelector3D owner;

	PanelClickHandler(AlbumSelector3D owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		if (owner.layout == null) {
			return;
		}
		PlacementCandidate pc = owner.findCandidateAt(e.getX(), e.getY());
		if (pc != null) {
			owner.selectedIndex = pc.getSlot();
			owner.hoverIndex = pc.getSlot();
			owner.fireSelected();
		}
	}
}
