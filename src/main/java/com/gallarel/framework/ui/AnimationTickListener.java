package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Animation tick of an AlbumSelector3D: fades the album label in while an album is under the
 * pointer and out otherwise, then repaints.
 */
final class AnimationTickListener implements ActionListener {
	/** Opacity change per tick. */
	private static final float STEP = 0.1f;

	private AlbumSelector3D owner;

	AnimationTickListener(AlbumSelector3D owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		if (owner.selectedIndex != -1) {
			owner.labelOpacity = Math.min(1.0f, owner.labelOpacity + STEP);
		} else {
			owner.labelOpacity = Math.max(0.0f, owner.labelOpacity - STEP);
		}
		owner.repaint();
	}
}
