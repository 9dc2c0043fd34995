/*
 * Drives the running main window through page jobs and checks each result twice: once in the live
 * page strip, project tree and canvas, and again in the project file after a save is read back
 * from disk. Every test makes its own project in the temporary folder and acts on the event thread
 * through AppFixture.edt. It then polls with AppFixture.waitFor until the counts it expects appear
 * and the frame's cursor is back to the default one, which the helpers treat as the sign that
 * background work has ended. The window is started once for the class and kept in a static field
 * that every static helper reads.
 */
package com.gallarel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.action.SaveAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.action.AddPhotoAction;
import com.gallarel.dlog.TemplateChooserDialog;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The page jobs of the page strip and the Insert/Edit menus, run in the main window: add, duplicate,
 * mirror, delete, lock pages, each kept by Save.
 */
public class PagesJobsTest {

	/**
	 * A fresh folder for each test; its root is handed to AppFixture.newProject, so each project
	 * file and its pages live only as long as their test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set once in start and shared by every test and static helper, so the tests run one after
	 * another against the same window; state such as the template chooser's remembered layout
	 * carries over from one test to the next.
	 */
	private static AppWindow window;

	@BeforeClass
	public static void start() throws Exception {
		window = AppFixture.start();
	}

	@After
	public void closeDialogs() throws Exception {
		settle();
	}

	/** Waits for the strip's background work to end (before the test's folder goes) and closes dialogs. */
	static void settle() throws Exception {
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The same idle check the helpers use: a cursor other than the default one means
				// the window is still busy.
				return window.getFrame().getCursor().getType() == java.awt.Cursor.DEFAULT_CURSOR;
			}
		});
		AppFixture.closeDialogs();
	}

	@Test
	public void addPagesFromInsertMenu() throws Exception {
		// The returned project file is the one saveAndLoad later overwrites and reads back.
		File file = AppFixture.newProject(tmp.getRoot(), "Trip");
		AppFixture.runMenuItem(Messages.getString("Item_AddPage"));
		final TemplateChooserDialog d = AppFixture.waitForDialog(TemplateChooserDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Index 0 is the blank page. The spinner asks for two pages, so with the new
				// project's own page the strip should hold 1 + 2 = 3.
				find(d, JList.class).setSelectedIndex(0);
				find(d, JSpinner.class).setValue(2);
				button(d, Messages.getString("OK")).doClick(0);
			}
		});
		waitForPages(3);
		// the project tree shows the new pages at once, not only after the album is reopened
		assertEquals(3, window.getSidePanel().findNode(window.getPageStrip().getSection()).getChildCount());
		// Reading the saved file shows the pages reached disk, not only the in-memory section.
		assertEquals(3, pages(saveAndLoad(file)).size());
	}

	@Test
	public void insertPageFromALayoutBeforeFromThePageStripMenu() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Strip");
		// Two blank pages give three pages, indices 0 to 2. popup(2, ...) then inserts before
		// index 2, so the new page lands at index 2 and the old third page moves to 3.
		addBlankPages(2);
		// Kept to show that the page in front of the insertion point stays at index 1.
		final Page second = page(1);
		popup(2, "Insert Page Before");
		// the shipped layout with one photo box and one caption
		final TemplateChooserDialog d = AppFixture.waitForDialog(TemplateChooserDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				find(d, JList.class).setSelectedValue("OnePhoto", true);
			}
		});
		// Queued with invokeLater, so this thread is free to wait for the fourth page while the
		// dialog handles OK.
		clickLater(button(d, Messages.getString("OK")));
		waitForPages(4);
		List<StoryItem> saved = pages(saveAndLoad(file));
		// saved.get(1) must still be the page held above, and saved.get(2) must be the page now at
		// strip index 2, the inserted one.
		assertEquals(second.getAttribute("id"), saved.get(1).getAttribute("id"));
		assertEquals(page(2).getAttribute("id"), saved.get(2).getAttribute("id"));
		// The inserted page is named with the number 4 although it sits at index 2, third in the
		// album.
		assertEquals(Messages.getString("Page") + " 4", saved.get(2).getName2());
		// Two objects, the layout's photo box and caption; the first is the photo box, which keeps
		// the layout's bounds through save and load.
		assertEquals(2, saved.get(2).objects.size());
		assertEquals(new Rectangle(100, 60, 400, 400), ((ImageObject) saved.get(2).objects.get(0)).getBounds2());
		// the chooser remembers the last layout: a blank page again, for the tests that follow
		addBlankPages(1);
	}

	@Test
	public void duplicateAndMirrorAPageWithAPhoto() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Copies");
		// One blank page makes two; the photo goes on page 1, which is selected next.
		addBlankPages(1);
		final File photo = photo("beach.jpg");
		select(1);
		AppFixture.edt(new Runnable() {
			public void run() {
				// A null result fails the test here, before any page is copied. The rectangle puts
				// the photo at x 10 with width 100.
				assertNotNull(AddPhotoAction.addImage(new Rectangle(10, 20, 100, 80), photo.getAbsolutePath()));
			}
		});
		// The plain duplicate comes first; the mirrored copy, made from page 1 again, then takes
		// index 2 and pushes the plain copy to 3. That is why saved index 3 matches the original
		// and index 2 is the mirror.
		popup(1, "Duplicate Page");
		waitForPages(3);
		select(1);
		AppFixture.runMenuItem("Insert Duplicate Page Mirrored");
		waitForPages(4);
		List<StoryItem> saved = pages(saveAndLoad(file));
		Rectangle original = ((ImageObject) saved.get(1).objects.get(0)).getBounds2();
		Rectangle mirrored = ((ImageObject) saved.get(2).objects.get(0)).getBounds2();
		assertEquals(original, ((ImageObject) saved.get(3).objects.get(0)).getBounds2());
		assertEquals(original.y, mirrored.y);
		// Mirrored across the page: with the original at x 10 and width 100, the copy's x must be
		// scaledDpi - 110, and its y is unchanged.
		assertEquals(com.gallarel.util.PageSizing.scaledDpi - original.x - original.width, mirrored.x);
	}

	@Test
	public void applyALayoutFromTheLayoutsGallery() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Layouts");
		// The first PlainListPanel in the content pane, then its first JList: the layouts gallery.
		final JList layouts = find(find(window.getFrame().getContentPane(), com.gallarel.ui.PlainListPanel.class), JList.class);
		// The test waits for the gallery to list at least one layout before it clicks.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return layouts.getModel().getSize() > 0;
			}
		});
		// Applies to page 0, the new project's only page and the one shown.
		doubleClickFirstLayout(layouts);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the layout's edit marks the album changed
				return page(0).objects.size() == 2 && window.getFrame().getCursor().getType() == java.awt.Cursor.DEFAULT_CURSOR
						&& window.getProjectManager().modified;
			}
		});
		// The gallery's first layout is checked against the same photo-box bounds as the OnePhoto
		// layout above.
		StoryItem saved = pages(saveAndLoad(file)).get(0);
		assertEquals(new Rectangle(100, 60, 400, 400), ((ImageObject) saved.objects.get(0)).getBounds2());
	}

	@Test
	public void layoutsAppliedFromTheGalleryAreDrawnOnTheEventThread() throws Exception {
		AppFixture.newProject(tmp.getRoot(), "Redrawn");
		addBlankPages(2);
		// The same gallery lookup as in the test above.
		final JList layouts = find(find(window.getFrame().getContentPane(), com.gallarel.ui.PlainListPanel.class), JList.class);
		// Synchronized because repaint requests can arrive from any thread.
		final List<String> offEventThread = java.util.Collections.synchronizedList(new ArrayList<String>());
		// The old manager is restored in finally, so a failing wait still leaves the window with
		// its own manager.
		RepaintManager painter = watchCanvasDraws(offEventThread);
		try {
			// Pages 0 to 2: the new project's page plus two blank ones. Each page gets the first
			// layout in turn.
			for (final int i : new int[] { 0, 1, 2 }) {
				select(i);
				doubleClickFirstLayout(layouts);
				AppFixture.waitFor(new Callable<Boolean>() {
					public Boolean call() {
						// Two objects means the layout has been applied to this page.
						return page(i).objects.size() == 2;
					}
				});
			}
		} finally {
			RepaintManager.setCurrentManager(painter);
		}
		// Comparing with an empty list makes a failure print each off-thread repaint with its
		// thread and stack.
		assertEquals(new ArrayList<String>(), offEventThread);
	}

	/** Notes the main canvas's draws (each ends in its repaint) made off the event thread; returns the manager to put back. */
	/** A double click on the gallery's first layout applies it to the page shown. */
	static void doubleClickFirstLayout(final JList layouts) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				// Cell 0's bounds in list coordinates; the click lands 4 pixels inside its corner.
				Rectangle r = layouts.getCellBounds(0, 0);
				// Sent straight to the list with click count 2, so its mouse listeners see a
				// double click whatever the system's click timing is.
				layouts.dispatchEvent(new MouseEvent(layouts, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK,
						r.x + 4, r.y + 4, 2, false, MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * Swing calls addDirtyRegion for each repaint request, so overriding it sees every request.
	 * Requests for the primary view made off the event thread are logged with thread name and
	 * stack, then still passed on so drawing goes on. The replacement is installed process-wide
	 * until the caller restores the returned manager.
	 */
	static RepaintManager watchCanvasDraws(final List<String> offEventThread) {
		RepaintManager painter = RepaintManager.currentManager(AppFixture.window().getFrame());
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				// AppFixture.window() is read on each call, so the check uses the window that is
				// current when the repaint arrives.
				if (c == AppFixture.window().getPrimaryView() && !SwingUtilities.isEventDispatchThread()) {
					offEventThread.add(Thread.currentThread().getName() + " " + java.util.Arrays.asList(new Throwable().getStackTrace()));
				}
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		return painter;
	}

	@Test
	public void deleteSelectedPages() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Fewer");
		// Three blank pages give four, 0 to 3; page 3's id is kept so it can be found after pages
		// 1 and 2 are gone.
		addBlankPages(3);
		final String kept = page(3).getAttribute("id");
		select(1, 2);
		AppFixture.runMenuItem(Messages.getString("Item_DeletePage"));
		waitForPages(2);
		List<StoryItem> saved = pages(saveAndLoad(file));
		assertEquals(2, saved.size());
		// With 1 and 2 deleted, the former page 3 is now index 1, right after the first page.
		assertEquals(kept, saved.get(1).getAttribute("id"));
	}

	@Test
	public void deletingEveryPageKeepsTheLastWithItsMessage() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Last");
		addBlankPages(2);
		final String cover = page(0).getAttribute("id");
		// All three pages are selected; the delete keeps one page and shows the MsgDelLastSlide
		// message.
		select(0, 1, 2);
		AppFixture.runMenuItem(Messages.getString("Item_DeletePage"));
		JOptionPane message = ProjectFileJobsTest.waitForComponent(JOptionPane.class);
		assertEquals(Messages.getString("MsgDelLastSlide"), message.getMessage());
		ProjectFileJobsTest.answer(JOptionPane.OK_OPTION);
		waitForPages(1);
		List<StoryItem> saved = pages(saveAndLoad(file));
		assertEquals(1, saved.size());
		// The page kept is index 0, the first of the selection.
		assertEquals(cover, saved.get(0).getAttribute("id"));
	}

	@Test
	public void deletingTheOnlyPageSaysTheAlbumKeepsItsLastPage() throws Exception {
		AppFixture.newProject(tmp.getRoot(), "Only");
		// The new project's single page.
		select(0);
		AppFixture.runMenuItem(Messages.getString("Item_DeletePage"));
		String told = String.valueOf(ProjectFileJobsTest.waitForComponent(JOptionPane.class).getMessage());
		// The message text doubles as the failure message, so a wrong wording is printed.
		assertTrue(told, told.contains("keeps its last page"));
		// OK closes the message; the strip must still hold the one page.
		ProjectFileJobsTest.answer(JOptionPane.OK_OPTION);
		waitForPages(1);
	}

	@Test
	public void pageStripClicksShowThePagesOnTheEventThread() throws Exception {
		AppFixture.newProject(tmp.getRoot(), "Clicks");
		addBlankPages(2);
		final List<String> offEventThread = java.util.Collections.synchronizedList(new ArrayList<String>());
		// The same pattern as watchCanvasDraws, but any PageCanvas counts and only thread names
		// are kept.
		RepaintManager painter = RepaintManager.currentManager(window.getFrame());
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				if (c instanceof PageCanvas && !SwingUtilities.isEventDispatchThread()) {
					offEventThread.add(Thread.currentThread().getName());
				}
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		try {
			// Indices 1, 2 and then 0, so each select changes the page shown.
			for (int i : new int[] { 1, 2, 0 }) {
				select(i);
				// select has already waited for the default cursor, so the canvas must show the
				// chosen page by now.
				assertSame(page(i), window.getPrimaryView().getCurrentPage());
			}
		} finally {
			RepaintManager.setCurrentManager(painter);
		}
		assertEquals(new ArrayList<String>(), offEventThread);
	}

	@Test
	public void reopeningRebuildsThePageStripOnTheEventThread() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Rebuilt");
		addBlankPages(1);
		// A set: repeated events collapse, so it can only hold true, false or both.
		final java.util.Set<Boolean> onEventThread = java.util.Collections.synchronizedSet(new java.util.HashSet<Boolean>());
		javax.swing.event.ListSelectionListener watch = new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}
		};
		window.getPageStrip().getList().addListSelectionListener(watch);
		try {
			saveAndReopen(file);
		} finally {
			window.getPageStrip().getList().removeListSelectionListener(watch);
		}
		// Equal to {true} only if at least one selection event came and none came off the event
		// thread; an empty set fails too.
		assertEquals(java.util.Collections.singleton(true), onEventThread);
	}

	@Test
	public void waitSpinnerOfAPageLoadDoneAtOnceGoesAway() throws Exception {
		AppFixture.newProject(tmp.getRoot(), "Quick");
		// a page load that ends before the spinner has faded in, as a strip click's may
		AppFixture.edt(new Runnable() {
			public void run() {
				// Starts the busy state with the loading message and the current thread, then ends
				// it within the same event-thread task.
				window.runInBackground(true, Messages.getString("PageTbl_Loading"), Thread.currentThread());
				window.runInBackground(false, null, null);
			}
		});
		// The glass pane must be hidden again once the short load has ended.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !window.getFrame().getGlassPane().isVisible();
			}
		});
	}

	@Test
	public void lockPageInTheTreeAndGoToTheNextUnlocked() throws Exception {
		final File file = AppFixture.newProject(tmp.getRoot(), "Locks");
		addBlankPages(2);
		// Reopening makes the project tree list the pages, which selectInTree needs.
		saveAndReopen(file);
		selectInTree(page(1));
		// Locks page 1, the one selected in the tree.
		AppFixture.runMenuItem(Messages.getString("Item_LockPage"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page(1).isLocked();
			}
		});
		selectInTree(page(0));
		AppFixture.edt(new Runnable() {
			public void run() {
				// Ctrl+Page Down, built with the platform's menu shortcut modifier. Starting from
				// page 0, the next page, page 1, is locked.
				Component canvas = window.getPrimaryView();
				// delivered to the canvas's key listeners as when the canvas has the focus
				KeyEvent ctrlPageDown = new KeyEvent(canvas, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
						java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED);
				for (java.awt.event.KeyListener l : canvas.getKeyListeners()) {
					l.keyReleased(ctrlPageDown);
				}
			}
		});
		// Tree, strip and canvas must all move past the locked page and land on page 2.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return window.getSidePanel().getSelectedNode().getNode() == page(2)
						&& window.getPageStrip().getList().getSelectedIndex() == 2
						&& window.getPrimaryView().getCurrentPage() == page(2);
			}
		});
		List<StoryItem> saved = pages(saveAndLoad(file));
		// The lock reaches the file; the page that was moved to stays unlocked.
		assertTrue(saved.get(1).isLocked());
		assertFalse(saved.get(2).isLocked());
	}

	/** Saves, and reopens the project as File > Recent does: the project tree then lists its pages. */
	static void saveAndReopen(final File file) throws Exception {
		// The returned project is not needed; the save only makes the file on disk current before
		// it is reopened.
		saveAndLoad(file);
		AppFixture.edt(new Runnable() {
			public void run() {
				// reopenProject runs on the event thread, as a menu command would.
				window.getProjectManager().reopenProject(file.getAbsolutePath());
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The index of the last page; a value above 0 means the strip lists at least two
				// pages.
				int last = window.getPageStrip().getList().getModel().getSize() - 1;
				// Waits until a project and a section are loaded, the tree node for the last page
				// holds it and takes no children, and the cursor is idle.
				return window.getProjectManager().project != null && window.getPageStrip().getSection() != null
						&& last > 0 && window.getSidePanel().findNode(page(last)).getUserObject() != null
						&& window.getSidePanel().findNode(page(last)).getAllowsChildren() == false
						&& window.getFrame().getCursor().getType() == java.awt.Cursor.DEFAULT_CURSOR;
			}
		});
	}

	/**
	 * Selects the item's node by its path from the tree root, then waits for the page load that
	 * follows to end.
	 */
	static void selectInTree(final StoryItem item) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				window.getSidePanel().getTree().setSelectionPath(new javax.swing.tree.TreePath(window.getSidePanel().findNode(item).getPath()));
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return window.getFrame().getCursor().getType() == java.awt.Cursor.DEFAULT_CURSOR;
			}
		});
	}

	// ------------------------------------------------------------------ helpers

	static Page page(int index) {
		// The strip is cast to PageThumbnailList to reach pageAt. The index is the strip's, 0 for
		// the first page.
		return (Page) ((PageThumbnailList) window.getPageStrip()).pageAt(index);
	}

	/** Selects the pages in the strip and waits until the page shown has changed over. */
	static void select(final int... indices) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				// Several indices select several pages at once, as deleteSelectedPages needs.
				window.getPageStrip().getList().setSelectedIndices(indices);
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return window.getFrame().getCursor().getType() == java.awt.Cursor.DEFAULT_CURSOR;
			}
		});
	}

	static void addBlankPages(int count) throws Exception {
		// The count before the add makes the wait target relative: three pages plus one gives
		// four.
		final int before = window.getPageStrip().getList().getModel().getSize();
		AppFixture.runMenuItem(Messages.getString("Item_AddPage"));
		final TemplateChooserDialog d = AppFixture.waitForDialog(TemplateChooserDialog.class);
		// Copied into a final so the anonymous class can read it.
		final int n = count;
		AppFixture.edt(new Runnable() {
			public void run() {
				find(d, JList.class).setSelectedIndex(0); // the blank page (the chooser remembers the last layout)
				find(d, JSpinner.class).setValue(n);
				button(d, Messages.getString("OK")).doClick(0);
			}
		});
		waitForPages(before + count);
	}

	/** Opens the page strip's menu on the cell and clicks the item (later, as a user would). */
	static void popup(final int index, final String key) throws Exception {
		// Runs on the event thread, so the popup opens and is found within one task.
		AppFixture.edt(new Runnable() {
			public void run() {
				JList list = window.getPageStrip().getList();
				Rectangle r = list.getCellBounds(index, index);
				// A right-button press with popupTrigger true, 4 pixels inside the cell.
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON3_MASK, r.x + 4, r.y + 4, 1, true, MouseEvent.BUTTON3));
				// The open popup is the first element of the menu selection path.
				MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
				JPopupMenu menu = (JPopupMenu) path[0];
				for (Component c : menu.getComponents()) {
					// The item is matched by its localized text or by the raw key, so both message
					// keys and literal labels work.
					if (c instanceof JMenuItem && (((JMenuItem) c).getText().equals(Messages.getString(key)) || ((JMenuItem) c).getText().equals(key))) {
						// The menu is hidden first, then the click is queued, so this task ends
						// before the item's work starts.
						menu.setVisible(false);
						clickLater((JMenuItem) c);
						return;
					}
				}
				// No matching item fails the test, naming the key.
				throw new AssertionError("no item " + key);
			}
		});
	}

	/**
	 * The click runs on a later event-thread turn, so a caller inside AppFixture.edt returns
	 * first.
	 */
	static void clickLater(final javax.swing.AbstractButton b) {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
	}

	static void waitForPages(final int n) throws Exception {
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// All three must agree: the strip's list model, the section's children and an idle
				// cursor.
				return window.getPageStrip().getList().getModel().getSize() == n
						&& window.getPageStrip().getSection().children.size() == n
						&& window.getFrame().getCursor().getType() == java.awt.Cursor.DEFAULT_CURSOR;
			}
		});
	}

	/** Saves the project as File > Save does and reads the project file back. */
	static Project saveAndLoad(final File file) throws Exception {
		// The file time before the save; the wait below needs it to change.
		final long before = file.lastModified();
		// A short pause so the save's write gets a later modification time than the one read
		// above.
		Thread.sleep(5);
		AppFixture.runMenuItem(Messages.getString("frame.main.menu.file.item.save.name"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done when the modified flag is cleared, the file time has moved and the cursor
				// is idle; only then is the file read.
				return !window.getProjectManager().modified && file.lastModified() != before
						&& window.getFrame().getCursor().getType() == java.awt.Cursor.DEFAULT_CURSOR;
			}
		});
		return ProjectFileManager.loadProject(file);
	}

	static List<StoryItem> pages(Project p) {
		// The project's first child is the section, and its children are the pages in order.
		return ((StoryItem) p.children.get(0)).children;
	}

	/**
	 * A 64 x 48 JPEG with a filled square. newFile throws if a file of that name already exists in
	 * the folder.
	 */
	File photo(String name) throws Exception {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		img.getGraphics().fillRect(8, 8, 20, 20);
		File f = tmp.newFile(name);
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/**
	 * Depth-first with parents before children, so the first match in tree order wins; no match
	 * fails the test, naming the type.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component x : all(c)) {
			if (type.isInstance(x)) {
				return type.cast(x);
			}
		}
		throw new AssertionError("no " + type.getName());
	}

	/**
	 * Exact text match; the first button found in tree order wins.
	 */
	static JButton button(Container c, String text) {
		for (Component x : all(c)) {
			if (x instanceof JButton && text.equals(((JButton) x).getText())) {
				return (JButton) x;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Lists every descendant of c, but not c itself, with each parent before its children.
	 */
	static List<Component> all(Container c) {
		List<Component> l = new ArrayList<Component>();
		for (Component x : c.getComponents()) {
			l.add(x);
			if (x instanceof Container) {
				l.addAll(all((Container) x));
			}
		}
		return l;
	}
}
