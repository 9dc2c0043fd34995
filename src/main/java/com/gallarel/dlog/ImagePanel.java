/*
 * Paints the owner dialog's image stretched into the owner's imageBounds rectangle, so listeners
 * that change those bounds and repaint change the shown size.
 */
package com.gallarel.dlog;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class ImagePanel extends JPanel {
	private HighResImageDialog owner;
	
	ImagePanel(HighResImageDialog owner) {
		super();		
		this.owner = owner;
	}
	
	@Override
	public final void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		// The background is cleared first, so a shrunken image leaves no traces of a larger
		// earlier frame.
		super.paintComponent(g);
		g2.drawImage(owner.image, owner.imageBounds.x, owner.imageBounds.y, owner.imageBounds.width, owner.imageBounds.height, null);
	}
}
