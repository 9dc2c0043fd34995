package com.gallarel.canvas;

import static com.gallarel.AppFixture.find;
import static com.gallarel.PageObjects.addShape;
import static com.gallarel.PageObjects.page;
import static com.gallarel.PageObjects.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.PageObjects;
import com.gallarel.action.AddEmbellishmentAction;
import com.gallarel.clipart.ClipArtPanel;
import com.gallarel.dlog.ShapeEditDialog;
import com.gallarel.framework.panels.ShapeEditPanel;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.PageObject;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JSpinner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Selecting objects with the mouse on the page canvas: a click on an object selects it and shows
 * its tools in the editor panel; File > Save and Edit > Editor keep the selection, and the object
 * stays movable.
 */
public class ClickSelectionTest {

	// the project stays open until the fixture closes it, after the test
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		AppFixture.start();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	@Test
	public void clickSelectsAnObjectShowsItsToolsAndSaveKeepsIt() throws Exception {
		File dir = tmp.newFolder();
		File file = PageObjects.newProject(dir, "Album");
		final PageObject shape = addShape(150, 150);
		final File png = new File(dir, "leaf.png");
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.GREEN);
		g.fillOval(4, 4, 56, 56);
		g.dispose();
		ImageIO.write(img, "png", png);
		AppFixture.edt(new Runnable() {
			public void run() {
				AddEmbellishmentAction.insertEmbellishments(png.getPath(), 1, new Point(400, 300));
			}
		});
		PageObjects.waitIdle();
		final PageObject clipArt = (PageObject) page().objects.get(1);
		assertTrue(clipArt instanceof EmbellishObject);
		// the clip art just added is selected and its tools show it
		final ShapeEditPanel shapeTools = (ShapeEditPanel) AppFixture.window().getObjectEditor().getShapeEditor();
		final ClipArtPanel clipArtTools = find(AppFixture.window().getFrame(), ClipArtPanel.class);
		assertTrue(clipArt.isAttached() && clipArtTools.rotationField.isEnabled());
		assertFalse(shapeTools.rotationField.isEnabled());

		// a click on the shape selects it alone; the shape tools take over
		Point at = centreOf(shape);
		mouse(MouseEvent.MOUSE_PRESSED, at);
		mouse(MouseEvent.MOUSE_RELEASED, at);
		mouse(MouseEvent.MOUSE_CLICKED, at);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shapeTools.rotationField.isEnabled();
			}
		});
		assertEquals(Arrays.asList(shape), canvas().getSelectedObjects());
		assertSame(shape, shapeTools.shape);
		assertFalse(clipArtTools.rotationField.isEnabled());

		// Save (which redraws the page's thumbnail and resets the objects it writes) and a change in
		// Edit > Editor (which redraws the thumbnail) keep the shape selected, with its tools
		save(file);
		assertEquals(Arrays.asList(shape), canvas().getSelectedObjects());
		assertTrue(shapeTools.rotationField.isEnabled());
		AppFixture.runMenuItem(Messages.getString("Item_Editor"));
		final ShapeEditDialog editor = AppFixture.waitForDialog(ShapeEditDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// its first spinner is the x position
				find(editor, JSpinner.class).setValue(Integer.valueOf(60));
				editor.dispose();
			}
		});
		assertEquals(60, shape.getBounds2().x);
		assertEquals(Arrays.asList(shape), canvas().getSelectedObjects());
		assertTrue(shapeTools.rotationField.isEnabled());
		// and the canvas still moves it: a drag of its inside by (40, 20) on the screen
		final Rectangle before = shape.getBounds2();
		Point to = new Point(at.x + 40, at.y + 20);
		mouse(MouseEvent.MOUSE_PRESSED, at);
		mouse(MouseEvent.MOUSE_DRAGGED, to);
		mouse(MouseEvent.MOUSE_RELEASED, to);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !shape.getBounds2().equals(before);
			}
		});
		Point moved = shape.getBounds2().getLocation();
		assertTrue(moved.x > before.x && moved.y > before.y);
	}

	private static PageCanvas canvas() {
		return AppFixture.window().getPrimaryView();
	}

	/** The centre of the object, in the canvas's own (screen) coordinates. */
	private static Point centreOf(PageObject o) {
		Rectangle r = o.getBounds2();
		return canvas().scalePoint(new Point((int) r.getCenterX(), (int) r.getCenterY()));
	}

	/** Posts a left-button mouse event on the canvas, as the window system hands it over. */
	private static void mouse(int id, Point p) {
		int mods = id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(canvas(), id,
				System.currentTimeMillis(), mods, p.x, p.y, 1, false, MouseEvent.BUTTON1));
	}
}
