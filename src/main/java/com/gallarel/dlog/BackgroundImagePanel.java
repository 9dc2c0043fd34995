package com.gallarel.dlog;

import java.awt.Graphics;

import javax.swing.JPanel;

final class BackgroundImagePanel extends JPanel {
    private AlbumSettingsDialog owner;

    BackgroundImagePanel(AlbumSettingsDialog owner) {
	this.owner = owner;
    }

    /**
     * Paints the owner's base icon image, if any, at the top left corner.
     */
    public final void paintComponent(Graphics g) {
	// No image observer is passed, so a partly loaded image does not trigger a repaint. With no
	// icon, nothing is painted.
	if (owner.baseIcon != null)
	    g.drawImage(owner.baseIcon.getImage(), 0, 0, null);
    }
}
