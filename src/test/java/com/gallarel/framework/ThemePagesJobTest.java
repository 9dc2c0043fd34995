package com.gallarel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.action.CloseProjectAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.dlog.DiscChooser;
import com.gallarel.dlog.photos.ThemePicker;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.ImageObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ImagePanel;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Insert > Quick Mix on an open album: the theme wizard adds the shipped theme's pages with two
 * photos flowed into their photo boxes, kept by Save.
 */
public class ThemePagesJobTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		PagesJobsTest.start();
	}

	@After
	public void closeDialogs() throws Exception {
		PagesJobsTest.settle();
	}

	@Test
	public void themePagesAreAddedWithPhotosFlowedIn() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Mix");
		File[] photos = { photo("beach.jpg"), photo("dunes.jpg") };
		AppFixture.runMenuItem(Messages.getString("Item_AddQuickMix"));
		final JDialog wizard = wizard();
		// the theme, its own pages (not custom), then flow the photos
		seasideWithPhotosFlowed(wizard);
		// the photo step opens the photo chooser by itself
		PhotoJobsTest.choose(photos);
		next(wizard, "Finish");
		PagesJobsTest.waitForPages(3);
		List<StoryItem> saved = PagesJobsTest.pages(PagesJobsTest.saveAndLoad(file));
		assertEquals(3, saved.size());
		int filled = 0;
		for (StoryItem page : saved.subList(1, 3)) {
			for (Object o : page.objects) {
				if (o instanceof ImageObject && ((PageObject) o).getProperty("fileName") != null) {
					assertNotNull(((PageObject) o).getProperty("hiresFileName"));
					filled++;
				}
			}
		}
		assertEquals(2, filled);
	}

	/** A theme in the Portrait folder is previewed upright, 3 wide for 4 high. */
	@Test
	public void portraitThemeHasAnUprightPreview() throws Exception {
		AppFixture.newProject(tmp.getRoot(), "Tall");
		final File themes = tmp.newFolder("Themes");
		File theme = new File(new File(themes, "Portrait"), "Seaside");
		theme.mkdirs();
		for (String name : new String[] { "Seaside.st1", "Seaside.png" }) {
			Files.copy(new File("Components/Themes/Seaside", name).toPath(), new File(theme, name).toPath());
		}
		AppFixture.runMenuItem(Messages.getString("Item_AddQuickMix"));
		JDialog wizard = wizard();
		final ThemePicker picker = AppFixture.find(wizard, ThemePicker.class);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return named(picker, "theme", JTable.class).getSelectedRow() >= 0;
			}
		});
		AppFixture.edt(new Runnable() {
			public void run() {
				picker.loadThemes(themes.getPath());
			}
		});
		int width = ProjectFileJobsTest.field(picker, "preview", ImagePanel.class).getWidth();
		next(wizard, "Cancel");
		assertEquals(97, width);
	}

	/** The wizard's first steps: the Seaside theme with its own pages (not custom), photos flowed in. */
	static void seasideWithPhotosFlowed(final JDialog wizard) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				JTable themes = named(wizard, "theme", JTable.class);
				for (int r = 0; r < themes.getRowCount(); r++) {
					if (String.valueOf(themes.getModel().getValueAt(r, 4)).contains("Seaside")) {
						themes.setRowSelectionInterval(r, r);
					}
				}
				AbstractButton custom = named(wizard, "custom", AbstractButton.class);
				if (custom.isSelected()) {
					custom.doClick(0);
				}
			}
		});
		next(wizard, "Next >");
		AppFixture.edt(new Runnable() {
			public void run() {
				named(wizard, "flowPictures", AbstractButton.class).doClick(0);
			}
		});
		next(wizard, "Next >");
	}

	/** Starting Points > new from a theme: a new album of the Seaside pages with two photos flowed in. */
	@Test
	public void newProjectFromThemeWithPhotosFlowedIn() throws Exception {
		File file = newFromSeaside(new File[] { photo("sand.jpg"), photo("waves.jpg") }, "Coast", 2);
		List<StoryItem> saved = PagesJobsTest.pages(ProjectFileManager.loadProject(file));
		assertEquals(2, saved.size());
		int filled = 0;
		for (StoryItem page : saved) {
			for (Object o : page.objects) {
				if (o instanceof ImageObject && ((PageObject) o).getProperty("fileName") != null) {
					assertTrue(new File(new File(file.getParentFile(), "objects"), ((PageObject) o).getProperty("hiresFileName")).exists());
					filled++;
				}
			}
		}
		assertEquals(2, filled);
	}

	/**
	 * New from a theme with more photos than its two pages hold: the pages are used again from the
	 * start until all seven photos are placed.
	 */
	@Test
	public void newProjectFromThemeReusesItsPagesForMorePhotos() throws Exception {
		File[] photos = new File[7];
		for (int i = 0; i < photos.length; i++) {
			photos[i] = photo("shore" + i + ".jpg");
		}
		// 1 + 2 + 1 photos, then from the start again 1 + 2
		newFromSeaside(photos, "Shore", 5);
		int filled = 0;
		for (Object page : AppFixture.window().getPageStrip().getSection().children) {
			for (Object o : ((StoryItem) page).objects) {
				if (o instanceof ImageObject && ((PageObject) o).getProperty("fileName") != null) {
					filled++;
				}
			}
		}
		assertEquals(7, filled);
	}

	/**
	 * From the start page, as after the program's start: new from the Seaside theme with the photos
	 * flowed in, named name under a new albums folder; waits for the pages and gives the album's file.
	 */
	private File newFromSeaside(File[] photos, final String name, int pages) throws Exception {
		AppFixture.newProject(tmp.newFolder(), "Before");
		final File location = tmp.newFolder("albums");
		DiscChooser.setProjectLoaded(false);
		AppFixture.edt(new Runnable() {
			public void run() {
				AppFixture.window().getProjectManager().modified = false;
				ServiceLocator.get(CloseProjectAction.class).perform();
			}
		});
		DiscChooser start = AppFixture.waitForDialog(DiscChooser.class);
		final AbstractButton template = ProjectFileJobsTest.field(start, "templateButton", AbstractButton.class);
		final java.awt.Rectangle area = ProjectFileJobsTest.field(template, "bounds", java.awt.Rectangle.class);
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				template.dispatchEvent(new MouseEvent(template, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						(int) area.getCenterX(), (int) area.getCenterY(), 1, false, MouseEvent.BUTTON1));
			}
		});
		final JDialog wizard = wizard();
		seasideWithPhotosFlowed(wizard);
		PhotoJobsTest.choose(photos);
		next(wizard, "Next >");
		AppFixture.edt(new Runnable() {
			public void run() {
				named(wizard, "projectLocation", JTextField.class).setText(location.getPath());
				named(wizard, Messages.getString("dialog.instaMix.field.name.projectName"), JTextField.class).setText(name);
			}
		});
		next(wizard, "Finish");
		PagesJobsTest.waitForPages(pages);
		ProjectFileJobsTest.waitIdle(); // the task's progress dialog closes once the album is written
		File file = AppFixture.window().getProjectManager().projectFile;
		assertEquals(new File(location, name), file.getParentFile());
		return file;
	}

	private static JDialog wizard() throws Exception {
		final JDialog[] found = new JDialog[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && find(w, "theme") != null) {
						found[0] = (JDialog) w;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Clicks the wizard's button once it is enabled. */
	private static void next(final JDialog wizard, final String text) throws Exception {
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PagesJobsTest.button(wizard, text).isEnabled();
			}
		});
		PagesJobsTest.clickLater(PagesJobsTest.button(wizard, text));
	}

	private static <T> T named(java.awt.Container c, String name, Class<T> type) {
		Component x = find(c, name);
		if (x == null) {
			throw new AssertionError("no " + name);
		}
		return type.cast(x);
	}

	private static Component find(java.awt.Container c, String name) {
		for (Component x : PagesJobsTest.all(c)) {
			if (name.equals(x.getName())) {
				return x;
			}
		}
		return null;
	}

	private File photo(String name) throws Exception {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		img.getGraphics().fillRect(8, 8, 20, 20);
		File f = tmp.newFile(name);
		ImageIO.write(img, "jpg", f);
		return f;
	}
}
