/*
 * Shows the image chooser and, once approved, turns each chosen item into an 80-pixel thumbnail
 * label on the page's four-column grid, growing the panel and scrolling to the bottom after every
 * label. AddPhotosListener queues it on the event thread, and it edits the page's items, itemCount
 * and panelSize directly.
 */
package com.gallarel.dlog.photos;

import com.gallarel.dlog.BaseImageDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.util.FileUtil;
import com.gallarel.util.ListItem;

import java.awt.Cursor;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;

final class PhotoAddRunnable implements Runnable {
	private AddPhotosListener listener;

	PhotoAddRunnable(final AddPhotosListener listener) {
		this.listener = listener;
	}

	public final void run() {
		final BaseImageDialog dialog = AppLauncher.mainWindow.getDialogFactory().createImageChooser(
				(JDialog) this.listener.owner.getTopLevelAncestor(), false);
		dialog.setLocationRelativeTo(AppLauncher.mainWindow.getFrame());
		dialog.setVisible(true);
		if (dialog.approved) {
			final ListItem[] files = dialog.getSelectedItems();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					this.listener.owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					final ListItem item = files[i];
					ImageIcon icon = item.getIcon();
					if (icon == null) icon = PhotoOrganizePage.createThumbnail(new File(item.getName()));
					// If no icon is available the item is skipped: it is not added to items and
					// itemCount does not advance.
					if (icon != null) {
						// The name is centred below the icon.
						final JLabel label = new JLabel(FileUtil.getFileName(item.getName()), icon, SwingConstants.CENTER);
						label.setIconTextGap(2);
						label.setVerticalTextPosition(SwingConstants.BOTTOM);
						label.setHorizontalTextPosition(SwingConstants.CENTER);
						item.setSelected(false);
						item.setUserData(label);
						this.listener.owner.items.add(item);
						// Four columns on an 83 by 82 pixel pitch with a 3-pixel margin; for
						// itemCount 5, x = 3 + 1 * 83 = 86 and y = 3 + 1 * 82 = 85.
						final int x = 3 + this.listener.owner.itemCount % 4 * 83;
						final int y = 3 + (int) Math.floor(this.listener.owner.itemCount / 4) * 82;
						if (label.getX() != x || label.getY() != y) {
							label.setBounds(x, y, 80, 80);
							this.listener.owner.photoPanel.add(label, null);
						}
						this.listener.owner.itemCount++;

						// The panel is at least 298 pixels tall; with itemCount 12 the new row has
						// y = 249, so the height becomes 331.
						this.listener.owner.panelSize.height = Math.max(y + 82, 298);
						this.listener.owner.photoPanel.setMinimumSize(this.listener.owner.panelSize);
						this.listener.owner.photoPanel.setPreferredSize(this.listener.owner.panelSize);
						this.listener.owner.photoPanel.setMaximumSize(this.listener.owner.panelSize);
						this.listener.owner.scrollPane.validate();
						this.listener.owner.photoPanel.validate();
						final JScrollBar vcsb = this.listener.owner.scrollPane.getVerticalScrollBar();
						// Setting the value to the full height scrolls to the bottom, because the
						// scroll bar limits the value to its maximum.
						vcsb.setValue(this.listener.owner.panelSize.height);
						this.listener.owner.scrollPane.paintComponents(this.listener.owner.scrollPane.getGraphics());
					}
				}
				this.listener.owner.setCursor(Cursor.getDefaultCursor());
			}
		}
	}
}
