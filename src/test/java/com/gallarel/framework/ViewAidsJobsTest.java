/*
 * Drives the main window through its View menu and tool bar buttons and checks each aid by its
 * visible effect. The effects checked are canvas pixels compared against a plain render, the
 * canvas class's static flags, the scroll pane's headers, stored preferences and the option pane a
 * bad zoom raises. One window is started for the whole class, and each test opens a fresh project
 * in a temporary folder. Actions are menu items, or button clicks and key events posted to the
 * event thread. After each action the test polls with the fixture's wait until the expected state
 * holds, rather than asserting at once. Snap and zoom are set back in finally blocks, so later
 * tests in the same window see snap off and zoom at fit.
 */
package com.gallarel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.PageObjects;
import com.gallarel.action.ZoomCanvasAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.canvas.CropPreset;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.ui.PopupPanel;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The View menu's aids on the page canvas of the main window: trim guides, grid and snap, rulers,
 * zoom, and the canvas maximized or in page windows. Each runs from its menu item or button.
 */
public class ViewAidsJobsTest {

	/**
	 * JUnit gives each test a new empty folder, so every project made here is new and is discarded
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Static because it is set once in the class setup; every test works on this same window and
	 * sees what earlier tests left in it.
	 */
	private static MainFrame window;

	@BeforeClass
	public static void start() throws Exception {
		// The cast assumes the fixture's window is the main frame; the accessors used below, such
		// as the primary view and the rulers, come from it.
		window = (MainFrame) AppFixture.start();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	@After
	public void closeDialogs() throws Exception {
		// Runs after every test, including failed ones, so a popup or message pane left open does
		// not carry over into the next test.
		AppFixture.closeDialogs();
	}

	/** The canvas as it paints now. */
	private static BufferedImage paint() throws Exception {
		// A one-element array lets the anonymous Runnable hand the image back, since it can only
		// capture final locals.
		final BufferedImage[] image = new BufferedImage[1];
		// Rendering is done on the event thread, where the canvas's Swing state may be touched.
		AppFixture.edt(new Runnable() {
			public void run() {
				PageCanvas canvas = window.getPrimaryView();
				canvas.renderBuffer();
				// TYPE_INT_RGB has no alpha channel, so the pixel comparison in same sees colour
				// only.
				image[0] = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
				canvas.paint(image[0].getGraphics());
			}
		});
		return image[0];
	}

	/**
	 * Exact pixel equality: images of different sizes are unequal without any scan, and the loop
	 * stops at the first differing pixel, so a single grid line makes the result false.
	 */
	private static boolean same(BufferedImage a, BufferedImage b) {
		if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
			return false;
		}
		for (int y = 0; y < a.getHeight(); y++) {
			for (int x = 0; x < a.getWidth(); x++) {
				if (a.getRGB(x, y) != b.getRGB(x, y)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * cropMode is a static field of the canvas class, shared by every canvas, and is compared by
	 * identity against the preset constants.
	 */
	private static void waitForCrop(final CropPreset crop) throws Exception {
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PageCanvas.cropMode == crop;
			}
		});
	}

	/**
	 * Used both to wait for the trim popup to appear and to wait for it to go away.
	 */
	private static void waitForPopup(final PopupPanel popup, final boolean shown) throws Exception {
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popup.isShown() == shown;
			}
		});
	}

	@Test
	public void trimGuidesShowOnTheCanvasAndTheActiveOneTurnsOff() throws Exception {
		PageObjects.newProject(tmp.getRoot(), "Trip");
		BufferedImage plain = paint();
		// Each guide's menu path is the Guides menu label, a dot, then the item key passed to
		// runMenuItem.
		String guides = Messages.getString("Item_Guides") + ".";
		PopupPanel popup = PopupPanel.getInstance("TrimPopupMessageKey");

		AbstractButton book = AppFixture.runMenuItem(guides + "BookTrim");
		waitForCrop(CropPreset.cropBySize);
		assertTrue(book.isSelected());
		waitForPopup(popup, true);
		// Once a guide is active the canvas no longer matches the render taken before any guide.
		assertFalse(same(plain, paint()));

		AbstractButton card = AppFixture.runMenuItem(guides + "Card");
		waitForCrop(CropPreset.cropCard);
		assertTrue(card.isSelected());
		// Choosing Card clears Book, so the guide items act as one exclusive group.
		assertFalse(book.isSelected());

		AbstractButton disc = AppFixture.runMenuItem(guides + "CDDVD");
		waitForCrop(CropPreset.cropCD);
		assertTrue(disc.isSelected());
		// the same guide again takes it away
		AppFixture.runMenuItem(guides + "CDDVD");
		waitForCrop(CropPreset.cropNone);
		assertFalse(disc.isSelected());
		waitForPopup(popup, false);
		// With no guide active and the popup hidden, the canvas paints exactly as it did before.
		assertTrue(same(plain, paint()));

		AppFixture.runMenuItem(guides + "Card");
		waitForCrop(CropPreset.cropCard);
		// Remove clears whichever guide is active, here Card, and deselects its item.
		AppFixture.runMenuItem(guides + "Remove");
		waitForCrop(CropPreset.cropNone);
		assertFalse(card.isSelected());
	}

	@Test
	public void gridShowsFromMenuAndButtonAndSnapPutsNudgedObjectsOnIt() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Trip");
		BufferedImage plain = paint();
		// The returned menu item is kept so the test can later check that it follows the tool bar
		// button.
		final AbstractButton item = AppFixture.runMenuItem(Messages.getString("Item_ShowGrid"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PageCanvas.gridVisible;
			}
		});
		// The tool bar button is found by an action command equal to the menu item's label.
		final AbstractButton button = find(window.getContentPane(), Messages.getString("Item_ShowGrid"));
		assertTrue(button.isSelected());
		assertFalse(same(plain, paint()));
		// the tool bar button hides it again, and the menu item follows
		click(button);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are required, which shows the menu item and the button share one
				// grid state.
				return !PageCanvas.gridVisible && !item.isSelected();
			}
		});
		assertTrue(same(plain, paint()));

		// Snap is a static canvas setting, so it is turned back off in the finally block below for
		// the tests that share this window.
		AppFixture.runMenuItem(Messages.getString("Item_SnapToGrid"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PageCanvas.snapEnabled;
			}
		});
		try {
			// 301 and 203 lie off any grid larger than a few pixels, so a snapped move is
			// detectable.
			final PageObject shape = PageObjects.addShape(301, 203);
			final Rectangle start = shape.getBounds2();
			key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT, 0);
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return shape.getBounds2().x != start.x;
				}
			});
			int grid = PageCanvas.gridSpacing;
			Rectangle moved = shape.getBounds2();
			// With a gridSpacing of 10, for example, the nudge must land x on 310 or beyond, and y
			// on a multiple of 10 such as 200 or 210.
			assertEquals(0, moved.x % grid);
			assertEquals(0, moved.y % grid);
			assertTrue(moved.x > start.x);
			// Snapping moves the shape but never resizes it.
			assertEquals(start.getSize(), moved.getSize());
			Page saved = PageObjects.save(file);
			// The shape was added last, so it is the last object of the saved page, and it must
			// keep the snapped bounds.
			assertEquals(moved, ((PageObject) saved.objects.get(saved.objects.size() - 1)).getBounds2());
		} finally {
			AppFixture.runMenuItem(Messages.getString("Item_SnapToGrid"));
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !PageCanvas.snapEnabled;
				}
			});
		}
	}

	@Test
	public void rulersShowFromTheMenuAndTheSettingIsKept() throws Exception {
		PageObjects.newProject(tmp.getRoot(), "Trip");
		// The rulers are placed in the column and row headers of the scroll pane that holds the
		// canvas.
		final JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, window.getPrimaryView());
		final AbstractButton item = AppFixture.runMenuItem(Messages.getString("Item_Rulers"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Ruler 0 must be the column header's view and ruler 1 the row header's.
				return scroll.getColumnHeader() != null && scroll.getColumnHeader().getView() == window.getRuler(0)
						&& scroll.getRowHeader() != null && scroll.getRowHeader().getView() == window.getRuler(1);
			}
		});
		assertTrue(item.isSelected());
		// The choice is stored in preferences as the text "true" or "false".
		assertEquals("true", AppPreferences.getInstance().getValue2("ShowRuler"));
		AppFixture.runMenuItem(Messages.getString("Item_Rulers"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Turning rulers off may either remove the header or leave it empty; both pass.
				return scroll.getColumnHeader() == null || scroll.getColumnHeader().getView() == null;
			}
		});
		assertEquals("false", AppPreferences.getInstance().getValue2("ShowRuler"));
	}

	@Test
	public void zoomFromMenuAndButtonsScalesTheCanvasAndABadZoomIsRefused() throws Exception {
		PageObjects.newProject(tmp.getRoot(), "Trip");
		final PageCanvas canvas = window.getPrimaryView();
		try {
			AppFixture.runMenuItem(Messages.getString("Item_Zoom200"));
			waitForScale(2.0);
			// The zoom is stored in preferences as the menu label itself, not as a number.
			assertEquals(Messages.getString("Item_Zoom200"), AppPreferences.getInstance().getValue2("CanvasZoomPercent"));
			// The preferred width at 200% is kept to prove that the canvas shrinks after zooming
			// out.
			final int wide = canvas.getPreferredSize().width;
			// the zoom widget's out button takes one step down
			final JComboBox box = ServiceLocator.get(ZoomCanvasAction.class).getZoomBox();
			// The out button sits next to the combo box and is found by the action command "out".
			AbstractButton out = find(box.getParent(), "out");
			click(out);
			// One step down from 200% is 150%, which the scale and the combo box must both show.
			waitForScale(1.5);
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return canvas.getPreferredSize().width < wide;
				}
			});
			assertEquals(Messages.getString("Item_Zoom150"), box.getSelectedItem());
			// the page, larger now than the canvas area, stays in view and scrolls
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return canvas.getParent().getWidth() > window.getCanvasPanel().getWidth() / 2;
				}
			});
			// a zoom typed out of range is refused with the program's message, and put back
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					box.setSelectedItem("5000%");
				}
			});
			// 5000% lies above the 1000% limit, and answer returns the pane's message for the
			// comparison.
			assertEquals("The canvas zoom must be a percentage between 1% and 1000%.", answer(JOptionPane.OK_OPTION));
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return Messages.getString("Item_Zoom150").equals(box.getSelectedItem());
				}
			});
			// After the refusal both the combo box and the canvas scale stay at 150%.
			assertEquals(1.5, canvas.getScale().x, 1e-6);
		} finally {
			// Fit is restored whether or not the test passed, so later tests start at that zoom.
			AppFixture.runMenuItem(Messages.getString("Item_ZoomFit"));
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return Messages.getString("Item_ZoomFit").equals(ServiceLocator.get(ZoomCanvasAction.class).getZoomBox().getSelectedItem());
				}
			});
		}
	}

	@Test
	public void canvasRestoresToPageWindowsAndMaximizesAgain() throws Exception {
		PageObjects.newProject(tmp.getRoot(), "Trip");
		final Container area = window.getCanvasPanel();
		// While maximized, this scroll pane sits directly in the canvas panel; in page windows it
		// is moved elsewhere.
		final Component scroll = SwingUtilities.getAncestorOfClass(JScrollPane.class, window.getPrimaryView());
		assertTrue(window.isCanvasMaximized());
		AppFixture.runMenuItem(Messages.getString("Item_RestoreCanvas"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !window.isCanvasMaximized() && scroll.getParent() != area;
			}
		});
		assertEquals("false", AppPreferences.getInstance().getValue2("CanvasMaximized"));
		// In page windows the canvas panel holds the desktop instead of the scroll pane.
		assertTrue(SwingUtilities.isDescendingFrom((Component) window.getDesktop(), area));
		AppFixture.runMenuItem(Messages.getString("Item_MaximizeCanvas"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Maximizing puts the same scroll pane directly back under the canvas panel.
				return window.isCanvasMaximized() && scroll.getParent() == area;
			}
		});
	}

	private static void waitForScale(final double scale) throws Exception {
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the x scale is checked, within 1e-6 because the scale is a double.
				return Math.abs(window.getPrimaryView().getScale().x - scale) < 1e-6;
			}
		});
	}

	/** Answers the option pane that shows (e.g. JOptionPane.OK_OPTION); returns its message. */
	public static Object answer(final int option) throws Exception {
		// Polls every window for a showing dialog whose content pane's first child is an option
		// pane and takes the first match.
		final JOptionPane[] pane = new JOptionPane[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof javax.swing.JDialog
							&& ((javax.swing.JDialog) w).getContentPane().getComponentCount() > 0
							&& ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						pane[0] = (JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
						return true;
					}
				}
				return false;
			}
		});
		AppFixture.edt(new Runnable() {
			public void run() {
				// Setting the value is what the pane's own buttons do, and a dialog built by
				// JOptionPane closes when it changes.
				pane[0].setValue(Integer.valueOf(option));
			}
		});
		// The message is read after the pane is answered and is returned as it was shown.
		return pane[0].getMessage();
	}

	/** A key event on the page canvas, later on the event thread. */
	static void key(final int id, final int key, final int modifiers) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Component canvas = AppFixture.window().getPrimaryView();
				// Focus is requested first because key events are delivered to the focused
				// component.
				canvas.requestFocusInWindow();
				// CHAR_UNDEFINED is used because only the key code matters for pressed events such
				// as the arrow nudge.
				canvas.dispatchEvent(new KeyEvent(canvas, id, System.currentTimeMillis(), modifiers, key, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	static void click(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A press time of zero fires the action without a visible pressed delay.
				button.doClick(0);
			}
		});
	}

	/** The button under c whose action command is the given one. */
	private static AbstractButton find(Container c, String command) {
		// A missing button fails the test with the command in the message, instead of a null
		// pointer later on.
		AbstractButton b = search(c, command);
		if (b == null) {
			throw new AssertionError("no button " + command);
		}
		return b;
	}

	/**
	 * Depth-first in component order, so the first match wins; a button's own children are
	 * searched only when it does not match.
	 */
	private static AbstractButton search(Container c, String command) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && command.equals(((AbstractButton) child).getActionCommand())) {
				return (AbstractButton) child;
			}
			AbstractButton b = child instanceof Container ? search((Container) child, command) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}
}
