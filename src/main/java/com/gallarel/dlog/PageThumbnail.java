/*
 * Builds one page tile: the page thumbnail with a selection checkbox over it and the page number
 * drawn as a badge. The checkbox starts out checked according to the owning panel's pageSelected
 * flag and reports changes to that panel as its item listener. Its name is "Page:" plus the page
 * number. The icon is loaded from the panel's document at 121 by 121. A load failure is reported
 * and leaves the tile without an icon.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import com.gallarel.util.ErrorReporter;

final class PageThumbnail extends JPanel {
	JCheckBox selectBox;
	private int pageNumber;

	public PageThumbnail(PageSelectionPanel panel, int pageNumber) {
		// Null layout, so each child is placed by its explicit bounds.
		super(null);
		setPreferredSize(PageSelectionPanel.THUMBNAIL_SIZE);
		setBackground(UIManager.getColor("Table.background")); //$NON-NLS-1$
		setBorder(BorderFactory.createLineBorder(Color.lightGray));

		this.pageNumber = pageNumber;

		selectBox = new JCheckBox("", panel.pageSelected);
		selectBox.setOpaque(false);
		selectBox.setVerticalAlignment(SwingConstants.TOP);
		// The checkbox spans the whole 125 by 125 tile, so a click anywhere on it toggles the box.
		// Because it is not opaque, the thumbnail beneath still shows.
		selectBox.setBounds(0,0,125,125);
		selectBox.addItemListener(panel);
		selectBox.setName("Page:" + pageNumber); //$NON-NLS-1$
		add(selectBox);

		JLabel thumb = new JLabel();
		thumb.setBounds(2,2,121,121);
		ImageIcon image = null;
		if (panel.document != null) {
			try {
				image = panel.document.loadPageIcon(pageNumber, 121, 121, null, false);
			} catch (Throwable e) {
				ErrorReporter.showException(e);
			}
		}
				
		if (image != null) {
		
			// center icons narrower than the box horizontally
			if (image.getIconWidth()<125) {
				// Centering example: an icon 81 wide gets x = (125 - 81) / 2 = 22. Its label is
				// 125 high, so the JLabel's default centre alignment centres it vertically as
				// well.
				thumb.setBounds((125-image.getIconWidth())/2,0,image.getIconWidth(),125);
			}
		
			thumb.setIcon(image);
		}
		add(thumb);
	}

	public final boolean isChecked() {
		return selectBox.isSelected();
	}

	public final void setChecked(boolean doSelect) {
		selectBox.setSelected(doSelect);
	}

	public final int getPageNumber() {
		return pageNumber;
	}

	@Override
	public final void paint(Graphics g) {
	    // Antialiasing is set before super.paint so that both the children and the badge drawn
	    // afterwards are smoothed.
	    RenderingHints qualityHints = new RenderingHints( RenderingHints.KEY_ANTIALIASING,
	            RenderingHints.VALUE_ANTIALIAS_ON);
	    ((Graphics2D) g).setRenderingHints(qualityHints);

		super.paint(g);

		int numStringWidth = g.getFontMetrics().stringWidth(String.valueOf(pageNumber));

		// page number badge in the lower left corner
		g.setColor(new Color(64, 64, 64, 190));
		// The badge width follows the number text: text 14 pixels wide gives an oval 17 wide and
		// 14 high, starting 17 pixels above the bottom edge.
		g.fillOval(3,getHeight()-17,numStringWidth+3,14);

		g.setColor(Color.GRAY);
		g.drawOval(3,getHeight()-17,numStringWidth+3,14);

		g.setColor(Color.LIGHT_GRAY);
		// The baseline sits 5 pixels above the bottom, 2 pixels inside the oval's left edge.
		g.drawString(String.valueOf(pageNumber),5,getHeight()-5);
	}
}
