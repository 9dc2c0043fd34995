package com.gallarel.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.PageObjects;
import com.gallarel.framework.ApplicationHost;
import com.gallarel.framework.SplashLauncher;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.storage.StoryLoader;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Finalize > Share CD: the disc wizard builds the interactive disc folder (viewer launcher and
 * the encrypted project) and burns it, through the burner SDK (the virtual burner of stubs/,
 * whose disc is the folder named by jstarburn.disc.dir), or writes an ISO image.
 */
public class DiscJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	@Test
	public void burnsTheAlbumOnADiscThatOpensInTheViewer() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder("albums"), "Trip");
		Rectangle shape = PageObjects.addShape(300, 300).getBounds2(); // selected
		File disc = tmp.newFolder("disc");
		System.setProperty("jstarburn.disc.dir", disc.getAbsolutePath());
		// the burner SDK is the program's disc path on Windows; elsewhere it asks drutil/hdiutil
		String os = System.getProperty("os.name");
		System.setProperty("os.name", "Windows 10");
		try {
			AppFixture.runMenuItem(Messages.getString("Item_Share_CD"));
			// save the new shape first: Yes
			final JDialog save = waitForMessage(Messages.getString("SaveTitle"));
			AppFixture.edt(new Runnable() {
				public void run() {
					button(save, UIManager.getString("OptionPane.yesButtonText")).doClick(0);
				}
			});
			runWizard(null);
			JDialog done = waitForMessage(Messages.getString("Success"));
			close(done);
		} finally {
			System.setProperty("os.name", os);
		}
		PageObjects.waitIdle();

		assertTrue(new File(disc, "Viewer.sh").isFile());
		File project = new File(disc, "memview/memview.sv4");
		assertTrue(project.isFile());
		// the staging folder inside the project folder is gone once burnt
		assertFalse(new File(file.getParentFile(), "Trip").exists());

		// the Viewer, built as its launcher builds it, opens the disc's project
		SplashLauncher.frame = new JFrame();
		final ApplicationHost viewer = (ApplicationHost) Class.forName("Viewer").getConstructor().newInstance();
		SplashLauncher.frame.add((JPanel) viewer);
		assertTrue(viewer.loadProject(project.getPath()));
		// the disc keeps each page as its image: the shape drawn on it, with no selection handle
		Page page = PageObjects.firstPage(viewer.getDocument());
		BufferedImage image = ImageIO.read(new File(project.getParentFile(), "objects/" + page.getAttribute("pageimage")));
		assertTrue((image.getRGB(shape.x + 20, shape.y + 20) & 0xff) < 0xff);
		for (int x = shape.x - 6; x <= shape.x + 6; x++) {
			for (int y = shape.y - 6; y <= shape.y + 6; y++) {
				assertTrue(x + "," + y, (image.getRGB(x, y) & 0xff) > 0x80);
			}
		}
		// which the Viewer shows as it is
		final BufferedImage shown = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		AppFixture.edt(new Runnable() {
			public void run() {
				viewer.showFullScreen();
				viewer.getBookView().pageView.paint(shown.getGraphics());
				SplashLauncher.frame.dispose();
			}
		});
		int differ = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				differ += image.getRGB(x, y) == shown.getRGB(x, y) ? 0 : 1;
			}
		}
		assertEquals(0, differ);
	}

	@Test
	public void pageImageSavedWithASelectedShapeCarriesNoHandles() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder("albums"), "Trip");
		Rectangle shape = PageObjects.addShape(300, 300).getBounds2(); // stays selected
		// File > Save draws the page image; Share CD then has nothing to save and burns it
		PageObjects.save(file);
		File disc = tmp.newFolder("disc");
		System.setProperty("jstarburn.disc.dir", disc.getAbsolutePath());
		shareCd(null, "Success");
		// the disc's page image: the shape, and no handle at its corner
		File project = new File(disc, "memview/memview.sv4");
		Page page = PageObjects.firstPage(StoryLoader.loadProject(project));
		BufferedImage image = ImageIO.read(new File(project.getParentFile(), "objects/" + page.getAttribute("pageimage")));
		assertTrue((image.getRGB(shape.x + 20, shape.y + 20) & 0xff) < 0xff);
		for (int x = shape.x - 6; x <= shape.x + 6; x++) {
			for (int y = shape.y - 6; y <= shape.y + 6; y++) {
				assertTrue(x + "," + y, (image.getRGB(x, y) & 0xff) > 0x80);
			}
		}
	}

	@Test
	public void savesTheAlbumDiscAsAnIsoImage() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder("albums"), "Trip");
		PageObjects.addShape(300, 300);
		PageObjects.save(file);
		File out = tmp.newFolder("out");
		// the image tool is there (this also starts the JDK's process launcher for this platform
		// before the burner SDK's platform is set)
		assertEquals(0, run("xorriso", "-version"));
		shareCd(out, "ImageSuccessTitle");

		File iso = new File(out, "Trip.iso");
		File disc = tmp.newFolder("read");
		assertEquals(0, run("xorriso", "-osirrox", "on", "-indev", iso.getPath(), "-extract", "/", disc.getPath()));
		assertTrue(new File(disc, "Viewer.sh").isFile());
		Project shown = StoryLoader.loadProject(new File(disc, "memview/memview.sv4"));
		assertEquals(1, PageObjects.firstPage(shown).getParent().children.size());
		assertFalse(new File(file.getParentFile(), "Trip").exists());
	}

	private static int run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		while (p.getInputStream().read() != -1) {
		}
		return p.waitFor();
	}

	/** Finalize > Share CD as on Windows (the burner SDK's path), through the wizard to its message. */
	private static void shareCd(File isoDir, String messageKey) throws Exception {
		String os = System.getProperty("os.name");
		System.setProperty("os.name", "Windows 10");
		try {
			AppFixture.runMenuItem(Messages.getString("Item_Share_CD"));
			runWizard(isoDir);
			close(waitForMessage(Messages.getString(messageKey)));
		} finally {
			System.setProperty("os.name", os);
		}
		PageObjects.waitIdle();
	}

	/** Steps through the wizard with Next until Finish is the way on, then presses Finish. */
	private static void runWizard(final File isoDir) throws Exception {
		final JDialog[] wizard = new JDialog[1];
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
		for (int step = 0; step < 5; step++) {
			final boolean[] done = new boolean[1];
			final long[] start = { System.currentTimeMillis() };
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					if (isoDir != null) {
						AbstractButton iso = (AbstractButton) named(wizard[0], "cdIsoRadio");
						if (iso != null && iso.isShowing() && !iso.isSelected()) {
							iso.doClick(0);
						}
						Component chooser = named(wizard[0], "OutputDir");
						if (chooser != null && chooser.isShowing() && !isoDir.equals(((JFileChooser) chooser).getCurrentDirectory())) {
							((JFileChooser) chooser).setCurrentDirectory(isoDir);
						}
					}
					if (button(wizard[0], "Next >").isEnabled() || button(wizard[0], "Finish").isEnabled()) {
						return true;
					}
					// the drive's speeds are read while the drive list loads: Refresh reads them again
					AbstractButton refresh = button(wizard[0], Messages.getString("Burner.refresh"));
					if (refresh != null && refresh.isShowing() && System.currentTimeMillis() - start[0] > 3000) {
						start[0] = System.currentTimeMillis();
						refresh.doClick(0);
					}
					return false;
				}
			});
			AppFixture.edt(new Runnable() {
				public void run() {
					AbstractButton next = button(wizard[0], "Next >");
					done[0] = !next.isEnabled();
					(done[0] ? button(wizard[0], "Finish") : next).doClick(0);
				}
			});
			if (done[0]) {
				return;
			}
		}
	}

	private static JDialog waitForMessage(final String title) throws Exception {
		final JDialog[] message = new JDialog[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
						message[0] = (JDialog) w;
						return true;
					}
				}
				return false;
			}
		});
		return message[0];
	}

	private static void close(final Window w) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				w.dispose();
			}
		});
	}

	private static Component named(Component c, String name) {
		if (name.equals(c.getName())) {
			return c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				Component found = named(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static AbstractButton button(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
			return (AbstractButton) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton b = button(child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
