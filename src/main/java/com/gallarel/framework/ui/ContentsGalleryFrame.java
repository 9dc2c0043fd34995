package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;

import com.gallarel.framework.AppWindow;
import com.gallarel.util.Messages;

/**
 * Internal frame that shows the contents of the Embellishments folder.
 * 
 */
public final class ContentsGalleryFrame
	extends GalleryPanel
{
	/**
	 * The actual tree that shows the contents.
	 */
	private DraggableTree contents;

	public ContentsGalleryFrame(AppWindow appWin, DraggableTree tree)
	{
		// Only the localized title is meaningful here; the other arguments are empty strings and a
		// zero size.
		super(appWin, Messages.getString("ContentsGallery.Title"), false, "", new Dimension(0, 0), "");
		this.contents = tree;
		// Temporarily substitute empty borders for scroll panes / viewports,
		// because the default
		// look and feel may be windows-ish with beveled borders, which
		// otherwise would show
		// around the scroll pane.
		final Border scrollBorder = UIManager.getBorder("ScrollPane.border");
		// Both current defaults are saved so they can be put back after the scroll pane is built.
		Border oldViewportBorder = UIManager.getBorder("ScrollPane.viewportBorder");
		UIManager.put("ScrollPane.border", BorderFactory.createEmptyBorder());
		UIManager.put("ScrollPane.viewportBorder", BorderFactory.createEmptyBorder());
		// The scroll pane reads its borders from UIManager when it is created, so it picks up the
		// empty borders set just above.
		JScrollPane scroller = new JScrollPane(this.contents);
		// Non-opaque so the gallery background shows behind the tree.
		scroller.setOpaque(false);
		scroller.getViewport().setOpaque(false);
		mainPanel.add(scroller, BorderLayout.CENTER);
		// UIManager defaults are global. Restoring them right away keeps scroll panes created
		// later with their normal borders.
		UIManager.put("ScrollPane.border", scrollBorder);
		UIManager.put("ScrollPane.viewportBorder", oldViewportBorder);
	}
}
