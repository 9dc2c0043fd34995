/*
 * Builds the photo-box tab: an action button above a scrolling single-selection file list, both
 * wired to listeners that receive this panel. addPhotoBox puts a new square image object on the
 * current page, posts an undo edit, selects it and refreshes the window and this panel.
 */
package com.gallarel.clipart;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.panels.TemplateListPanel;
import com.gallarel.model.Page;
import com.gallarel.model.ImageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.ui.ThemePainters;
import com.gallarel.undo.AddEdit;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public final class PhotoBoxPanel extends TemplateListPanel {
	
	@Override
	protected final void buildUi() {
		setLayout(null);
		setOpaque(false);

		actionButton = ThemePainters.getInstance().createButton(
				Messages.getString("mixpanel.layouts.button.photobox"));
		actionButton.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 11));
		actionButton.setMargin(new Insets(0, 0, 0, 0));
		actionButton.setBounds(1, 2, 192, 30);
		actionButton.addActionListener(new AddPhotoBoxListener(this));
		
		scrollPane.setBorder(null);
		
		final Dimension preferredSize = new Dimension(194, 470);
		setPreferredSize(preferredSize);
		setSize(preferredSize);
		// A fixed scrollbar policy keeps the list's viewport width constant; the pane spans y 37
		// to 469 of the 470-pixel panel.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setBounds(new Rectangle(1, 37, 192, 432));

		list = new FileList(this);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The renderer cast below requires FileList to use a DefaultListCellRenderer.
		list.setFocusable(false);
		((DefaultListCellRenderer) list.getCellRenderer())
			.setHorizontalAlignment(SwingConstants.CENTER);
		list.addListSelectionListener(new FileSelectionListener(this));

		add(actionButton);
		add(scrollPane);
		scrollPane.getViewport().add(list);
	}

	/**
	 * Adds a square photo box, centred on the current page, and records the
	 * addition for undo.
	 */
	static void addPhotoBox(PhotoBoxPanel panel) {
		StoryItem page;
		if ((page = AppLauncher.mainWindow.getPrimaryView().getCurrentPage()) != null) {
			ImageObject photoBox = new ImageObject(page);
			// Example: a width ratio of 0.5 gives size 450 and y = (600 - 450) / 2 = 75; x is
			// derived from scaledDpi the same way, and integer division drops any odd pixel.
			int size = (int) (900.0F * PageSizing.getWidthRatio(0));
			int x = (PageSizing.scaledDpi - size) / 2;
			int y = (600 - size) / 2;
			photoBox.setBounds(new Rectangle(x, y, size, size));
			page.addObject(photoBox);
			// The Page cast below requires the current page to be a Page.
			AppLauncher.mainWindow.getUndoSupport().postEdit(new AddEdit(page, photoBox));
			photoBox.pageCanvas = AppLauncher.mainWindow.getPrimaryView();
			photoBox.pageCanvas.selectObject(photoBox);
			((Page) page).changed = true;
			AppLauncher.mainWindow.updateDisplay();
			AppLauncher.mainWindow.refresh();
			panel.onModelChanged(page);
		}
	}
	
}
