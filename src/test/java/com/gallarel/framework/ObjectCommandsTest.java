/*
 * Runs the main window's object commands on a live page and checks the result both on the model
 * and after Save. Objects are added through PageObjects and PhotoJobsTest, then driven by menu
 * items, simulated mouse drags and key events. Each menu command is followed by a wait, either for
 * an object count or for a Callable condition, before the test asserts. The helpers share one
 * flow: events go to the primary page canvas, then PageObjects.waitIdle lets the application
 * finish before the test reads bounds, selection or flags. The application is started once for the
 * class and shut down after its last test, so every test begins with PageObjects.newProject.
 */
package com.gallarel.framework;

import static com.gallarel.AppFixture.find;
import static com.gallarel.PageObjects.addShape;
import static com.gallarel.PageObjects.page;
import static com.gallarel.PageObjects.run;
import static com.gallarel.PageObjects.save;
import static com.gallarel.PageObjects.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.PageObjects;
import com.gallarel.action.AddEmbellishmentAction;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.clipart.PhotoToolPanel;
import com.gallarel.dlog.ShadowPropertiesDialog;
import com.gallarel.framework.panels.ShapeEditPanel;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.GroupObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The menu commands and keys on the objects of a page that the main window runs itself: delete
 * objects and shadows, lock/unlock, group/ungroup, select all / all clip art and the arrow-key
 * nudge, each result kept by Save.
 */
public class ObjectCommandsTest {

	/**
	 * Each test gets its own temporary root, which holds both the album and the image files it
	 * writes.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// Started once for all tests of the class; every test then opens a new album, replacing
		// the previous one.
		AppFixture.start();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		// Shuts down only after the last test of the class.
		AppFixture.shutdown();
	}

	@Test
	public void deleteShadowsOfThePageThenDeleteTheSelectedObject() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Album");
		// a photo given its shadow in the photo tools' shadow dialog
		File photo = new File(tmp.getRoot(), "photo.png");
		// A 200 by 300 PNG, its pixels unused; its shadow is set through the photo tools' Shadow
		// dialog by accepting it with OK.
		ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
		AppFixture.runMenuItem(Messages.getString("Item_AddPhoto"));
		PhotoJobsTest.choose(photo);
		PageObject img = PhotoJobsTest.waitForPhoto();
		PhotoJobsTest.tool("Shadow");
		PhotoJobsTest.click(AppFixture.waitForDialog(ShadowPropertiesDialog.class), Messages.getString("OK"));
		PageObjects.waitIdle();
		PageObject a = addShape(150, 150);
		PageObject b = addShape(400, 300);
		// The shapes' shadows are set straight on the model, without the dialog.
		a.setBoolean("shadow", true);
		b.setBoolean("shadow", true);
		// Edit > Delete shadow asks: all pages, this page, the selected objects, or cancel
		AppFixture.runMenuItem(Messages.getString("Item_DeleteShadow"));
		// "This page" clears the shadow of all three objects: the photo and both shapes.
		answer(Messages.getString("ThisPage"));
		assertFalse(b.getBoolean("shadow") || a.getBoolean("shadow") || img.getBoolean("shadow"));
		// Three objects less the selected b leaves two, expected as photo at index 0 and a at
		// index 1.
		run("Item_Clear", 2); // b, added last, is selected
		Page saved = save(file);
		assertEquals(2, saved.objects.size());
		PageObject kept = (PageObject) saved.objects.get(1);
		assertEquals(a.getBounds2(), kept.getBounds2());
		assertFalse(kept.getBoolean("shadow") || ((PageObject) saved.objects.get(0)).getBoolean("shadow"));
	}

	@Test
	public void deleteShadowWithNothingSelectedOffersPagesOnlyAndCancelKeepsThem() throws Exception {
		PageObjects.newProject(tmp.getRoot(), "Album");
		PageObject a = addShape(150, 150);
		a.setBoolean("shadow", true);
		// select() with no objects empties the selection, so the question leaves out the choice
		// for selected objects.
		select();
		AppFixture.runMenuItem(Messages.getString("Item_DeleteShadow"));
		final JDialog d = AppFixture.waitForDialog(JDialog.class);
		final JOptionPane pane = (JOptionPane) d.getContentPane().getComponent(0);
		assertEquals(com.gallarel.util.UiUtils.formatKey("RemoveAllShadows", Messages.getString("Objects_low"),
				Messages.getString("Selected"), Messages.getString("ThisPage"), Messages.getString("AllPages")),
				pane.getMessage());
		assertEquals(java.util.Arrays.asList(Messages.getString("AllPages"), Messages.getString("ThisPage"),
				Messages.getString("Cancel")), java.util.Arrays.asList(pane.getOptions()));
		answer(Messages.getString("Cancel"));
		assertTrue(a.getBoolean("shadow"));
	}

	@Test
	public void lockedObjectsStayWhenDeletedUntilUnlocked() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Album");
		File png = new File(tmp.getRoot(), "photo.png");
		ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "png", png);
		AppFixture.runMenuItem(Messages.getString("Item_AddPhoto"));
		PhotoJobsTest.choose(png);
		final PageObject photo = PhotoJobsTest.waitForPhoto();
		final PageObject a = addShape(150, 150);
		PageObject b = addShape(400, 300);
		// each clicked, which shows it in its pane, and locked: the pane greys, and 45 typed there turns neither
		drag(photo, 0, 120, 0, 120);
		run("Item_LockObj", new Callable<Boolean>() {
			public Boolean call() {
				return photo.isLocked();
			}
		});
		// typeRotation only types when the field is enabled, so a locked object's greyed field
		// leaves its rotation at 0, as asserted below.
		typeRotation(find(AppFixture.window().getFrame(), PhotoToolPanel.class).rotationField);
		drag(a, 0, 0, 0, 0);
		run("Item_LockObj", new Callable<Boolean>() {
			public Boolean call() {
				return a.isLocked();
			}
		});
		typeRotation(((ShapeEditPanel) AppFixture.window().getObjectEditor().getShapeEditor()).rotationField);
		assertEquals(0, photo.getInt("rotation"));
		assertEquals(0, a.getInt("rotation"));
		// a click beside them takes their handles off; a drag on each and an arrow key leave them
		Rectangle aAt = a.getBounds2();
		Rectangle photoAt = photo.getBounds2();
		// Pressed 120 left of a's centre and released at the centre, so the press lands beside the
		// shape and clears the selection.
		drag(a, -120, 0, 0, 0);
		assertEquals(0, AppFixture.window().getPrimaryView().getSelectedCount());
		drag(a, 0, 0, 60, 40);
		drag(photo, 0, 120, 60, 160);
		key(KeyEvent.VK_RIGHT);
		assertEquals(aAt, a.getBounds2());
		assertEquals(photoAt, photo.getBounds2());
		Page saved = save(file);
		// Index 0 is the photo and index 1 is a; both must come back locked from the saved file.
		assertTrue(((PageObject) saved.objects.get(0)).isLocked() && ((PageObject) saved.objects.get(1)).isLocked());
		// Select All leaves the two locked objects out, so only b is selected.
		run("Item_SelectAll", selected(1)); // the unlocked shape b only
		// Clear removes b, leaving the photo and a, with a still at index 1.
		run("Item_Clear", 2);
		assertEquals(a, page().objects.get(1));
		run("Item_UnlockObjs", new Callable<Boolean>() {
			public Boolean call() {
				return !a.isLocked();
			}
		});
		assertFalse(((PageObject) save(file).objects.get(1)).isLocked());
		// now a click picks the shape and a drag moves it
		drag(a, 0, 0, 0, 0);
		// Once unlocked, a click selects exactly a, with nothing else.
		assertEquals(java.util.Arrays.asList(a), AppFixture.window().getPrimaryView().getSelectedObjects());
		drag(a, 0, 0, 60, 40);
		assertFalse(aAt.equals(a.getBounds2()));
	}

	@Test
	public void photosDeletedWithDelAndClearLeaveNoHandlesBehind() throws Exception {
		PageObjects.newProject(tmp.getRoot(), "Album");
		PhotoJobsTest photos = new PhotoJobsTest();
		// Shares this test's temporary folder with the helper instance, so its photos are written
		// there.
		photos.tmp = tmp;
		// a red JPEG clicked and deleted with Del, a blue PNG clicked and deleted with Edit > Clear
		PageObject red = photos.addPhoto(photos.photo("red.jpg", 320, 240, Color.RED));
		drag(red, 0, 0, 0, 0);
		key(KeyEvent.VK_DELETE);
		PageObject blue = photos.addPhoto(photos.photo("blue.png", 200, 300, Color.BLUE));
		drag(blue, 0, 0, 0, 0);
		run("Item_Clear", 0);
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		// Everything printed to stderr while the shape is dragged is captured, and it must stay
		// empty once those steps end.
		System.setErr(new java.io.PrintStream(printed, true));
		try {
			// a shape dragged to 20,90 lands there; a click beside it selects nothing; a drag by (60,40) moves it so far
			PageObject a = addShape(260, 300);
			// The drag moves a by its distance to (20, 90). For example, if a's top-left is (160,
			// 200), the offset is (-140, -110), which brings the corner to (20, 90).
			drag(a, 0, 0, 20 - a.getBounds2().x, 90 - a.getBounds2().y);
			assertEquals(new Point(20, 90), a.getBounds2().getLocation());
			// A click 150 right of the centre, beyond the right edge of the 200-wide shape, which
			// selects nothing.
			drag(a, 150, 0, 150, 0);
			assertEquals(0, AppFixture.window().getPrimaryView().getSelectedCount());
			drag(a, 0, 0, 0, 0);
			drag(a, 0, 0, 60, 40);
			// Moved by (60, 40) from (20, 90) gives (80, 130), with the 200 by 200 size unchanged.
			assertEquals(new Rectangle(80, 130, 200, 200), a.getBounds2());
		} finally {
			// Restored in finally, so stderr works again even when an assertion fails.
			System.setErr(err);
		}
		assertEquals("", printed.toString());
	}

	@Test
	public void photoAndShapeDeletedWithDelComeBackWithUndo() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Album");
		PhotoJobsTest photos = new PhotoJobsTest();
		photos.tmp = tmp;
		PageObject photo = photos.addPhoto(photos.photo("photo.png", 200, 150, Color.BLACK));
		PageObject shape = addShape(150, 150);
		// The first Del removes the shape; the photo is then selected and deleted on its own.
		key(KeyEvent.VK_DELETE); // the shape, added last, is selected
		select(photo);
		key(KeyEvent.VK_DELETE);
		assertEquals(0, page().objects.size());
		// Each Undo brings one object back: the page holds 1 object, then 2.
		run("Item_Undo", 1);
		run("Item_Undo", 2);
		// both back; a click on the photo and a drag by (60,40) take the photo alone
		Rectangle shapeAt = shape.getBounds2();
		Rectangle photoAt = photo.getBounds2();
		drag(photo, 0, 0, 0, 0);
		drag(photo, 0, 0, 60, 40);
		// Only the photo is expected to move by (60, 40); the shape keeps its earlier bounds.
		photoAt.translate(60, 40);
		Page saved = save(file);
		assertEquals(photoAt, ((PageObject) saved.objects.get(0)).getBounds2());
		assertEquals(shapeAt, ((PageObject) saved.objects.get(1)).getBounds2());
	}

	@Test
	public void groupAndUngroupTheSelection() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Album");
		PageObject a = addShape(150, 150);
		PageObject b = addShape(400, 300);
		run("Item_SelectAll", selected(2));
		run("Item_Group", 1);
		Page saved = save(file);
		assertEquals(1, saved.objects.size());
		GroupObject group = (GroupObject) saved.objects.get(0);
		assertEquals(2, group.children.size());
		// The group's bounds must equal the union of the two shapes' bounds.
		Rectangle union = a.getBounds2().union(b.getBounds2());
		assertEquals(union, group.getBounds2());
		// The group to ungroup is taken from the live page rather than from the page returned by
		// save.
		select((PageObject) page().objects.get(0));
		run("Item_Ungroup", 2);
		saved = save(file);
		assertEquals(a.getBounds2(), ((PageObject) saved.objects.get(0)).getBounds2());
		assertEquals(b.getBounds2(), ((PageObject) saved.objects.get(1)).getBounds2());
	}

	@Test
	public void groupUndoneThenRedoneComesBackAboveTheObjectBelowIt() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Album");
		addShape(300, 300);
		PageObject a = addShape(150, 150);
		PageObject b = addShape(400, 300);
		select(a, b);
		// Grouping a and b leaves 2 objects, the first shape and the group; Undo restores 3 and
		// Redo gives 2 again.
		run("Item_Group", 2);
		run("Item_Undo", 3);
		run("Item_Redo", 2);
		Page saved = save(file);
		// After Redo the group must be at index 1, still above the first shape and not moved to
		// another place in the order.
		assertTrue(saved.objects.get(1) instanceof GroupObject);
		assertEquals(2, ((GroupObject) saved.objects.get(1)).children.size());
	}

	@Test
	public void selectAllClipArtOrAllAndNudgeWithTheArrowKeys() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Album");
		final PageObject shape = addShape(150, 150);
		final File png = new File(tmp.getRoot(), "star.png");
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillOval(4, 4, 56, 56);
		g.dispose();
		ImageIO.write(img, "png", png);
		AppFixture.edt(new Runnable() {
			public void run() {
				// The clip art is inserted on the EDT at (400, 300) and becomes page object 1,
				// after the shape.
				AddEmbellishmentAction.insertEmbellishments(png.getPath(), 1, new Point(400, 300));
			}
		});
		final PageObject clipArt = (PageObject) page().objects.get(1);
		assertTrue(clipArt instanceof EmbellishObject);
		select(shape);
		// Selecting all clip art must take the clip art and drop the shape that was selected
		// before.
		run("Item_SelectAllEmbellishments", new Callable<Boolean>() {
			public Boolean call() {
				return clipArt.isAttached() && !shape.isAttached();
			}
		});
		Rectangle shapeAt = shape.getBounds2();
		Rectangle clipArtAt = clipArt.getBounds2();
		// RIGHT moves only the selected clip art; after Select All, DOWN moves both. Each press
		// moves by 1, so the shape ends at (0, 1) from its start and the clip art at (1, 1).
		key(KeyEvent.VK_RIGHT);
		run("Item_SelectAll", selected(2));
		key(KeyEvent.VK_DOWN);
		Page saved = save(file);
		shapeAt.translate(0, 1);
		clipArtAt.translate(1, 1);
		assertEquals(shapeAt, ((PageObject) saved.objects.get(0)).getBounds2());
		assertEquals(clipArtAt, ((PageObject) saved.objects.get(1)).getBounds2());
	}

	/** True once that many objects of the page are selected. */
	static Callable<Boolean> selected(final int count) {
		// Read on each call, so passing it to run turns it into a wait for the selection count.
		return new Callable<Boolean>() {
			public Boolean call() {
				return AppFixture.window().getPrimaryView().getSelectedCount() == count;
			}
		};
	}

	/** Drags on the canvas from the object's centre moved by (x, y) to it moved by (toX, toY). */
	static void drag(PageObject o, int x, int y, int toX, int toY) throws Exception {
		PageCanvas c = AppFixture.window().getPrimaryView();
		Rectangle r = o.getBounds2();
		// The object's centre is converted to canvas coordinates first; the offsets are added
		// after, so they are in canvas pixels.
		Point p = c.scalePoint(new Point((int) r.getCenterX(), (int) r.getCenterY()));
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED}) {
			// Only the press uses (x, y); the drag and the release both use (toX, toY). For
			// example, drag(a, 0, 0, 60, 40) presses at the centre and drags and releases 60 right
			// and 40 down.
			int dx = id == MouseEvent.MOUSE_PRESSED ? x : toX, dy = id == MouseEvent.MOUSE_PRESSED ? y : toY;
			// The events are posted to the system event queue, not dispatched at once; the button
			// mask is cleared on release because the button is then up.
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(c, id, System.currentTimeMillis(),
					id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, p.x + dx, p.y + dy, 1, false, MouseEvent.BUTTON1));
		}
		// Waits until the posted events are handled before the caller reads bounds or the
		// selection.
		PageObjects.waitIdle();
	}

	/** Types 45 in the Rotate field and presses Enter, as a user can while the field is enabled. */
	static void typeRotation(final JFormattedTextField field) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				if (field.isEnabled()) {
					field.setText("45");
					try {
						// commitEdit parses "45" into the field's value; a ParseException would
						// mean the field rejected the text, so it fails the test.
						field.commitEdit();
					} catch (java.text.ParseException e) {
						throw new IllegalStateException(e);
					}
					// Fires the field's action listeners, as Enter does.
					field.postActionEvent();
				}
			}
		});
		PageObjects.waitIdle();
	}

	/** Presses and releases the key on the page canvas. */
	static void key(final int code) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				java.awt.Component c = AppFixture.window().getPrimaryView();
				long t = System.currentTimeMillis();
				// Dispatched directly on the EDT, so both events are handled before edt returns;
				// no idle wait follows.
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, t, 0, code, KeyEvent.CHAR_UNDEFINED));
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, t, 0, code, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	/** Clicks the button of the question that shows. */
	static void answer(final String button) throws Exception {
		// Waits for whichever JDialog shows next, so the question must be the dialog that shows.
		final JDialog d = AppFixture.waitForDialog(JDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				click(d, button);
			}
		});
		PageObjects.waitIdle();
	}

	/**
	 * Searches the component tree depth first and clicks the first button whose text matches; it
	 * returns false when no button matches.
	 */
	private static boolean click(java.awt.Container c, String text) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				((AbstractButton) child).doClick(0);
				return true;
			}
			if (child instanceof java.awt.Container && click((java.awt.Container) child, text)) {
				return true;
			}
		}
		return false;
	}
}
