package com.gallarel.action;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.model.StoryItem;
import com.gallarel.model.TextArtObject;
import com.gallarel.undo.AddEdit;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Text Art: adds a headline to the current page, in the default style or in a style saved in a
 * file of the headlines gallery.
 */
public class AddTextArtCommand extends BuilderAction {
	@InjectedResource(key = "TB_textArt") private ImageIcon toolbarTextArtIcon;
	@InjectedResource(key = "MB_textArt") private ImageIcon menuTextArtIcon;

	public AddTextArtCommand() {
		super(Messages.getString("Item_TextArt"));
		ResourceInjector.get("images").inject(this);
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_textArt"));
		putValue(Action.LARGE_ICON_KEY, toolbarTextArtIcon);
		putValue(Action.SMALL_ICON, menuTextArtIcon);
	}

	@Override
	public int perform() {
		execute();
		return 0;
	}

	/** Adds a headline in the default style in the middle of the current page. */
	public void execute() {
		addTextArt(null, null);
	}

	/**
	 * Same as {@link #addTextArt(File, Point)}; the gallery calls it from a background task, so the
	 * headline is added on the event thread.
	 */
	public void execute(final File style, final Point center) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					addTextArt(style, center);
				}
			});
			return;
		}
		addTextArt(style, center);
	}

	/**
	 * Adds a headline to the current page, centred on center or on the page when center is null,
	 * with the properties of the style file (null for the default style), and selects it.
	 */
	public void addTextArt(File style, Point center) {
		AppWindow app = AppLauncher.mainWindow;
		StoryItem page = app.getPrimaryView().getCurrentPage();
		if (page == null) {
			return;
		}
		TextArtObject art = new TextArtObject(page);
		try {
			if (style != null) {
				art.loadProperties(style);
			}
			int width = PageSizing.scaledDpi / 2;
			int height = 150;
			Point at = center != null ? center : new Point(PageSizing.scaledDpi / 2, 300);
			art.setBounds(new Rectangle(at.x - width / 2, at.y - height / 2, width, height));
			page.addObject(art);
			art.addToPanel(app.getPrimaryView());
		} catch (Exception e) {
			ErrorReporter.showException(e, "Unable to add the text art.");
			return;
		}
		app.getPrimaryView().selectObject(art);
		app.getObjectEditor().showObjectEditor(art);
		app.getUndoSupport().postEdit(new AddEdit(page, art));
		app.setModified(true);
		page.changed = true;
		app.updateDisplay();
	}
}
