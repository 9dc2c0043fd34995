package com.gallarel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.action.CacheFlushService;
import com.gallarel.action.CloseProjectAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.dlog.AlbumSettingsDialog;
import com.gallarel.dlog.BackupProjectDialog;
import com.gallarel.model.Page;
import com.gallarel.model.ShapeObject;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project and file jobs of the File menu (save as, close, backup and restore, page layout,
 * album properties...), each run as a user runs it in the main window, through the dialogs the
 * program opens, to a file written and read back.
 */
public class ProjectFileJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static AppWindow window;
	private static ProjectController pc;

	@BeforeClass
	public static void start() throws Exception {
		window = AppFixture.start();
		pc = window.getProjectManager();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	@After
	public void closeProject() throws Exception {
		AppFixture.closeDialogs();
		AppFixture.edt(new Runnable() {
			public void run() {
				pc.modified = false;
				ServiceLocator.get(CloseProjectAction.class).perform();
			}
		});
	}

	/** A new project whose first page holds a shape, saved. */
	private File projectWithShape(String name) throws Exception {
		File file = AppFixture.newProject(tmp.newFolder(), name);
		AppFixture.edt(new Runnable() {
			public void run() {
				Page page = ProjectControllerTest.firstPage(pc.project);
				ShapeObject shape = new ShapeObject(page);
				shape.setBounds(new Rectangle(40, 60, 300, 200));
				page.addObject(shape);
				window.setModified(true);
				ServiceLocator.get(CacheFlushService.class).perform();
			}
		});
		return file;
	}

	private static List<String> describe() {
		List<String> lines = new ArrayList<String>();
		ProjectControllerTest.describe(pc.project, lines);
		return lines;
	}

	private static void open(final File file) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				pc.openProject(file);
			}
		});
	}

	@Test
	public void saveAsCopiesTheProjectToANewFolderAndKeepsItOpenThere() throws Exception {
		File file = projectWithShape("Trip");
		List<String> before = describe();
		File target = new File(tmp.newFolder("copies"), "Journey");

		AppFixture.runMenuItem(Messages.getString("Item_SaveAs"));
		answer(JOptionPane.YES_OPTION);
		choose(target);
		final File saved = new File(target, "Journey" + Messages.getString("project_ext"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return saved.equals(pc.projectFile) && saved.exists();
			}
		});
		closeProject();
		open(saved);
		assertEquals(before, describe());
		assertTrue(file.exists());
	}

	@Test
	public void closeAsksToSaveAndYesKeepsTheChange() throws Exception {
		final File file = projectWithShape("Trip");
		AppFixture.edt(new Runnable() {
			public void run() {
				Page page = ProjectControllerTest.firstPage(pc.project);
				page.removeObjectAt(0);
				window.setModified(true);
			}
		});
		AppFixture.runMenuItem(Messages.getString("frame.main.menu.file.item.close.name"));
		answer(JOptionPane.YES_OPTION);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pc.project == null;
			}
		});
		open(file);
		assertEquals(0, ProjectControllerTest.firstPage(pc.project).objects.size());
	}

	@Test
	public void albumPropertiesAreKeptBySave() throws Exception {
		File file = projectWithShape("Trip");
		AppFixture.runMenuItem(Messages.getString("Item_AlbumProps"));
		final AlbumSettingsDialog dialog = AppFixture.waitForDialog(AlbumSettingsDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				field(dialog, "titleField", JTextField.class).setText("Summer by the sea");
				field(dialog, "okButton", AbstractButton.class).doClick(0);
			}
		});
		AppFixture.edt(new Runnable() {
			public void run() {
				ServiceLocator.get(CacheFlushService.class).perform();
			}
		});
		closeProject();
		open(file);
		assertEquals("Summer by the sea", pc.project.getAttribute("title"));
	}

	@Test
	public void backupWritesABkpFileThatRestoresTheProject() throws Exception {
		projectWithShape("Trip");
		List<String> before = describe();
		final File backups = tmp.newFolder("backups");

		AppFixture.runMenuItem(Messages.getString("Item_Backup"));
		final BackupProjectDialog dialog = AppFixture.waitForDialog(BackupProjectDialog.class);
		click(field(dialog, "browseButton", AbstractButton.class));
		choose(backups);
		click(field(dialog, "backupButton", AbstractButton.class));
		answer(JOptionPane.OK_OPTION); // "backup made"
		File[] made = backups.listFiles();
		assertEquals(1, made.length);
		assertTrue(made[0].getName(), made[0].getName().startsWith("Trip_") && made[0].getName().endsWith(".bkp"));

		File restoreTo = tmp.newFolder("restored");
		AppFixture.runMenuItem(Messages.getString("Item_Restore"));
		choose(made[0]);
		choose(restoreTo);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pc.project != null;
			}
		});
		assertTrue(pc.projectFile.getPath(), pc.projectFile.getPath().startsWith(restoreTo.getPath()));
		assertTrue(pc.projectFile.getName().contains("Restored"));
		assertEquals(before, describe());
	}

	// ------------------------------------------------------------------ as a user answers

	/** Answers the option pane that shows (e.g. JOptionPane.YES_OPTION). */
	static void answer(final int option) throws Exception {
		final JOptionPane pane = waitForComponent(JOptionPane.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				pane.setValue(Integer.valueOf(option));
			}
		});
	}

	/** Clicks the button later on the event thread (a modal dialog it opens does not block). */
	static void click(final AbstractButton button) {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
	}

	/** Picks the file in the file chooser that shows, and approves it. */
	static void choose(final File file) throws Exception {
		final JFileChooser chooser = waitForComponent(JFileChooser.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	/** Waits for a showing dialog that holds a component of the type, and returns the component. */
	static <T extends Component> T waitForComponent(final Class<T> type) throws Exception {
		final List<T> found = new ArrayList<T>();
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w != window.getFrame()) {
						T c = find(w, type);
						if (c != null) {
							found.add(c);
							return true;
						}
					}
				}
				return false;
			}
		});
		return found.get(0);
	}

	private static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static boolean hasField(Class<?> c, String name) {
		for (Field f : c.getDeclaredFields()) {
			if (f.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	static <T> T field(Object owner, String name, Class<T> type) {
		try {
			Class<?> c = owner.getClass();
			while (!hasField(c, name)) {
				c = c.getSuperclass();
			}
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return type.cast(f.get(owner));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
