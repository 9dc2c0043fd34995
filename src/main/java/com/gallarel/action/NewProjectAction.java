/*
 * Shows the new-album dialog over a settings map, which is either passed in through the
 * projectSettings action value or created empty, and on confirmation creates the project and sets
 * it up. Setup runs in order: page size and output limits, project type, canvas and zoom reset,
 * rulers, initial pages, then a save and a NEW event. Any exception is reported, and the settings
 * map and action value are cleared afterwards.
 */
package com.gallarel.action;

import com.gallarel.dlog.NewAlbumDialog;
import com.gallarel.events.StoryEventType;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.MainFrame;
import com.gallarel.framework.PageThumbnailList;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.Ruler;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.ProductType;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JList;

public class NewProjectAction extends BuilderAction {
	private Map settings;

	public NewProjectAction() {
		super(Messages.getString("AppName"));
	}

	@Override
	public final int perform() {
		// A non-Map value is ignored and an empty map is used instead.
		Object obj = getValue("projectSettings");
		if (obj != null && obj instanceof Map) {
			settings = (Map) obj;
		}
		else {
			settings = new HashMap();
		}
		log.debug(settings);
		AppWindow appWin = AppLauncher.mainWindow;
		NewAlbumDialog dlg = appWin.getDialogFactory().createNewAlbumDialog(appWin.getFrame(), settings);
	    dlg.setLocationRelativeTo(appWin.getFrame());
	    dlg.setVisible(true);
	    if (dlg.confirmed) {
	    	try {
				// The name is looked up under a localized message key, so it must match the key
				// the dialog fills in.
				String prjName = (String) settings.get(Messages.getString("dialog.instaMix.field.name.projectName"));
				String prjPath = (String) settings.get("projectLocation");

				appWin.getProjectManager().createProject(prjName, prjPath);

	    		Project roots = appWin.getProjectManager().project;
				Dimension size = (Dimension) settings.get("projectSize");
				if (size == null) {
					// Without a size the page defaults to 3300x2550, which also becomes the
					// maximum output width and height.
					size = new Dimension(3300, 2550);
				}
				// The page size is set first because the canvas width and ruler length below use
				// PageSizing.scaledDpi.
				PageSizing.setPageSize(size.width, size.height);

				roots.setIntAttribute("maxOutputWidth", size.width);
				roots.setIntAttribute("maxOutputHeight", size.height);
				ProductType pt = (ProductType) settings.get("projectType");
				if (pt != null && pt instanceof ProductType) {
					roots.setAttribute2("projectType", pt.toString());
				}
				else {
					// A missing project type is recorded as CUSTOM.
					roots.setAttribute2("projectType", ProductType.CUSTOM.toString());
				}

	    		appWin.getPageStrip().getList().setFixedCellWidth(PageThumbnailList.cellWidth);
	    		roots.setIntAttribute("canvasWidth", PageSizing.scaledDpi);
				appWin.getPrimaryView().initBuffer();
				appWin.getPrimaryView().setRootObject(roots);
				ZoomCanvasAction zoomAction = ServiceLocator.locate(ZoomCanvasAction.class);
				zoomAction.reset();
				Page.release();
				AppPreferences.save().currentDir = prjPath;
				Ruler r = appWin.getRuler(0);
				if (r != null) {
					r.setLength(PageSizing.scaledDpi);
				}
				r = appWin.getRuler(1);
				if (r != null) {
					r.setLength(600);
				}

				// A missing or non-Integer page count stays 0, which still yields one page below.
				int pageCount = 0;
				Object numberOfPages = settings.get("NumberOfPages");
				if (numberOfPages != null && numberOfPages instanceof Integer) {
					pageCount = ((Integer) numberOfPages).intValue();
				}
				PageInserter pageInserter = ServiceLocator.locate(PageInserter.class);
				// With the flag on, all pages are blank: the first call plus pageCount-1 more, so
				// 4 gives four pages and 0 or 1 gives one.
				if (FeatureFlags.getInstance().get("DisableNewPageFromScratch")) {
					pageInserter.insertBlankPage();
					int pc = pageCount;
					for(int i=1; i<pc; i++) {
						pageInserter.insertBlankPage();
					}
			        JList pl = AppLauncher.mainWindow.getPageStrip().getList();
			        pl.setSelectedIndex(0);
			        Rectangle bounds = pl.getCellBounds(0, 0);
			        pl.scrollRectToVisible(bounds);
				}
				else {
					// Otherwise the first page goes through insertPage. A result of -1 falls back
					// to a single blank page and ignores pageCount; any other result adds
					// pageCount-1 blank pages and selects the first page.
					int ip = pageInserter.insertPage(false);
					if (ip == -1) {
						pageInserter.insertBlankPage();
					}
					else {
						int pc = pageCount;
						for(int i=1; i<pc; i++) {
							pageInserter.insertBlankPage();
						}
				        JList pl = AppLauncher.mainWindow.getPageStrip().getList();
				        pl.setSelectedIndex(0);
				        Rectangle bounds = pl.getCellBounds(0, 0);
				        pl.scrollRectToVisible(bounds);
					}
				}
				// The project is saved before the object editor and the display are refreshed.
				ServiceLocator.locate(SaveAction.class).save();
		        appWin.getObjectEditor().setSectionView(appWin.getPrimaryView().getModel());
		        appWin.getObjectEditor().getPanel().repaint();
		        appWin.updateDisplay();
		        ((MainFrame)appWin).fireEvent(StoryEventType.NEW);
			} catch (Exception e) {
				ErrorReporter.showException(e);
			}
		}
		// settings is always non-null here, so the map and the projectSettings value are cleared
		// after every run, confirmed or not.
		if (settings != null) {
			putValue("projectSettings", null);
			settings.clear();
			settings = null;
		}
		return 0;
	}
}
