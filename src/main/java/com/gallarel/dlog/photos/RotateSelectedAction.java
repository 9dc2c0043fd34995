/*
 * Rotates the thumbnail of every selected item in place: the label's image goes through
 * PrinterBridge.rotateImage, the result replaces the label's icon, and the page lays out its items
 * again afterwards.
 */
package com.gallarel.dlog.photos;

import com.gallarel.printing.PrinterBridge;
import com.gallarel.util.ListItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

final class RotateSelectedAction implements ActionListener {
	private PhotoOrganizePage owner;

	RotateSelectedAction(final PhotoOrganizePage owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent event) {
		if (this.owner.items.size() > 0) {
			for (int i = this.owner.items.size() - 1; i >= 0; i--) {
				final ListItem item = (ListItem) this.owner.items.get(i);
				if (item.isSelected()) {
					item.incrementClicks();
					final JLabel label = (JLabel) item.getUserData();
					final ImageIcon icon = (ImageIcon) label.getIcon();
					// The label's icon must hold a BufferedImage; the old image is flushed only
					// after the new icon has been built from the rotated copy.
					final BufferedImage img = (BufferedImage) icon.getImage();
					final BufferedImage rotated = PrinterBridge.rotateImage(img, 21);
					final ImageIcon newIcon = new ImageIcon(rotated);
					img.flush();
					label.setIcon(newIcon);
				}
			}
			this.owner.layoutItems();
		}
	}
}
