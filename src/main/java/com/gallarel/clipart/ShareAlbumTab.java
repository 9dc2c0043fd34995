package com.gallarel.clipart;

import com.gallarel.action.JpegExportAction;
import com.gallarel.action.PreviewAction;
import com.gallarel.action.PrintAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.framework.panels.SharePanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * The Share Album tab: one full-width button a row for previewing, exporting and printing the
 * album, each running the application's own action. SharePanel enables them for the project type.
 */
public final class ShareAlbumTab extends SharePanel {

	@Override
	protected final void initComponents() {
		// With a null layout every child is placed by setBounds.
		setLayout(null);
		setOpaque(false);
		final Dimension preferredSize = new Dimension(194, 104);
		setPreferredSize(preferredSize);
		setSize(preferredSize);

		Font font = new Font("SansSerif", Font.PLAIN, 11);
		addActionButton(previewButton, ServiceLocator.getAction(PreviewAction.class), font, 2);
		addActionButton(exportButton, ServiceLocator.getAction(JpegExportAction.class), font, 36);
		addActionButton(printButton, ServiceLocator.getAction(PrintAction.class), font, 70);
	}

	private void addActionButton(JButton button, Action action, Font font, int y) {
		button.setAction(action);
		button.setFont(font);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setForeground(panelTextColor);
		button.setFocusable(false);
		button.setBounds(1, y, 192, 30);
		add(button);
	}
}
