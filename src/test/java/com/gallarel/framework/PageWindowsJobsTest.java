/*
 * Checks that pages open in separate internal windows when the canvas is restored from its
 * maximized state, and how the Window menu arranges them. Pages are opened by clicks dispatched to
 * the page strip's cells and by a double click on a project tree row. Maximize and Restore canvas
 * switch between the single primary view and the desktop of PageFrame windows. The later tests
 * check which page an edit or insert reaches after that switch, and that closing an album leaves
 * the shown canvas empty for the next one. After each test every page window is closed, so each
 * test starts with an empty desktop.
 */
package com.gallarel.framework;

import static com.gallarel.framework.PagesJobsTest.addBlankPages;
import static com.gallarel.framework.PagesJobsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.framework.ui.WindowMenu;
import com.gallarel.model.TextObject;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Pages in separate windows: with the canvas restored from its maximized state, a click in the page
 * strip and a double click in the project tree open pages in page windows, which the Window menu
 * cascades and tiles.
 */
public class PageWindowsJobsTest {

	/**
	 * A fresh folder per test for the album files.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set once in start and read by the waits and helpers.
	 */
	private static AppWindow window;

	@BeforeClass
	public static void start() throws Exception {
		PagesJobsTest.start();
		window = AppFixture.window();
	}

	@After
	public void maximizeAgain() throws Exception {
		// Runs after every test; page windows are closed on the EDT so none carries over to the
		// next test.
		PagesJobsTest.settle();
		AppFixture.edt(new Runnable() {
			public void run() {
				((PageDesktopPane) window.getDesktop()).closeAllFrames();
			}
		});
	}

	@Test
	public void openPagesInWindowsThenCascadeAndTile() throws Exception {
		java.io.File file = AppFixture.newProject(tmp.getRoot(), "Windows");
		addBlankPages(1);
		// Saves and reopens the album, so the page windows are opened on the loaded copy.
		PagesJobsTest.saveAndReopen(file);
		// With the canvas restored, clicking a page opens it in its own window instead of showing
		// it on the single canvas.
		AppFixture.runMenuItem(Messages.getString("Item_RestoreCanvas"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !window.isCanvasMaximized();
			}
		});
		final PageDesktopPane desktop = (PageDesktopPane) window.getDesktop();
		AppFixture.edt(new Runnable() {
			public void run() {
				JList strip = window.getPageStrip().getList();
				Rectangle r = strip.getCellBounds(0, 0);
				// Press, release and click at 4 pixels inside the first cell, as a real single
				// click sends them.
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
					strip.dispatchEvent(new MouseEvent(strip, id, System.currentTimeMillis(), InputEvent.BUTTON1_MASK,
							r.x + 4, r.y + 4, 1, false, MouseEvent.BUTTON1));
				}
				JTree tree = window.getSidePanel().getTree();
				// The row of the second page is located through the side panel's node for that
				// page.
				Rectangle row = tree.getPathBounds(new javax.swing.tree.TreePath(window.getSidePanel().findNode(page(1)).getPath()));
				// A click count of 2 makes this a double click, which opens the page in a window.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK,
						row.x + 4, row.y + 4, 2, false, MouseEvent.BUTTON1));
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return desktop.getAllFrames().length == 2;
			}
		});
		// Each window is found by its page's name, and its canvas must show that page.
		assertEquals(page(0), ((PageFrame) desktop.findFrame(page(0).getName2())).getPage().getCurrentPage());
		assertEquals(page(1), ((PageFrame) desktop.findFrame(page(1).getName2())).getPage().getCurrentPage());

		windowMenuItem(Messages.getString("Item_Cascade"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				JInternalFrame[] f = desktop.getAllFrames();
				// Cascade puts the frame at index 1 at the origin and offsets the frame at index 0
				// by 20 pixels.
				return f[1].getLocation().equals(new java.awt.Point(0, 0)) && f[0].getLocation().equals(new java.awt.Point(20, 20));
			}
		});
		windowMenuItem(Messages.getString("Item_TileHoriz"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				JInternalFrame[] f = desktop.getAllFrames();
				// Horizontal tiling splits the height: a 600-pixel desktop gives h = 300, with the
				// first frame at y 0 and height 300, the second at y 300, and full width.
				int h = desktop.getHeight() / 2;
				return f[0].getY() == 0 && f[1].getY() == h && f[0].getHeight() == h && f[0].getWidth() == desktop.getWidth();
			}
		});
		windowMenuItem(Messages.getString("Item_TileVert"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				JInternalFrame[] f = desktop.getAllFrames();
				// Vertical tiling splits the width the same way, with the second frame at x = w
				// and of full height.
				int w = desktop.getWidth() / 2;
				return f[0].getX() == 0 && f[1].getX() == w && f[1].getWidth() == w && f[1].getHeight() == desktop.getHeight();
			}
		});
	}

	@Test
	public void editsOnTheMainCanvasAfterMaximizeFromAPageWindow() throws Exception {
		page2InAWindowThenMaximizeAndClickPage1("Back");
		// Insert > New Text: the box is added to page 1 and edited on the canvas in the window
		AppFixture.runMenuItem(Messages.getString("Item_NewText"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page(0).objects.size() == 1 && ((TextObject) page(0).objects.get(0)).getEditor() != null
						&& ((TextObject) page(0).objects.get(0)).getEditor().isShowing();
			}
		});
		assertEquals(page(0), window.getPrimaryView().getCurrentPage());
		assertTrue(window.getPrimaryView().isShowing());
		// Ends the box's editing on the canvas before the test finishes.
		TextJobsTest.stopEditing((TextObject) page(0).objects.get(0));
	}

	@Test
	public void insertsOnTheWindowsPageAfterRestoreBackToIt() throws Exception {
		page2InAWindowThenMaximizeAndClickPage1("Restore");
		// Restoring again brings back page 2's window, so the star is expected on page 2.
		AppFixture.runMenuItem(Messages.getString("Item_RestoreCanvas"));
		PagesJobsTest.settle();
		AppFixture.runMenuItem("Star"); // Insert > Add Shape > Star
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits on the total so that a star wrongly placed on page 1 still ends the wait
				// and fails the assertion below.
				return page(0).objects.size() + page(1).objects.size() == 1;
			}
		});
		assertEquals(1, page(1).objects.size());
		PageDesktopPane desktop = (PageDesktopPane) window.getDesktop();
		// The frame is looked up by the literal title "Page 2".
		assertEquals(page(1), ((PageFrame) desktop.findFrame("Page 2")).getPage().getCurrentPage());
	}

	/** A new album of two pages, page 2 opened in its window, View > Maximize canvas and a click on page 1. */
	private void page2InAWindowThenMaximizeAndClickPage1(String name) throws Exception {
		page2InAWindow(name);
		AppFixture.runMenuItem(Messages.getString("Item_MaximizeCanvas"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return window.isCanvasMaximized();
			}
		});
		// With the canvas maximized, the click shows page 1 on the primary view.
		clickStrip(0);
		PagesJobsTest.settle();
	}

	/** A new album of two pages, View > Restore canvas and a click on page 2 that opens it in its window. */
	private void page2InAWindow(String name) throws Exception {
		AppFixture.newProject(tmp.getRoot(), name);
		addBlankPages(1);
		AppFixture.runMenuItem(Messages.getString("Item_RestoreCanvas"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !window.isCanvasMaximized();
			}
		});
		final PageDesktopPane desktop = (PageDesktopPane) window.getDesktop();
		// Clicking the second cell opens page 2; exactly one frame is then expected.
		clickStrip(1);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return desktop.getAllFrames().length == 1;
			}
		});
	}

	/** A click on the page's cell in the page strip. */
	private static void clickStrip(final int index) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				JList strip = window.getPageStrip().getList();
				// A cell near its top-left corner, 4 pixels inside, is clicked as a real click
				// would be.
				Rectangle r = strip.getCellBounds(index, index);
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
					strip.dispatchEvent(new MouseEvent(strip, id, System.currentTimeMillis(), InputEvent.BUTTON1_MASK,
							r.x + 4, r.y + 4, 1, false, MouseEvent.BUTTON1));
				}
			}
		});
	}

	/** Opens the Window menu (which lists its items then) and clicks the item. */
	private static void windowMenuItem(final String text) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				WindowMenu menu = null;
				javax.swing.JMenuBar bar = window.getFrame().getJMenuBar();
				for (int i = 0; i < bar.getMenuCount(); i++) {
					if (bar.getMenu(i) instanceof WindowMenu) {
						menu = (WindowMenu) bar.getMenu(i);
					}
				}
				// Sending deselected and then selected to each listener builds the menu's item
				// list as opening the menu would.
				for (MenuListener l : menu.getMenuListeners()) {
					l.menuDeselected(new MenuEvent(menu));
					l.menuSelected(new MenuEvent(menu));
				}
				// The first item whose text matches is clicked at once; an item missing from the
				// list fails the test.
				for (Component c : menu.getMenuComponents()) {
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
						((JMenuItem) c).doClick(0);
						return;
					}
				}
				throw new AssertionError("no Window item " + text);
			}
		});
	}

	@Test
	public void nextAlbumIsEditedOnScreenAfterClosingOneWithAPageWindow() throws Exception {
		page2InAWindow("Old");
		AppFixture.runMenuItem(Messages.getString("frame.main.menu.file.item.close.name"));
		// No answers the save question, so the album closes without being saved.
		ProjectFileJobsTest.answer(javax.swing.JOptionPane.NO_OPTION);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the canvas shown keeps nothing of the closed album
				return window.getProjectManager().project == null && window.getPrimaryView().isShowing()
						&& window.getPrimaryView().getCurrentPage() == null;
			}
		});
		AppFixture.newProject(tmp.getRoot(), "New");
		// The star must reach the new album's page on the primary view, not a window left from the
		// old album.
		AppFixture.runMenuItem("Star"); // Insert > Add Shape > Star
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page(0).objects.size() == 1 && window.getPrimaryView().getCurrentPage() == page(0)
						&& window.getPrimaryView().isShowing();
			}
		});
		// View > Restore canvas and Maximize canvas switch the view again
		final javax.swing.AbstractButton item = AppFixture.runMenuItem(Messages.getString("Item_RestoreCanvas"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((PageDesktopPane) window.getDesktop()).isShowing()
						&& item.getText().equals(Messages.getString("Item_MaximizeCanvas"));
			}
		});
		AppFixture.runMenuItem(Messages.getString("Item_MaximizeCanvas"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return window.getPrimaryView().isShowing() && item.getText().equals(Messages.getString("Item_RestoreCanvas"));
			}
		});
	}
}
