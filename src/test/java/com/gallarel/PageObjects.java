package com.gallarel;

import com.gallarel.action.AddShapeAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.framework.AppWindow;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.Messages;

import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * For the tests of the jobs on page objects (on top of AppFixture): a new project whose page
 * shows on the maximized canvas, shapes added as Insert > Shapes adds them, menu commands run
 * until their result shows, and Save with the saved page read back from the project file.
 */
public final class PageObjects {

	private PageObjects() {
	}

	/** File > New with the canvas maximized; returns once the project's first save has ended. */
	public static File newProject(File dir, String name) throws Exception {
		final AppWindow window = AppFixture.start();
		if (!window.isCanvasMaximized()) {
			// View > Maximize canvas, when an earlier run left the pages in separate windows
			AppFixture.runMenuItem(Messages.getString("Item_MaximizeCanvas"));
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return window.isCanvasMaximized();
				}
			});
		}
		File file = AppFixture.newProject(dir, name);
		waitIdle();
		return file;
	}

	/** Waits until no window but the main window shows. */
	public static void waitIdle() throws Exception {
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w != AppFixture.window().getFrame() && w.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** The page shown on the canvas. */
	public static StoryItem page() {
		return AppFixture.window().getPrimaryView().getCurrentPage();
	}

	/** Adds a 200x200 rectangle centred on (x, y) as Insert > Shapes does; it is then selected. */
	public static PageObject addShape(final int x, final int y) throws Exception {
		final PageObject[] made = new PageObject[1];
		AppFixture.edt(new Runnable() {
			public void run() {
				made[0] = ServiceLocator.getService(AddShapeAction.class).addShape("Square/Rectangle", new Point(x, y));
			}
		});
		return made[0];
	}

	/** Selects just these objects, as clicking and shift-clicking them does. */
	public static void select(final PageObject... objects) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				AppFixture.window().getPrimaryView().selectObject(null);
				for (PageObject o : objects) {
					AppFixture.window().getPrimaryView().selectObject(o, true);
				}
			}
		});
	}

	/** Runs the menu item (by its message key) and waits until the condition holds. */
	public static void run(String key, Callable<Boolean> until) throws Exception {
		AppFixture.runMenuItem(Messages.getString(key));
		AppFixture.waitFor(until);
	}

	/** Runs the menu item and waits until the current page holds that many objects. */
	public static void run(String key, final int objectsAfter) throws Exception {
		run(key, new Callable<Boolean>() {
			public Boolean call() {
				return page().objects.size() == objectsAfter;
			}
		});
	}

	/** File > Save; returns the first page of the project as the file now holds it. */
	public static Page save(final File file) throws Exception {
		final long before = file.lastModified();
		Thread.sleep(5);
		AppFixture.runMenuItem(Messages.getString("Save"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return file.lastModified() != before && !AppFixture.window().getProjectManager().modified;
			}
		});
		waitIdle();
		return firstPage(ProjectFileManager.loadProject(file));
	}

	public static Page firstPage(StoryItem item) {
		for (Iterator i = item.children.iterator(); i.hasNext();) {
			StoryItem child = (StoryItem) i.next();
			Page page = child instanceof Page ? (Page) child : firstPage(child);
			if (page != null) {
				return page;
			}
		}
		return null;
	}
}
