/*
 * Runs the JPEG share wizard end to end in the running application on a three-page project. A
 * single loop moves through the wizard cards: on each card it sets whichever known controls are
 * showing, then presses Next or, once Next is disabled, Finish. The test then waits for the
 * success message, checks the written files by name and pixel size, and closes the message. The
 * application starts inside the test and is shut down after the class.
 */
package com.gallarel.dlog.wizard;

import static com.gallarel.AppFixture.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.action.SaveAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.dlog.TemplateChooserDialog;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.plaf.basic.BasicSliderUI;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Finalize > Share JPEG: the export wizard runs page by page in the wizard dialog (welcome, pages,
 * size, format, quality, location, summary) and hands its settings to the export task, which
 * writes one JPEG file of the chosen size for each selected page into the chosen folder.
 */
public class JpegExportWizardTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	@Test
	public void wizardExportsTheSelectedPagesAsJpegFiles() throws Exception {
		AppFixture.start();
		AppFixture.newProject(tmp.newFolder("albums"), "Trip");
		// two more pages: pages 1 and 3 are exported
		AppFixture.runMenuItem(Messages.getString("Item_AddPage"));
		final TemplateChooserDialog t = AppFixture.waitForDialog(TemplateChooserDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				((JSpinner) find(t, JSpinner.class)).setValue(2);
				button(t, Messages.getString("OK")).doClick(0);
			}
		});
		// Waits until the strip lists three pages: the first one plus the two added.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppFixture.window().getPageStrip().getList().getModel().getSize() == 3;
			}
		});
		final File out = tmp.newFolder("out");
		AppFixture.edt(new Runnable() {
			public void run() {
				ServiceLocator.get(SaveAction.class).perform();
			}
		});

		AppFixture.runMenuItem(Messages.getString("Item_Share_Jpeg"));
		final JDialog[] wizard = new JDialog[1];
		// The wizard is found as the showing dialog that has a Finish button.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && button(w, "Finish") != null) {
						wizard[0] = (JDialog) w;
						return true;
					}
				}
				return false;
			}
		});

		final boolean[] qualityShown = new boolean[1];
		// Ten presses is an upper bound above the card count; the loop ends as soon as Finish is
		// pressed.
		for (int step = 0; step < 10; step++) {
			final boolean[] done = new boolean[1];
			// Each poll sets the current card's controls, then ends once Next or Finish is
			// enabled. Page boxes are clicked until only pages 1 and 3 are ticked, Web / Email is
			// chosen, and the folder chooser is moved to out.
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					for (int page = 1; page <= 3; page++) {
						AbstractButton box = (AbstractButton) named(wizard[0], "Page:" + page);
						// isSelected() == (page == 2) marks a box in the wrong state: ticked for
						// page 2, or unticked for pages 1 and 3.
						if (box != null && box.isShowing() && box.isSelected() == (page == 2)) {
							box.doClick(0);
						}
					}
					// the smallest size: 50 pixels an inch
					AbstractButton web = button(wizard[0], "Web / Email", true);
					// Matched by prefix, since the button's text goes on after "Web / Email".
					if (web != null && web.isShowing() && !web.isSelected()) {
						web.doClick(0);
					}
					Component chooser = named(wizard[0], "OutputDir");
					if (chooser instanceof JFileChooser && chooser.isShowing() && !out.equals(((JFileChooser) chooser).getCurrentDirectory())) {
						((JFileChooser) chooser).setCurrentDirectory(out);
					}
					return button(wizard[0], "Next >").isEnabled() || button(wizard[0], "Finish").isEnabled();
				}
			});
			AppFixture.edt(new Runnable() {
				public void run() {
					Component quality = named(wizard[0], "Quality");
					if (quality != null && quality.isShowing()) {
						labelsFit((JSlider) quality);
						qualityShown[0] = true;
					}
					AbstractButton next = button(wizard[0], "Next >");
					// A disabled Next marks the last card; Finish is pressed instead, and done
					// stops the loop.
					done[0] = !next.isEnabled();
					(done[0] ? button(wizard[0], "Finish") : next).doClick(0);
				}
			});
			if (done[0]) {
				break;
			}
		}

		// The quality card must have been reached and its slider checked.
		assertTrue(qualityShown[0]);

		// the task tells when it is done
		final JDialog[] message = new JDialog[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && Messages.getString("Success").equals(((JDialog) w).getTitle())) {
						message[0] = (JDialog) w;
						return true;
					}
				}
				return false;
			}
		});
		// The files land in a Trip_JPEG folder inside out, sorted so their order is fixed.
		File[] files = new File(out, "Trip_JPEG").listFiles();
		Arrays.sort(files);
		assertEquals(2, files.length);
		Dimension page = PageSizing.getPageDimension();
		for (File f : files) {
			assertTrue(f.getName(), f.getName().startsWith("Trip-") && f.getName().endsWith(".jpg"));
			BufferedImage image = ImageIO.read(f);
			// The expected width is the page width scaled by 50/300 and rounded; a width of 2550
			// gives 425.
			assertEquals(Math.round(page.width / 300f * 50), image.getWidth());
			assertEquals(Math.round(page.height / 300f * 50), image.getHeight());
		}
		// The wizard has closed by the time the success message shows.
		assertFalse(wizard[0].isShowing());

		// closing the message ends the task: it closes its progress dialog and saves the project
		AppFixture.edt(new Runnable() {
			public void run() {
				message[0].dispose();
			}
		});
		// After that, no dialog of any kind may show.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** The quality slider's labels lie inside it, and its percent labels do not run into each other. */
	private static void labelsFit(JSlider slider) {
		// where the values 0.5 and 98.5 fall on the track
		BasicSliderUI ui = (BasicSliderUI) slider.getUI();
		// x1 and x99 are the first pixels where the values 1 and 99 begin, taken as the points for
		// 0.5 and 98.5, so 98 value units lie between them.
		int x1 = 0;
		while (ui.valueForXPosition(x1) < 1) {
			x1++;
		}
		int x99 = x1;
		while (ui.valueForXPosition(x99) < 99) {
			x99++;
		}
		int right = -1;
		for (int value = 0; value <= 100; value += 10) {
			Component label = (Component) slider.getLabelTable().get(Integer.valueOf(value));
			if (label != null) {
				int width = ((JLabel) label).getUI().getPreferredSize((JLabel) label).width;
				// Each label is centred on its value by interpolating between those points, then
				// shifted left by half its width. With x1 10 and x99 990, value 50 lands at 10 +
				// 49.5 × 10 = 505.
				int left = (int) Math.round(x1 + (value - 0.5) * (x99 - x1) / 98.0) - width / 2;
				// One pixel of slack on each side allows for rounding.
				assertTrue(value + "% at " + left + " in " + slider.getWidth(), left >= -1 && left + width <= slider.getWidth() + 1);
				// Only labels with a percent sign are checked for overlap: each must start to the
				// right of where the previous one ended.
				if (((JLabel) label).getText().contains("%")) {
					assertTrue(value + "% at " + left, left > right);
					right = left + width;
				}
			}
		}
	}

	private static AbstractButton button(Component c, String text) {
		return button(c, text, false);
	}

	/**
	 * Depth-first; with prefix true, a label that starts with text matches. Visibility is not
	 * checked, so callers test isShowing themselves.
	 */
	private static AbstractButton button(Component c, String text, boolean prefix) {
		String label = c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
		if (label != null && (prefix ? label.startsWith(text) : text.equals(label))) {
			return (AbstractButton) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton b = button(child, text, prefix);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static Component named(Component c, String name) {
		if (name.equals(c.getName())) {
			return c;
		}
		// A JFileChooser is never searched inside, though the chooser itself can still match by
		// its own name.
		if (c instanceof Container && !(c instanceof JFileChooser)) {
			for (Component child : ((Container) c).getComponents()) {
				Component found = named(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
