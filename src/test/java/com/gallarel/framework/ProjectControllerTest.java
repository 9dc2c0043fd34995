/*
 * Drives the editor's project cycle end to end on one main window that is started once for the
 * class. A new project gets a shape and its caption on its first page, and that page is
 * duplicated. The project is then saved, closed and opened again, and a flattened description of
 * its section and page tree must read the same before and after. A second test writes a project
 * carrying the MBLite attribute and expects openProject to refuse it. The static helpers firstPage
 * and describe walk the StoryItem tree depth-first, and ProjectFileJobsTest reuses them.
 */
package com.gallarel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.action.SaveAction;
import com.gallarel.action.CloseProjectAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StoryItem;
import com.gallarel.model.TextObject;
import com.gallarel.util.Messages;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The core job of the editor, as File > New, Save, Close and Open run it through
 * ProjectController: a project created, filled, saved, closed and opened again has the same
 * pages and objects, and its objects' files are in its folder.
 */
public class ProjectControllerTest {

	/**
	 * Each test gets a fresh folder, which is deleted afterwards, so no project files carry over
	 * from one test to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by both tests: it is set in start and released in shutdown, so every test drives the
	 * same window and controller.
	 */
	private static AppWindow window;

	@BeforeClass
	public static void start() throws Exception {
		window = AppFixture.start();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	@Test
	public void createdProjectSavedClosedAndReopenedKeepsItsPagesAndObjects() throws Exception {
		final File file = AppFixture.newProject(tmp.newFolder("albums"), "Trip");
		final ProjectController pc = window.getProjectManager();
		// File > New is done once its save (under the strip's progress dialog) has ended
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					// Any other window still showing keeps the wait going, not only the progress
					// dialog, so a stray dialog also holds the test here.
					if (w != window.getFrame() && w.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
		assertTrue(file.getName(), file.exists());

		// Filled on the event thread before the save, so it records the tree held in memory rather
		// than what the file holds.
		final List<String> before = new ArrayList<String>();
		AppFixture.edt(new Runnable() {
			public void run() {
				Page page = firstPage(pc.project);
				ShapeObject shape = new ShapeObject(page);
				shape.setBounds(new Rectangle(40, 60, 300, 200));
				page.addObject(shape);
				pc.addCaption(page, shape, "Beach day");
				// Runs after the caption is added, so the copy is taken of the page that already
				// holds both objects.
				pc.duplicatePage(page);
				window.setModified(true);
				describe(pc.project, before);
				ServiceLocator.get(SaveAction.class).perform();
				ServiceLocator.get(CloseProjectAction.class).perform();
			}
		});
		// The close left the controller with no project, so the reopen below has to read
		// everything from the file.
		assertNull(pc.project);
		// two pages (the new one and its copy), each with the shape and its caption
		assertEquals(2, countPages(before));
		// The caption's box begins where the shape ends: x 40 and width 300 are the shape's, y is
		// 60 + 200 = 260, and the box is 30 high.
		assertTrue(before.toString(), before.toString().contains("TextObject[40,260,300,30]"));

		// A one-element array lets the anonymous Runnable hand back openProject's result, because
		// locals captured by it must be final.
		final boolean[] opened = new boolean[1];
		AppFixture.edt(new Runnable() {
			public void run() {
				opened[0] = pc.openProject(file);
			}
		});
		assertTrue(opened[0]);
		List<String> after = new ArrayList<String>();
		describe(pc.project, after);
		assertEquals(before, after);

		// Index 1 is the caption, because the shape was added first at index 0.
		TextObject text = (TextObject) firstPage(pc.project).objects.get(1);
		// The caption's text is stored in its own file in the project's objects folder, named by
		// the fileName property; the test reads that file raw as UTF-8.
		File srw = new File(pc.project.folders.getObjectsDir(), text.getProperty("fileName"));
		assertTrue(srw.getPath(), srw.exists());
		assertTrue(new String(Files.readAllBytes(srw.toPath()), "UTF-8").contains("Beach day"));
	}

	@Test
	public void liteEditionProjectIsNotOpened() throws Exception {
		File folder = tmp.newFolder("Lite");
		// The project file is named after its folder plus the extension from the message bundle,
		// as an album on disk would be.
		final File file = new File(folder, "Lite" + Messages.getString("project_ext"));
		Project lite = ProjectFileManager.createProject();
		lite.setPath(file.getAbsolutePath());
		lite.setAttribute2("title", "Lite");
		// This attribute is the only thing that sets the project apart from an ordinary album.
		lite.setAttribute2("MBLite", "true");
		ProjectFileManager.saveProject(lite, file, false);

		// It starts true, so reading false afterwards proves that openProject itself returned
		// false.
		final boolean[] opened = { true };
		AppFixture.edt(new Runnable() {
			public void run() {
				opened[0] = window.getProjectManager().openProject(file);
			}
		});
		assertFalse(opened[0]);
		// An empty page-strip model shows that none of the refused project's pages reached the
		// window.
		assertEquals(0, window.getPageStrip().getList().getModel().getSize());
		// the refused project is loaded but never shown; drop it as the controller's own
		// refusal path does
		AppFixture.edt(new Runnable() {
			public void run() {
				window.getProjectManager().clearProject();
			}
		});
	}

	/**
	 * Searches depth-first in child order and returns the first Page found, recursing into
	 * children that are not pages; it returns null when no descendant is a Page.
	 */
	static Page firstPage(StoryItem item) {
		for (Iterator i = item.children.iterator(); i.hasNext();) {
			StoryItem child = (StoryItem) i.next();
			Page page = child instanceof Page ? (Page) child : firstPage(child);
			if (page != null) {
				return page;
			}
		}
		return null;
	}

	/** One line per section and page (name, id) and per object (class, bounds), in tree order. */
	static void describe(StoryItem item, List<String> out) {
		// Pre-order: a child's line is added before the lines of its own children, so section
		// order, page order and nesting are all compared. Example line: "page Trip #3
		// ShapeObject[40,60,300,200] TextObject[40,260,300,30]".
		for (Iterator i = item.children.iterator(); i.hasNext();) {
			StoryItem child = (StoryItem) i.next();
			StringBuilder line = new StringBuilder(child instanceof Page ? "page " : "section ");
			line.append(child.getName2()).append(" #").append(child.getAttribute("id"));
			for (Iterator o = child.objects.iterator(); o.hasNext();) {
				PageObject obj = (PageObject) o.next();
				Rectangle r = obj.getBounds2();
				line.append(' ').append(obj.getClass().getSimpleName())
						.append('[').append(r.x).append(',').append(r.y).append(',').append(r.width).append(',')
						.append(r.height).append(']');
			}
			out.add(line.toString());
			describe(child, out);
		}
	}

	/**
	 * Counts only page lines; section lines begin with "section " and are skipped.
	 */
	private static int countPages(List<String> lines) {
		int n = 0;
		for (String s : lines) {
			if (s.startsWith("page ")) {
				n++;
			}
		}
		return n;
	}
}
