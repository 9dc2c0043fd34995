package com.gallarel.action;

import com.gallarel.dlog.ChangeSizeDialog2;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.PageThumbnailList;
import com.gallarel.framework.ui.Ruler;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.GroupObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageSizing;
import com.gallarel.util.ProductType;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Applies new page size settings to the current project and rescales its
 * objects when the scale changes.
 */
public class ChangeAlbumSizeAction extends AlbumShapeAction {

	/** The settings defined within the dialog and made available in map form */
	private Map settings;

	/**
	 * Ratio of the new scaledDpi to the old one. It is only recomputed when the page scale
	 * changes, and only read when objects are scaled.
	 */
	private float scale = 1.0f;

	/**
	 * Performs the associated action of a <tt>BuilderAction</tt>.
	 * 
	 * @return always 0
	 */
	@Override
	public final int perform() {
		// check to see if there is some project settings data already
		Object data;
		// Settings can be passed in through the "projectSettings" value. If that value is missing
		// or is not a Map, an empty map is used.
		if ((data = getValue("projectSettings")) != null && data instanceof Map) {
			settings = (Map) data;
		} else {
			settings = new HashMap();
		}

		log.debug(settings);

		AppWindow window = AppLauncher.mainWindow;

		// bring up the options dialog
		ChangeSizeDialog2 psd;
		psd = new ChangeSizeDialog2(window.getFrame(), settings);
		psd.setLocationRelativeTo(window.getFrame());
		psd.setVisible(true);

		if (psd.confirmed) {
			try {
				Project project = window.getProjectManager().project;

				// Read before setPageSize so the old width and scale can be compared with the new
				// ones afterwards.
				int prevWidth = PageSizing.scaledDpi;
				double prevScale = PageSizing.getAspectRatio();

				//use custom page sizing based on user options
				Dimension pageSize = (Dimension) settings.get("projectSize");
				// Falls back to 3300 x 2550 when the dialog supplied no size.
				if (pageSize == null)
					pageSize = new Dimension(3300, 2550);

				PageSizing.setPageSize(pageSize.width, pageSize.height);

				project.setIntAttribute("maxOutputWidth", pageSize.width);
				project.setIntAttribute("maxOutputHeight", pageSize.height);
				window.setModified(true);

				ProductType product = null;
				// A missing project type is recorded as CUSTOM.
				if ((product = (ProductType) settings.get("projectType")) != null
						&& product instanceof ProductType) {
					project.setAttribute2("projectType", product
							.toString());
				} else {
					project.setAttribute2("projectType", ProductType.CUSTOM
							.toString());
				}

				window.getPageStrip().getList()
						.setFixedCellWidth(PageThumbnailList.cellWidth);

				project.setIntAttribute("canvasWidth", PageSizing.scaledDpi);

				window.getPrimaryView().initBuffer();

				ZoomCanvasAction zoomAction = ServiceLocator
						.get(ZoomCanvasAction.class);
				zoomAction.resetPages();

				Page.release();

				if (prevScale != PageSizing.getAspectRatio()) {
					// For example, scaledDpi going from 600 to 900 gives a scale of 1.5, so an
					// object at x=100 moves to x=150.
					scale = (float) PageSizing.scaledDpi / (float) prevWidth;
					scaleObjects(project, true);
				} else {
					// Children are unlocked either way; bounds are left untouched when the scale
					// is unchanged.
					scaleObjects(project, false);
				}

				// refresh the toolbar
				window.getObjectEditor().setSectionView(window.getPrimaryView().getCurrentPage());
				window.getObjectEditor().getPanel().repaint();
				window.updateDisplay();
				window.getPageStrip().rebuild();
				window.getPrimaryView().refresh();
				window.refresh();

				// refresh ruler display
				Ruler ruler = null;
				if ((ruler = window.getRuler(0)) != null) {
					ruler.setLength(PageSizing.scaledDpi);
				}
				// The second ruler always gets a fixed length of 600.
				if ((ruler = window.getRuler(1)) != null) {
					ruler.setLength(600);
				}
			} catch (Exception e) {
				ErrorReporter.showException(e);
			}
		}

		// restore parms
		if (settings != null) {
			// Runs whether or not the dialog was confirmed, so the next call never reuses these
			// settings.
			putValue("projectSettings", null);
			settings.clear();
			settings = null;
		}

		return 0;
	}

	/**
	 * Unlocks every child of node. When scale is true, it also multiplies the bounds of each
	 * non-background, non-group object by this.scale. A Page's own objects are handled, but its
	 * children are not visited.
	 */
	private void scaleObjects(StoryItem node, boolean scale) {
		for (StoryItem child : (List<StoryItem>) node.children) {
			//unlock all
			child.setLocked(false);

			if (scale) {
				//go through all objects in the layer and scale them
				for (PageObject object : (List<PageObject>) child.objects) {
					// do not scale backgrounds or groups
					if (!(BackgroundObject.class.isInstance(object) || GroupObject.class
							.isInstance(object))) {
						// Each field is rounded separately, so the scaled right edge can be off by
						// one from x + width scaled as a whole.
						Rectangle r = object.getBounds2();
						r.x = Math.round(r.x * this.scale);
						r.y = Math.round(r.y * this.scale);
						r.width = Math.round(r.width * this.scale);
						r.height = Math.round(r.height * this.scale);
						object.setBounds(r);
					}
				}
			}

			// recurse into children; pages are not descended into
			if (!(child instanceof Page)) {
				scaleObjects(child, scale);
			}
		}
	}
}
