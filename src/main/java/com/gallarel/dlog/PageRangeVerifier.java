/*
 * Validates a typed page-range expression when its field loses focus and mirrors it onto the
 * thumbnail checkboxes. An empty field is refilled from the panel's current ranges and accepted;
 * otherwise the text is parsed, bounds-checked against the page count, and the thumbnails are
 * re-checked to match. Any failure shows a warning and returns false, which keeps focus in the
 * field.
 */
package com.gallarel.dlog;

import javax.print.attribute.standard.PageRanges;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

final class PageRangeVerifier extends InputVerifier {
	
	private PageSelectionPanel pageRangePanel;

	PageRangeVerifier(PageSelectionPanel panel) {
		pageRangePanel = panel;
	}

	@Override
	public final boolean verify(JComponent component) {
		String rangeExpr = pageRangePanel.rangeField.getText();
		if (rangeExpr.length() == 0) {
			PageRanges pageRanges = pageRangePanel.getPageRanges();
			if (pageRanges != null) {
				pageRangePanel.rangeField.setText(pageRanges.toString());
			}
			return true;
		}
		try {
			PageRanges pageRanges = new PageRanges(rangeExpr);
			int[][] ranges = pageRanges.getMembers();
			
			for (int[] member : ranges) {
				// The last element of each member is the range's upper bound; with 3 pages, "2-5"
				// fails here.
				if (member[member.length - 1] > pageRangePanel.pageItems.size()) {
					throw new IndexOutOfBoundsException("Page " + member[member.length - 1]);
				}
			}
			
			// The panel's item listener is detached while clearing, so these unchecks don't notify
			// it.
			for (int x = 0; x < pageRangePanel.pageItems.size(); x++) {
				((PageThumbnail) pageRangePanel.pageItems.get(x)).selectBox.removeItemListener(pageRangePanel);
				((PageThumbnail) pageRangePanel.pageItems.get(x)).setChecked(false);
				((PageThumbnail) pageRangePanel.pageItems.get(x)).selectBox.addItemListener(pageRangePanel);
			}
			
			for (int y = 0; y < ranges.length; y++) {
				int[] range = ranges[y];
				int start;
				int end;
				if (range.length == 1) {
					end = start = range[0];
				} else {
					start = range[0];
					end = range[1];
				}
				
				for (int z = start; z <= end; z++) {
					// Page numbers are 1-based, so page 2 is list index 1.
					PageThumbnail thumb = (PageThumbnail) pageRangePanel.pageItems.get(z - 1);
					thumb.setChecked(true);
				}
			}
			pageRangePanel.selectButton.setEnabled(true);
			pageRangePanel.clearButton.setEnabled(true);
			return true;
		} catch (Exception e) {
			PageSelectionPanel.LOGGER.debug("Range verify error", e);
			JOptionPane.showMessageDialog(pageRangePanel, com.gallarel.util.Messages.getString("PageSelectionPanel.ValidPageRangeExample"),
					com.gallarel.util.Messages.getString("PageSelectionPanel.InvalidFormat"), JOptionPane.WARNING_MESSAGE);
		}
		return false;
	}

}
