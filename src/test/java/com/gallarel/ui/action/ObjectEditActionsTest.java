/*
 * Drives edit and arrange commands through the PageObjects helpers against one application that
 * AppFixture starts for the whole class, then checks the page after each command and what Save
 * writes. Each test makes a new project in its own temporary folder. The order method builds the
 * conditions handed to run. The bounds method turns a saved page into a list of boxes that can be
 * compared in stacking order.
 */
package com.gallarel.ui.action;

import static com.gallarel.PageObjects.addShape;
import static com.gallarel.PageObjects.page;
import static com.gallarel.PageObjects.run;
import static com.gallarel.PageObjects.save;
import static com.gallarel.PageObjects.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.PageObjects;
import com.gallarel.framework.PhotoJobsTest;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Edit menu's Undo/Redo and Cut/Copy/Paste/Duplicate and the Arrange menu's stacking
 * commands, run on shapes (and a photo) added to a new project's page, each result kept by Save.
 */
public class ObjectEditActionsTest {

	/**
	 * A fresh folder for each test, so no project or photo carries over from one test to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// The running application is shared by every test in the class, which is why each test
		// begins by making a new project.
		AppFixture.start();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	@Test
	public void undoAndRedoTakeBackAndRepeatEdits() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Album");
		final PageObject a = addShape(150, 150);
		PageObject b = addShape(400, 300);
		select(a);
		// The page lists objects bottom first, so bringing a to the front moves it after b.
		run("Item_BringToFront", order(b, a));
		run("Item_Undo", order(a, b));
		// The first undo takes back the reorder; this second one takes back adding b, leaving the
		// one shape the test expects.
		run("Item_Undo", 1);
		run("Item_Redo", order(a, b));
		run("Item_Redo", order(b, a));
		// After the two redos the saved page must hold b below a, matched by each object's bounds.
		assertEquals(Arrays.asList(b.getBounds2(), a.getBounds2()), bounds(save(file)));
	}

	@Test
	public void undoAndRedoOfASavedAlbumAreChangesToSave() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Album");
		addShape(150, 150);
		save(file);
		// Undo right after a save takes the page back to empty, and the window must count that as
		// an unsaved change so the next save writes the empty page.
		run("Item_Undo", 0);
		assertTrue(AppFixture.window().isModified());
		assertEquals(0, save(file).objects.size());
		run("Item_Redo", 1);
		assertTrue(AppFixture.window().isModified());
		assertEquals(1, save(file).objects.size());
	}

	@Test
	public void cutCopyPasteAndDuplicateObjects() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Album");
		PageObject a = addShape(200, 200);
		// Every later position is measured from this x, so the expected list holds offsets rather
		// than absolute coordinates.
		int x = a.getBounds2().x;
		run("Item_Copy", 1);
		run("Item_Paste", 2); // the copy, 10 to the right and down, is selected
		run("Item_Duplicate", 3); // a copy of that, 10 further
		run("Item_Cut", 2);
		run("Item_Paste", 3);
		List<Integer> xs = new ArrayList<Integer>();
		for (Object o : save(file).objects) {
			xs.add(((PageObject) o).getBounds2().x - x);
		}
		// Paste puts a's copy at +10 and Duplicate puts a copy of that at +20. Cut then removes
		// the +20 object, and pasting it again places it 10 further, at +30.
		assertEquals(Arrays.asList(0, 10, 30), xs);
	}

	@Test
	public void copiesOfAPhotoGetTheirOwnFilesInAnAlbumUnderAFolderWithADot() throws Exception {
		// The project sits under a folder whose name contains a dot, so file names made for copied
		// photos must not be thrown off by a dot in the path.
		File file = PageObjects.newProject(tmp.newFolder("j.doe"), "Album");
		PhotoJobsTest photos = new PhotoJobsTest();
		// Points the borrowed helper at this test's folder, which is why red.jpg turns up in the
		// root checked below.
		photos.tmp = tmp;
		photos.addPhoto(photos.photo("red.jpg", 320, 240, Color.RED));
		run("Item_Copy", 1);
		run("Item_Paste", 2);
		run("Item_Duplicate", 3);
		Set<String> names = new HashSet<String>();
		for (Object o : save(file).objects) {
			String name = ((ImageObject) o).getProperty("fileName");
			// Each saved photo's fileName must name a file in the objects folder beside the album
			// file.
			assertTrue(name, new File(new File(file.getParentFile(), "objects"), name).isFile());
			names.add(name);
		}
		// Three distinct names: the original, the pasted copy and the duplicate each have their
		// own file.
		assertEquals(3, names.size());
		// nothing written outside the album, beside the dot folder
		assertEquals(new HashSet<String>(Arrays.asList("j.doe", "red.jpg")),
				new HashSet<String>(Arrays.asList(tmp.getRoot().list())));
	}

	@Test
	public void stackingOrderCommandsMoveTheSelectedObject() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Album");
		PageObject a = addShape(150, 150);
		PageObject b = addShape(300, 200);
		PageObject c = addShape(450, 250);
		select(a);
		run("Item_BringToFront", order(b, c, a));
		run("Item_SendBackward", order(b, a, c));
		run("Item_SendToBack", order(a, b, c));
		run("Item_BringForward", order(b, a, c));
		assertEquals(Arrays.asList(b.getBounds2(), a.getBounds2(), c.getBounds2()), bounds(save(file)));
	}

	/** True once the page's objects are these, in this order (bottom first). */
	static Callable<Boolean> order(final PageObject... objects) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// List equality needs the same objects, the same count and the same order.
				return page().objects.equals(Arrays.asList(objects));
			}
		};
	}

	static List bounds(Page page) {
		List<Object> list = new ArrayList<Object>();
		for (Object o : page.objects) {
			list.add(((PageObject) o).getBounds2());
		}
		return list;
	}
}
