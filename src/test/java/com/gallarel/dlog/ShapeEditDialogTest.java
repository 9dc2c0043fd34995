/*
 * Checks shape editing through the running application, which is started once for the class. It
 * uses the shape panel's rotation and opacity fields and flip buttons, and the Edit > Editor
 * dialog's position and size spinners. The results are read back from the live object and from the
 * project as saved or reloaded. Each test makes its own project in a temp folder. The local click
 * finds buttons by action command rather than by label.
 */
package com.gallarel.dlog;

import static com.gallarel.AppFixture.find;
import static com.gallarel.PageObjects.addShape;
import static com.gallarel.PageObjects.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.PageObjects;
import com.gallarel.clipart.PhotoToolPanel;
import com.gallarel.framework.panels.ShapeEditPanel;
import com.gallarel.model.PageObject;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Exact position and size (Edit > Editor), rotation, opacity and flips (the shape panel) of the
 * selected shape, kept by Save.
 */
public class ShapeEditDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		AppFixture.start();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	/**
	 * The new shape starts at x 100. Keep Proportions is turned off so width and height can be set
	 * separately, and 40, 30, 320 x 240 must reach both the live shape and the saved one, along
	 * with rotation 45, opacity 0.5 and both flips.
	 */
	@Test
	public void exactPositionSizeRotationOpacityAndFlips() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Album");
		PageObject shape = addShape(200, 200);
		final ShapeEditPanel panel = (ShapeEditPanel) AppFixture.window().getObjectEditor().getShapeEditor();
		AppFixture.edt(new Runnable() {
			public void run() {
				try {
					// typed, then Enter (which commits the field, then fires its action)
					panel.rotationField.setText("45");
					panel.rotationField.commitEdit();
					panel.rotationField.postActionEvent();
					panel.opacityField.setText("50");
					panel.opacityField.commitEdit();
					panel.opacityField.postActionEvent();
				} catch (java.text.ParseException e) {
					// ParseException is checked, so it is rethrown unchecked to fail the test from
					// inside the Runnable.
					throw new IllegalStateException(e);
				}
				// Found by action command, searched from the panel down.
				click(panel, "Flip Horizontal");
				click(panel, "Flip Vertical");
			}
		});
		AppFixture.runMenuItem(Messages.getString("Item_Editor"));
		final ShapeEditDialog dialog = AppFixture.waitForDialog(ShapeEditDialog.class);
		assertEquals(100, ((Number) dialog.xSpinner.getValue()).intValue());
		AppFixture.edt(new Runnable() {
			public void run() {
				if (dialog.keepProportionsBox.isSelected()) {
					dialog.keepProportionsBox.doClick(0);
				}
				dialog.xSpinner.setValue(Integer.valueOf(40));
				dialog.ySpinner.setValue(Integer.valueOf(30));
				dialog.widthSpinner.setValue(Integer.valueOf(320));
				dialog.heightSpinner.setValue(Integer.valueOf(240));
				// Disposing is enough: the spinner values are already on the shape, as the next
				// assertion checks.
				dialog.dispose();
			}
		});
		assertEquals(new Rectangle(40, 30, 320, 240), shape.getBounds2());

		// The first object of what save returns is this shape as written to the file.
		PageObject saved = (PageObject) save(file).objects.get(0);
		assertEquals(new Rectangle(40, 30, 320, 240), saved.getBounds2());
		assertEquals(45, saved.getInt("rotation"));
		assertEquals(0.5f, ((com.gallarel.model.ShapeObject) saved).getOpacity(), 0.01f);
		assertTrue(saved.getBoolean("mirror") && saved.getBoolean("flip"));
	}

	/**
	 * A 1200 x 300 shape at x -1000 widened to 1400 keeps its 4:1 ratio, so the height becomes
	 * 350. Its x and y stay put even though its left edge lies off the page.
	 */
	@Test
	public void editorOfAShapeFarLeftOfThePageResizesItInPlace() throws Exception {
		PageObjects.newProject(tmp.getRoot(), "OffPage");
		final PageObject shape = addShape(200, 200);
		AppFixture.edt(new Runnable() {
			public void run() {
				// a wide shape dragged well past the page's left edge
				shape.setBounds(new Rectangle(-1000, 100, 1200, 300));
			}
		});
		AppFixture.runMenuItem(Messages.getString("Item_Editor"));
		final ShapeEditDialog dialog = AppFixture.waitForDialog(ShapeEditDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				dialog.widthSpinner.setValue(Integer.valueOf(1400));
				dialog.dispose();
			}
		});
		// proportions kept, as the dialog starts, and the shape left where it is
		assertEquals(new Rectangle(-1000, 100, 1400, 350), shape.getBounds2());
	}

	/**
	 * Moving a photo box in the Editor leaves an unsaved change, so File > Close asks SaveString.
	 * Answering Yes saves, and the reloaded first page has the photo at x 90.
	 */
	@Test
	public void editorMoveOfAPhotoIsAskedAboutByCloseAndKeptBySave() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Moved");
		// a photo box from the photo panel, selected; saved, so only the move is left to save
		final PhotoToolPanel photos = find(AppFixture.window().getFrame(), PhotoToolPanel.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				photos.addImageObject();
			}
		});
		// Saved here so the only unsaved change left is the move made next.
		save(file);
		AppFixture.runMenuItem(Messages.getString("Item_Editor"));
		final ShapeEditDialog dialog = AppFixture.waitForDialog(ShapeEditDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				dialog.xSpinner.setValue(Integer.valueOf(90));
				dialog.dispose();
			}
		});
		// File > Close asks to save the move: Yes
		AppFixture.runMenuItem(Messages.getString("frame.main.menu.file.item.close.name"));
		// The prompt is the option pane that the dialog holds as its first content component.
		final JOptionPane prompt = (JOptionPane) AppFixture.waitForDialog(JDialog.class).getContentPane().getComponent(0);
		assertEquals(Messages.getString("SaveString"), prompt.getMessage());
		AppFixture.edt(new Runnable() {
			public void run() {
				// Setting the value gives the pane the same answer as clicking Yes.
				prompt.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
			}
		});
		// Close has finished once the project manager holds no project.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppFixture.window().getProjectManager().project == null;
			}
		});
		AppFixture.closeDialogs();
		PageObject saved = (PageObject) PageObjects.firstPage(ProjectFileManager.loadProject(file)).objects.get(0);
		assertEquals(90, saved.getBounds2().x);
	}

	/**
	 * A depth-first search by action command rather than by label; a button found at one level
	 * ends the search at that level.
	 */
	private static void click(Container c, String command) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && command.equals(((AbstractButton) child).getActionCommand())) {
				((AbstractButton) child).doClick(0);
				return;
			}
			if (child instanceof Container) {
				click((Container) child, command);
			}
		}
	}
}
