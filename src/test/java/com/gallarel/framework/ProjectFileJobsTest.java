/*
 * Runs the File-menu and album jobs the way a user does, on one main window and ProjectController
 * shared by the class. Each test makes an album through AppFixture and starts a menu item or a key
 * on the canvas. It answers the option panes, file choosers and dialogs that appear with the
 * helpers at the end (answer, choose, type, click, waitForComponent), then checks the files
 * written and what a reopen gives through ProjectControllerTest.describe. The @After step closes
 * leftover dialogs and the album, so each test starts with none open. Dialog internals are read by
 * reflection through field, and one quit test runs in a JVM of its own.
 */
package com.gallarel.framework;

import static com.gallarel.AppFixture.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.action.SaveAction;
import com.gallarel.action.CloseProjectAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.dlog.AlbumSettingsDialog;
import com.gallarel.dlog.BackupProjectDialog;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.action.ChangeAlbumSizeAction;
import com.gallarel.dlog.ChangeSizeDialog;
import com.gallarel.dlog.ChangeSizeDialog2;
import com.gallarel.dlog.DiscChooser;
import com.gallarel.dlog.NewProjectDialog;
import com.gallarel.dlog.RestoreXmlDialog;
import com.gallarel.framework.ui.AlbumSelector3D;
import com.gallarel.framework.ui.EmbellishmentGalleryDialog;
import com.gallarel.framework.ui.PhotoGalleryPanel;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.PageTemplate;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.TextObject;
import com.gallarel.model.ShapeObject;
import com.gallarel.util.ImportTransferHandler;
import com.gallarel.util.PageSizing;
import com.gallarel.util.ProductType;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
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

	/**
	 * Each test gets its own root folder, so folder searches and listings see only that test's
	 * albums.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static AppWindow window;
	/**
	 * Cached once after start; every test and helper reads the current project and file through
	 * it.
	 */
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
				// Clearing the flag first keeps Close from raising the save question that
				// closeAsksToSaveAndYesKeepsTheChange answers, which nothing in this step would
				// answer. Tests also call this step mid-way to close an album without saving it
				// again.
				pc.modified = false;
				ServiceLocator.get(CloseProjectAction.class).perform();
			}
		});
	}

	/** A new project whose first page holds a shape, saved. */
	private File projectWithShape(String name) throws Exception {
		// The shape at 40, 60, 300 x 200 is what the rescale tests later scale and compare.
		File file = AppFixture.newProject(tmp.newFolder(), name);
		AppFixture.edt(new Runnable() {
			public void run() {
				Page page = ProjectControllerTest.firstPage(pc.project);
				ShapeObject shape = new ShapeObject(page);
				shape.setBounds(new Rectangle(40, 60, 300, 200));
				page.addObject(shape);
				window.setModified(true);
				ServiceLocator.get(SaveAction.class).perform();
			}
		});
		return file;
	}

	private static List<String> describe() {
		List<String> lines = new ArrayList<String>();
		ProjectControllerTest.describe(pc.project, lines);
		return lines;
	}

	/**
	 * openProject's result is ignored; callers check the outcome through pc and describe.
	 */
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
		File target = new File(tmp.newFolder("pj.dot8", "copies"), "Journey");

		// Save As first asks a yes/no question and then shows a folder chooser; the copy is
		// written as Journey/Journey plus the project extension inside the chosen folder.
		AppFixture.runMenuItem(Messages.getString("Item_SaveAs"));
		answer(JOptionPane.YES_OPTION);
		choose(target);
		final File saved = new File(target, "Journey" + Messages.getString("project_ext"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are needed: the controller has switched to the copy, and the
				// copy is on disk.
				return saved.equals(pc.projectFile) && saved.exists();
			}
		});
		waitIdle(); // the copy's wait dialog closes when Save As is done
		closeProject();
		open(saved);
		assertEquals(before, describe());
		// The original album stays where it was after Save As.
		assertTrue(file.exists());
	}

	@Test
	public void closeAsksToSaveAndYesKeepsTheChange() throws Exception {
		final File file = projectWithShape("Trip");
		// The literal menu text of the star shape item.
		AppFixture.runMenuItem("Star"); // Insert > Add Shape > Star
		closeWithYes(file);
		// Two objects, the saved shape and the star added from the menu; the star survives only
		// because Yes saved it before the close.
		assertEquals(2, ProjectControllerTest.firstPage(pc.project).objects.size());
	}

	/** File > Close, Yes to the save question, and the album opened again. */
	private static void closeWithYes(File file) throws Exception {
		AppFixture.runMenuItem(Messages.getString("frame.main.menu.file.item.close.name"));
		answer(JOptionPane.YES_OPTION);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The close has to finish before the reopen, or open would run against the project
				// that is still being cleared.
				return pc.project == null;
			}
		});
		open(file);
	}

	/**
	 * File > Close with the canvas maximized (no page windows) leaves the canvas where it is in
	 * the window: nothing takes it off and puts it back while the album is cleared.
	 */
	@Test
	public void closeFromTheMaximizedCanvasLeavesTheCanvasInPlace() throws Exception {
		AppFixture.newProject(tmp.newFolder(), "Trip");
		final List<String> removed = new ArrayList<String>();
		// The parent of the canvas's scroll pane; the listener records every child removed from it
		// while the album is cleared, and an empty list means none was.
		Container holder = javax.swing.SwingUtilities.getAncestorOfClass(JScrollPane.class, window.getPrimaryView()).getParent();
		ContainerAdapter watch = new ContainerAdapter() {
			@Override
			public void componentRemoved(ContainerEvent e) {
				removed.add(e.getChild().getClass().getSimpleName());
			}
		};
		holder.addContainerListener(watch);
		AppFixture.runMenuItem(Messages.getString("frame.main.menu.file.item.close.name"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pc.project == null;
			}
		});
		holder.removeContainerListener(watch);
		assertEquals(new ArrayList<String>(), removed);
	}

	@Test
	public void albumPropertiesAreKeptBySave() throws Exception {
		File file = projectWithShape("Trip");
		AppFixture.runMenuItem(Messages.getString("Item_AlbumProps"));
		final AlbumSettingsDialog dialog = AppFixture.waitForDialog(AlbumSettingsDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Reached by reflection by these field names, so renaming the dialog's fields
				// breaks the test.
				field(dialog, "titleField", JTextField.class).setText("Summer by the sea");
				field(dialog, "okButton", AbstractButton.class).doClick(0);
			}
		});
		AppFixture.edt(new Runnable() {
			public void run() {
				ServiceLocator.get(SaveAction.class).perform();
			}
		});
		// Closes without saving a second time, so the title read below comes from the file written
		// by the Save above.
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
		// the space line shows the size the dialog computes
		String space = field(dialog, "spaceLabel", JLabel.class).getText();
		// The regex needs at least one digit anywhere in the text, and the text must not hold the
		// [MISSING TEXT marker.
		assertTrue(space, space.matches(".*\\d.*") && !space.contains("[MISSING TEXT"));
		// The click is posted to the event thread so that the chooser it opens does not block this
		// thread, which then answers it through choose.
		click(field(dialog, "browseButton", AbstractButton.class));
		choose(backups);
		click(field(dialog, "backupButton", AbstractButton.class));
		answer(JOptionPane.OK_OPTION); // "backup made"
		// The backups folder was empty, so exactly one file must be there, named after the album
		// with a Trip_ prefix and a .bkp suffix.
		File[] made = backups.listFiles();
		assertEquals(1, made.length);
		assertTrue(made[0].getName(), made[0].getName().startsWith("Trip_") && made[0].getName().endsWith(".bkp"));

		File restoreTo = tmp.newFolder("restored");
		// Restore asks first for the backup file and then for the folder to restore into, in that
		// order.
		AppFixture.runMenuItem(Messages.getString("Item_Restore"));
		choose(made[0]);
		choose(restoreTo);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pc.project != null;
			}
		});
		assertTrue(pc.projectFile.getPath(), pc.projectFile.getPath().startsWith(restoreTo.getPath()));
		// The restored album's file name carries "Restored", and the file lies under the chosen
		// folder.
		assertTrue(pc.projectFile.getName().contains("Restored"));
		assertEquals(before, describe());
	}

	@Test
	public void rollBackReopensTheProjectAsAnEarlierSaveLeftIt() throws Exception {
		final File file = projectWithShape("Trip");
		AppFixture.edt(new Runnable() {
			public void run() {
				// Removing the shape and saving makes a second save, so the earlier save still
				// holds the shape.
				ProjectControllerTest.firstPage(pc.project).removeObjectAt(0);
				window.setModified(true);
				ServiceLocator.get(SaveAction.class).perform();
			}
		});
		// Ctrl+Alt+R on the page: pick the album folder, then the save before the last one
		pressOnCanvas(KeyEvent.VK_R, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
		choose(file.getParentFile());
		final RestoreXmlDialog dialog = AppFixture.waitForDialog(RestoreXmlDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Row 1 is the save before the last one; after it is restored the page holds the
				// shape again, giving the single object checked below.
				field(dialog, "backupTable", JTable.class).setRowSelectionInterval(1, 1);
				field(dialog, "okButton", AbstractButton.class).doClick(0);
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pc.project != null;
			}
		});
		assertEquals(1, ProjectControllerTest.firstPage(pc.project).objects.size());
	}

	@Test
	public void pageSavedAsLayoutIsReadBackWithItsPlaceholders() throws Exception {
		AppFixture.newProject(tmp.newFolder(), "Trip");
		AppFixture.edt(new Runnable() {
			public void run() {
				Page page = ProjectControllerTest.firstPage(pc.project);
				ImageObject photo = new ImageObject(page);
				photo.setBounds(new Rectangle(20, 30, 200, 150));
				page.addObject(photo);
				pc.addCaption(page, photo, "Beach");
				ShapeObject shape = new ShapeObject(page);
				shape.setBounds(new Rectangle(0, 0, 50, 50));
				page.addObject(shape);
			}
		});
		File layouts = tmp.newFolder("layouts");
		AppFixture.runMenuItem(Messages.getString("Item_SaveAutoPage"));
		// The layout is named by file; the job writes TwoUp.xml and a TwoUp.png beside it, and the
		// wait is on the png.
		choose(new File(layouts, "TwoUp.xml"));
		final File xml = new File(layouts, "TwoUp.xml");
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new File(xml.getParentFile(), "TwoUp.png").exists();
			}
		});
		// the layout keeps the photo and text boxes, not the shape
		Page layout = PageTemplate.loadWidget(xml);
		assertNotNull(layout);
		// Two objects, the photo and its caption, in that order; the shape at 0, 0, 50 x 50 is
		// dropped.
		assertEquals(2, layout.objects.size());
		assertTrue(layout.objects.get(0) instanceof ImageObject);
		assertEquals(new Rectangle(20, 30, 200, 150), ((ImageObject) layout.objects.get(0)).getBounds2());
		assertTrue(layout.objects.get(1) instanceof TextObject);
	}

	@Test
	public void projectSavedAsThemeWritesAnSt1ThatOpensWithItsPages() throws Exception {
		final File file = projectWithShape("Trip");
		List<String> before = describe();
		File themes = tmp.newFolder("themes");
		// Ctrl+Alt+Shift+M on the canvas starts Save as Theme, which asks for a folder and writes
		// Seaside/Seaside.st1 in it.
		pressOnCanvas(KeyEvent.VK_M, InputEvent.CTRL_MASK | InputEvent.ALT_MASK | InputEvent.SHIFT_MASK);
		choose(new File(themes, "Seaside"));
		final File theme = new File(new File(themes, "Seaside"), "Seaside.st1");
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the album is opened again once the theme is written
				return theme.exists() && file.equals(pc.projectFile) && pc.project != null;
			}
		});
		// Read straight from disk by the loader, without being opened in the window.
		Project read = ProjectFileManager.loadProject(theme);
		List<String> lines = new ArrayList<String>();
		ProjectControllerTest.describe(read, lines);
		// Only the number of lines and the shape's bounds are compared, not the whole lines.
		assertEquals(before.size(), lines.size());
		assertTrue(lines.toString(), lines.toString().contains("ShapeObject[40,60,300,200]"));
	}

	@Test
	public void renameMovesTheOpenAlbumToItsNewNameAndRefusesATakenOne() throws Exception {
		File file = projectWithShape("Trip");
		List<String> before = describe();
		// The folder that holds the album's folder; Taken is made beside it so that the name is
		// already in use.
		File albums = file.getParentFile().getParentFile();
		new File(albums, "Taken").mkdir();

		AppFixture.runMenuItem(Messages.getString("frame.main.menu.file.item.rename.name"));
		// A yes/no question comes first, then an input pane for the new name.
		answer(JOptionPane.YES_OPTION);
		type("Taken");
		// the code's own message for a name already used, then the name is asked again
		JOptionPane taken = waitForComponent(JOptionPane.class);
		assertTrue(String.valueOf(taken.getMessage()), String.valueOf(taken.getMessage()).contains("\"Taken\" already exists"));
		answer(JOptionPane.OK_OPTION);
		type("Holiday");
		final File renamed = new File(new File(albums, "Holiday"), "Holiday" + Messages.getString("project_ext"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return renamed.equals(pc.projectFile) && renamed.exists();
			}
		});
		// The old album folder is gone because the album was moved, not copied.
		assertTrue(!file.getParentFile().exists());
		closeProject();
		open(renamed);
		assertEquals(before, describe());
	}

	@Test
	public void deleteRemovesAClosedAlbumButNotTheOpenOne() throws Exception {
		File old = projectWithShape("Old");
		closeProject();
		File open = projectWithShape("Current");

		AppFixture.runMenuItem(Messages.getString("frame.main.menu.file.item.delete.name"));
		// Choosing the open album's folder is refused with MsgDeleteWhileOpen, and its file stays
		// on disk.
		choose(open.getParentFile());
		JOptionPane refused = waitForComponent(JOptionPane.class);
		assertEquals(Messages.getString("MsgDeleteWhileOpen"), refused.getMessage());
		answer(JOptionPane.OK_OPTION);
		assertTrue(open.exists());

		AppFixture.runMenuItem(Messages.getString("frame.main.menu.file.item.delete.name"));
		choose(old.getParentFile());
		JOptionPane sure = waitForComponent(JOptionPane.class);
		// The confirmation text is built from MsgVerifyDelete and the folder name, so it is
		// compared as formatted.
		assertEquals(UiUtils.formatKey("MsgVerifyDelete", old.getParentFile().getName()), sure.getMessage());
		answer(JOptionPane.OK_OPTION);
		final File oldFolder = old.getParentFile();
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !oldFolder.exists();
			}
		});
	}

	@Test
	public void findAlbumsListsTheFoldersHoldingAlbums() throws Exception {
		File file = projectWithShape("Trip");
		closeProject();
		AppFixture.runMenuItem(Messages.getString("frame.main.menu.file.item.locate.name"));
		// The search starts at this test's own root, which holds only the one album; the single
		// entry is the folder that contains the album's folder.
		choose(tmp.getRoot());
		javax.swing.JList found = waitForComponent(javax.swing.JList.class);
		assertEquals(1, found.getModel().getSize());
		assertEquals(file.getParentFile().getParentFile(), found.getModel().getElementAt(0));
	}

	@Test
	public void changeSizeRescalesThePageObjectsAndSaveKeepsTheNewSize() throws Exception {
		final File file = projectWithShape("Trip");
		// The value of PageSizing.scaledDpi before the resize; rescaledThenReopened divides the
		// new value by it to get the scale.
		final int oldWidth = PageSizing.scaledDpi;
		// The menu text is taken from the action's NAME, so the item is found whatever its label
		// says.
		AppFixture.runMenuItem((String) ServiceLocator.getService(ChangeAlbumSizeAction.class).getValue(Action.NAME));
		final ChangeSizeDialog2 dialog = AppFixture.waitForDialog(ChangeSizeDialog2.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// a 12 x 8 inch landscape page
				field(dialog, "widthSpinner", JSpinner.class).setValue(Double.valueOf(12.0));
				field(dialog, "heightSpinner", JSpinner.class).setValue(Double.valueOf(8.0));
				field(dialog, "okButton", AbstractButton.class).doClick(0);
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 3600 and 2400 are 12 and 8 inches at 300 per inch, the same rate as the
				// 2400-square default eight-inch book. The dialog must also have closed.
				return pc.project.getIntAttribute("maxOutputWidth") == 3600 && !dialog.isShowing();
			}
		});
		Rectangle expected = rescaledThenReopened(file, oldWidth);
		assertEquals(2400, pc.project.getIntAttribute("maxOutputHeight"));
		assertEquals(expected, ((PageObject) ProjectControllerTest.firstPage(pc.project).objects.get(0)).getBounds2());
	}

	/**
	 * The bounds the page's shape (40, 60, 300 x 200) takes at the new page size; the album is
	 * then closed, saved as the Close question offers, and opened again.
	 */
	private Rectangle rescaledThenReopened(File file, int oldWidth) throws Exception {
		// Example: if scaledDpi goes from 100 to 150, the scale is 1.5 and the shape becomes (60,
		// 90, 450, 300). A scale of 1 would make rescaled bounds and the originals look the same,
		// so it is ruled out.
		float scale = (float) PageSizing.scaledDpi / oldWidth;
		assertTrue(scale != 1f);
		Rectangle expected = new Rectangle(Math.round(40 * scale), Math.round(60 * scale), Math.round(300 * scale),
				Math.round(200 * scale));
		// The expected bounds are computed before the close; the reopen then shows whether the
		// save kept them.
		closeWithYes(file);
		return expected;
	}

	@Test
	public void albumShapeRescalesThePageObjectsAndSaveKeepsTheNewShape() throws Exception {
		final File file = projectWithShape("Trip");
		final int oldWidth = PageSizing.scaledDpi;
		// Finalize > trading cards offers the album shape change first (trading cards are upright)
		AppFixture.runMenuItem(Messages.getString("dialog.share.option.tradingcard"));
		answer(JOptionPane.YES_OPTION);
		final ChangeSizeDialog dialog = AppFixture.waitForDialog(ChangeSizeDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				field(dialog, "portraitRadio", JRadioButton.class).setSelected(true);
			}
		});
		click(field(dialog, "okButton", AbstractButton.class));
		// replace this album (not save it as a new one)
		final JOptionPane replace = waitForComponent(JOptionPane.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Choosing an option of the pane by its label picks Replace rather than saving a
				// new album.
				replace.setValue(Messages.getString("Replace"));
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The album counts as switched to upright once the width is 2550, with a height of
				// 3300 checked after the reopen.
				return pc.project.getIntAttribute("maxOutputWidth") == 2550 && !dialog.isShowing();
			}
		});
		Rectangle expected = rescaledThenReopened(file, oldWidth);
		assertEquals(3300, pc.project.getIntAttribute("maxOutputHeight"));
		assertTrue(pc.project.getBooleanAttribute("portrait"));
		assertEquals(expected, ((PageObject) ProjectControllerTest.firstPage(pc.project).objects.get(0)).getBounds2());
	}

	@Test
	public void pageTransitionChosenInAlbumPropertiesIsKeptBySave() throws Exception {
		File file = projectWithShape("Trip");
		AppFixture.runMenuItem(Messages.getString("Item_AlbumProps"));
		final AlbumSettingsDialog dialog = AppFixture.waitForDialog(AlbumSettingsDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				field(dialog, "transitionCombo", JComboBox.class).setSelectedIndex(4); // Page Turn
				field(dialog, "okButton", AbstractButton.class).doClick(0);
			}
		});
		AppFixture.edt(new Runnable() {
			public void run() {
				ServiceLocator.get(SaveAction.class).perform();
			}
		});
		closeProject();
		open(file);
		// what the Viewer's book view reads for the page's transition
		assertEquals("4", ProjectControllerTest.firstPage(pc.project).getPageTransition());
	}

	@Test
	public void newLabelsThePhotoAndClipArtGalleriesEachWithItsOwnFolder() throws Exception {
		AppFixture.newProject(tmp.newFolder(), "Trip");
		final PhotoGalleryPanel photos = find(window.getFrame(), PhotoGalleryPanel.class);
		final EmbellishmentGalleryDialog clipArt = find(window.getFrame(), EmbellishmentGalleryDialog.class);
		// New and Open start the photo gallery's loader and the clip-art gallery's at once, and
		// each labels its gallery: here two such loaders label theirs many times over
		final List<String> wrong = new java.util.concurrent.CopyOnWriteArrayList<String>();
		Thread[] loaders = new Thread[2];
		for (int n = 0; n < 2; n++) {
			// Thread 0 drives the photo gallery and thread 1 the clip-art gallery, each with its
			// own folder names.
			final boolean photo = n == 0;
			loaders[n] = new Thread() {
				public void run() {
					// At most 20000 rounds each; both threads stop at the first mismatch either
					// one records.
					for (int i = 0; i < 20000 && wrong.isEmpty(); i++) {
						String folder = (photo ? "Pictures " : "Hearts ") + i;
						try {
							String shown;
							if (photo) {
								photos.setFolder(folder);
								shown = photos.getFolder();
							} else {
								clipArt.setCategory(folder);
								shown = clipArt.getCategory();
							}
							// the photo gallery hands back its folder, the clip-art gallery its label
							String expected = photo ? folder : java.text.MessageFormat.format(
									Messages.getString("EmbellishmentGallery.category"), folder);
							if (!expected.equals(shown)) {
								wrong.add(shown + " for " + folder);
							}
						} catch (RuntimeException e) {
							// Exceptions are recorded rather than left to end the thread, so the
							// assertion after the joins reports them.
							wrong.add(e.toString());
						}
					}
				}
			};
			loaders[n].start();
		}
		// Both threads must finish before the list is checked.
		for (Thread t : loaders) {
			t.join();
		}
		assertEquals(new ArrayList<String>(), wrong);
	}

	@Test
	public void quitAsksToSaveTheChangedAlbumAndCancelKeepsItOpen() throws Exception {
		final File file = projectWithShape("Trip");
		AppFixture.edt(new Runnable() {
			public void run() {
				window.setModified(true);
			}
		});
		closeBox();
		JOptionPane prompt = waitForComponent(JOptionPane.class);
		assertEquals(Messages.getString("SaveString"), prompt.getMessage());
		// Cancel keeps the window showing, the same file open and the modified flag set.
		answer(JOptionPane.CANCEL_OPTION);
		assertTrue(window.getFrame().isShowing());
		assertEquals(file, pc.projectFile);
		assertTrue(pc.modified);
	}

	@Test
	public void quitWithYesSavesTheChangedAlbumAndEndsTheProgram() throws Exception {
		File dir = tmp.newFolder("quit");
		// The quit ends its program, so it runs in a separate JVM whose output goes to out.txt; a
		// zero exit, no NullPointerException in the output and two pages saved (the new album's
		// one plus the one added) show the save completed.
		Process p = StartJobTest.runMain(dir, QuitAndSave.class, dir.getPath());
		String shown = new String(java.nio.file.Files.readAllBytes(new File(dir, "out.txt").toPath()), "UTF-8");
		assertEquals(shown, 0, p.exitValue());
		assertFalse(shown, shown.contains("NullPointerException"));
		File file = new File(new File(dir, "Trip"), "Trip" + Messages.getString("project_ext"));
		assertEquals(2, PagesJobsTest.pages(ProjectFileManager.loadProject(file)).size());
	}

	/**
	 * In a JVM of its own, as the program ends it: a new album gets a page from Insert > Add Page,
	 * the window's close box is clicked and the save prompt closed with its own close box (the
	 * program stays open), then the window's close box again and the prompt answered Yes.
	 */
	public static final class QuitAndSave {
		public static void main(String[] args) throws Exception {
			// In the child JVM the class's @BeforeClass never runs, so the program is started
			// here.
			PagesJobsTest.start();
			AppFixture.newProject(new File(args[0]), "Trip");
			PagesJobsTest.addBlankPages(1);
			closeBox();
			final Window prompt = javax.swing.SwingUtilities.getWindowAncestor(waitForComponent(JOptionPane.class));
			AppFixture.edt(new Runnable() {
				public void run() {
					// A WINDOW_CLOSING event on the prompt acts as its close box; the program must
					// stay open, and the wait below holds until the prompt is gone before the
					// second close.
					prompt.dispatchEvent(new java.awt.event.WindowEvent(prompt, java.awt.event.WindowEvent.WINDOW_CLOSING));
				}
			});
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !prompt.isShowing();
				}
			});
			closeBox();
			answer(JOptionPane.YES_OPTION);
		}
	}

	/** Clicks the main window's close box (later, on the event thread). */
	static void closeBox() {
		// Posted for later, so the save prompt it opens does not block the caller, which then
		// answers it.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Read through AppFixture.window() rather than the static field, which stays null
				// in QuitAndSave's JVM.
				java.awt.Frame frame = AppFixture.window().getFrame();
				frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
			}
		});
	}

	/** Types the text in the input pane that shows, and presses OK. */
	static void type(final String text) throws Exception {
		final JOptionPane pane = waitForComponent(JOptionPane.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				pane.setInputValue(text);
				// Setting the input first means the code that showed the pane reads the typed text
				// once OK closes it.
				pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !pane.isShowing();
			}
		});
	}

	/** Waits until no modal dialog of the main window shows (e.g. the page strip's progress after a save). */
	static void waitIdle() throws Exception {
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only modal dialogs owned by the main frame count; other windows do not hold the
				// wait.
				for (Window w : AppFixture.window().getFrame().getOwnedWindows()) {
					if (w.isShowing() && w instanceof java.awt.Dialog && ((java.awt.Dialog) w).isModal()) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** Releases the key with the modifiers on the page canvas, later on the event thread. */
	static void pressOnCanvas(final int key, final int modifiers) throws Exception {
		// Waits until no modal dialog of the frame is showing before the key is sent.
		waitIdle();
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Component canvas = AppFixture.window().getPrimaryView();
				// to the canvas's key listeners (dispatchEvent would go to whatever has the focus)
				KeyEvent e = new KeyEvent(canvas, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, key,
						KeyEvent.CHAR_UNDEFINED);
				// Each listener gets only KEY_RELEASED, with no matching press, called directly
				// rather than through the event queue.
				for (java.awt.event.KeyListener l : canvas.getKeyListeners()) {
					l.keyReleased(e);
				}
			}
		});
	}

	@Test
	public void projectOpensFromFileOpenRecentListFileDropAndCommandLine() throws Exception {
		final File file = projectWithShape("Trip");
		final List<String> before = describe();
		final Callable<Boolean> isOpen = new Callable<Boolean>() {
			public Boolean call() {
				// An album counts as open only when the controller holds the same file and its
				// tree reads as it did before closing.
				return file.equals(pc.projectFile) && pc.project != null && describe().equals(before);
			}
		};
		closeProject();
		// File > Open
		AppFixture.runMenuItem(Messages.getString("frame.main.menu.file.item.open.name"));
		choose(file);
		AppFixture.waitFor(isOpen);
		closeProject();
		// File > Recent: the first item is the album last opened
		AppFixture.runMenuItem("Trip");
		AppFixture.waitFor(isOpen);
		// dropped on the page of another open album
		AppFixture.newProject(tmp.newFolder(), "Other");
		waitIdle(); // once the new album's pages are drawn
		AppFixture.edt(new Runnable() {
			public void run() {
				PageCanvas canvas = window.getPrimaryView();
				((ImportTransferHandler) canvas.getTransferHandler()).importDropAt(canvas, new FileList(file),
						new java.awt.Point(20, 20));
			}
		});
		AppFixture.waitFor(isOpen);
		closeProject();
		// given on the command line (what runs once the main window shows)
		Thread args = new Thread(new OpenArgsRunnable(new RestartRunnable(new String[] { file.getPath() })));
		args.start();
		args.join(30000);
		AppFixture.waitFor(isOpen);
	}

	@Test
	public void fileRecentListsTheAlbumsMadeNewestFirst() throws Exception {
		// Three albums are made in this order, so the Recent menu should list them in reverse.
		for (String name : new String[] { "Harbour Walk", "Orchard Days", "Summer Fair" }) {
			AppFixture.newProject(tmp.newFolder(), name);
		}
		List<String> names = new ArrayList<String>();
		for (Component c : window.getFileMenu().getMenuComponents()) {
			if (c instanceof JMenu && ((JMenu) c).getText().equals(Messages.getString("Item_Recent"))) {
				for (Component item : ((JMenu) c).getMenuComponents()) {
					names.add(((JMenuItem) item).getText());
				}
			}
		}
		// min keeps subList from throwing when the menu holds fewer than three items, so the
		// comparison reports the shortfall instead.
		assertEquals(Arrays.asList("Summer Fair", "Orchard Days", "Harbour Walk"), names.subList(0, Math.min(3, names.size())));
	}

	@Test
	public void newAlbumWithNoTypeChosenIsAnEightInchBook() throws Exception {
		AppFixture.newProject(tmp.newFolder(), "Plain");
		assertEquals(ProductType.BOOK, pc.project.getProjectType());
		// 2400 on both sides for the square book made when no type is chosen.
		assertEquals(2400, pc.project.getIntAttribute("maxOutputWidth"));
		assertEquals(2400, pc.project.getIntAttribute("maxOutputHeight"));
	}

	@Test
	public void fileOpenOffersTheWorkingCopyACrashLeftAndKeepRecoversIt() throws Exception {
		final File file = projectWithShape("Trip");
		closeProject();
		// what a session that ended without saving leaves: the album with a second shape, written by the
		// program's own writer as the project file in the album's temp folder
		Project crashed = ProjectFileManager.loadProject(file);
		Page page = ProjectControllerTest.firstPage(crashed);
		ShapeObject shape = new ShapeObject(page);
		shape.setBounds(new Rectangle(100, 120, 80, 40));
		page.addObject(shape);
		ProjectFileManager.saveProject(crashed, new File(crashed.folders.getTempDir(), file.getName()), false);
		final List<String> recovered = new ArrayList<String>();
		ProjectControllerTest.describe(crashed, recovered);

		AppFixture.runMenuItem(Messages.getString("frame.main.menu.file.item.open.name"));
		choose(file);
		final JOptionPane prompt = waitForComponent(JOptionPane.class);
		// The first option must be Keep; choosing it loads the working copy in place of the saved
		// file.
		assertEquals(Messages.getString("Keep"), prompt.getOptions()[0]);
		AppFixture.edt(new Runnable() {
			public void run() {
				prompt.setValue(prompt.getOptions()[0]);
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return file.equals(pc.projectFile) && pc.project != null && describe().equals(recovered);
			}
		});
		// The last save is kept beside the album under its name with a leading underscore.
		assertTrue(new File(file.getParentFile(), "_" + file.getName()).exists()); // the last save, put aside
		AppFixture.edt(new Runnable() {
			public void run() {
				// Saving and reopening shows that the recovered state now lives in the album file
				// itself.
				ServiceLocator.get(SaveAction.class).perform();
			}
		});
		closeProject();
		open(file);
		assertEquals(recovered, describe());
		assertEquals(2, ProjectControllerTest.firstPage(pc.project).objects.size());
	}

	@Test
	public void startingPointsListTheRecentAlbumAndStartOneFromScratch() throws Exception {
		File file = projectWithShape("Trip");
		// as at the program's start, before any album was opened: closing it offers the start page
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// With a null owner, field reads the static projectLoaded on DiscChooser; once it
				// is true the album's load has been recorded, and setting it false below makes the
				// close offer the start page.
				return field(null, "projectLoaded", Boolean.class); // the new album's NEW event is in
			}
		});
		DiscChooser.setProjectLoaded(false);
		closeProject();
		DiscChooser start = AppFixture.waitForDialog(DiscChooser.class);
		// The 3D selector's labels hold the album paths offered on the start page.
		List labels = field(field(start, "albumSelector", AlbumSelector3D.class), "labels", List.class);
		assertTrue(labels.toString(), labels.contains(file.getPath()));
		final AbstractButton scratch = field(start, "scratchButton", AbstractButton.class);
		// Component's private bounds field, reached as field climbs superclasses; a MOUSE_CLICKED
		// event at its centre is dispatched later on the event thread.
		final Rectangle area = field(scratch, "bounds", Rectangle.class);
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				scratch.dispatchEvent(new MouseEvent(scratch, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						(int) area.getCenterX(), (int) area.getCenterY(), 1, false, MouseEvent.BUTTON1));
			}
		});
		final NewProjectDialog dialog = AppFixture.waitForDialog(NewProjectDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Cancel closes the new-album dialog without making an album.
				field(dialog, "cancelButton", AbstractButton.class).doClick(0);
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
	}

	@Test
	public void startingPointsBrowseOpensTheAlbumPickedInTheFileChooser() throws Exception {
		final File file = projectWithShape("Trip");
		final List<String> before = describe();
		// the start page as at the program's start (see the test above)
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return field(null, "projectLoaded", Boolean.class);
			}
		});
		DiscChooser.setProjectLoaded(false);
		closeProject();
		final DiscChooser start = AppFixture.waitForDialog(DiscChooser.class);
		// Browse opens a file chooser; the click is posted so the chooser does not block, and
		// choose answers it.
		click(field(start, "browseButton", AbstractButton.class));
		choose(file);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return file.equals(pc.projectFile) && pc.project != null && describe().equals(before) && !start.isShowing();
			}
		});
	}

	/** The files of a drag from the desktop. */
	private static final class FileList implements java.awt.datatransfer.Transferable {
		/**
		 * Holds the single dropped file; getTransferData returns this list for whatever flavor is
		 * asked.
		 */
		private final List<File> files = new ArrayList<File>();

		FileList(File file) {
			files.add(file);
		}

		public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
			return new java.awt.datatransfer.DataFlavor[] { java.awt.datatransfer.DataFlavor.javaFileListFlavor };
		}

		public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor) {
			return java.awt.datatransfer.DataFlavor.javaFileListFlavor.equals(flavor);
		}

		public Object getTransferData(java.awt.datatransfer.DataFlavor flavor) {
			return files;
		}
	}

	// ------------------------------------------------------------------ as a user answers

	/** Answers the option pane that shows (e.g. JOptionPane.YES_OPTION). */
	static void answer(final int option) throws Exception {
		final JOptionPane pane = waitForComponent(JOptionPane.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Setting an Integer value closes the pane the way a click on that button does.
				pane.setValue(Integer.valueOf(option));
			}
		});
		// Waiting until the pane is hidden keeps the next waitForComponent from finding the same
		// pane again.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !pane.isShowing();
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
				// Does not wait for the chooser to close; later waits in the callers cover that.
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
				// The main frame is skipped; the first other showing window that holds a component
				// of the type wins, in the order of Window.getWindows.
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w != AppFixture.window().getFrame()) {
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
		// Holds exactly the one component added when the wait's condition turned true.
		return found.get(0);
	}

	/**
	 * Looks only at fields declared by this class, not inherited ones, so field can climb the
	 * hierarchy one level at a time.
	 */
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
			// A null owner means a static field on DiscChooser. The loop climbs superclasses until
			// one declares the name; if none does, it runs past Object to null and the error is
			// wrapped below.
			Class<?> c = owner == null ? DiscChooser.class : owner.getClass();
			while (!hasField(c, name)) {
				c = c.getSuperclass();
			}
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			// A value of another type fails the cast, and that failure is also rethrown as
			// IllegalStateException.
			return type.cast(f.get(owner));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
