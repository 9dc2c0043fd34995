/*
 * Drives the import-page dialog end to end with Swing events, against one application window that
 * is started once for the class and shared by both tests. The first test builds and saves a source
 * album whose added page holds a photo. It then opens a second album and runs the import menu
 * item. In the dialog it picks the source folder in the chooser and the last row of the page tree,
 * confirms the no-conflict message, and checks what the saved target keeps. The second test points
 * the dialog at a project file that cannot be read and waits for an error window over it. Both
 * tests wait on conditions through AppFixture.waitFor instead of fixed pauses.
 */
package com.gallarel.framework;

import static com.gallarel.framework.PagesJobsTest.addBlankPages;
import static com.gallarel.framework.PagesJobsTest.button;
import static com.gallarel.framework.PagesJobsTest.clickLater;
import static com.gallarel.framework.PagesJobsTest.find;
import static com.gallarel.framework.PagesJobsTest.page;
import static com.gallarel.framework.PagesJobsTest.pages;
import static com.gallarel.framework.PagesJobsTest.saveAndLoad;
import static com.gallarel.framework.PagesJobsTest.select;
import static com.gallarel.framework.PagesJobsTest.selectInTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.action.AddPhotoAction;
import com.gallarel.dlog.FileChooserDialog2;
import com.gallarel.dlog.ImportPageDialog;
import com.gallarel.model.ImageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.Messages;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JTree;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Import pages from another album: a page with a photo, chosen in the import dialog's page tree,
 * joins the open album with its photo file, kept by Save.
 */
public class ImportPagesJobsTest {

	/**
	 * A fresh folder per test, so the folder named "b" that both tests create never clashes.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set once in start and read by the waits of the first test.
	 */
	private static AppWindow window;

	@BeforeClass
	public static void start() throws Exception {
		// Starts the application through PagesJobsTest's own setup, so this class shares its
		// state; the window is fetched only after that.
		PagesJobsTest.start();
		window = AppFixture.window();
	}

	@After
	public void closeDialogs() throws Exception {
		// Runs after every test, failed ones included, before the next test uses the shared
		// window.
		PagesJobsTest.settle();
	}

	@Test
	public void importAPageWithAPhotoFromAnotherAlbum() throws Exception {
		final File source = AppFixture.newProject(tmp.newFolder("a"), "Holiday");
		// The added page becomes page index 1, and select(1) makes it current so the photo goes
		// onto it and not onto the first page.
		addBlankPages(1);
		select(1);
		// A 64 by 48 RGB image written as JPEG; the test later checks only the photo's bounds and
		// that its file exists, not its pixels.
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		final File photo = tmp.newFile("sea.jpg");
		ImageIO.write(img, "jpg", photo);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Placed with explicit bounds (30, 40, 120, 90), the same rectangle asserted on
				// the imported object once the target is saved.
				AddPhotoAction.addImage(new Rectangle(30, 40, 120, 90), photo.getAbsolutePath());
			}
		});
		// The source must be on disk, because the dialog reads the album from its folder.
		saveAndLoad(source);

		File target = AppFixture.newProject(tmp.newFolder("b"), "Home");
		// The new album's single page sits under this section; selecting the section in the tree
		// gives the import its destination, and its children are expected to grow from 1 to 2.
		final StoryItem section = page(0).getParent();
		selectInTree(section);
		AppFixture.runMenuItem(Messages.getString("Item_ImportPage"));
		final ImportPageDialog d = AppFixture.waitForDialog(ImportPageDialog.class);
		// Clicked without waiting for the click to finish, because the chooser it opens is waited
		// for on the next line.
		clickLater(find(d, javax.swing.JButton.class)); // the browse button comes first
		final FileChooserDialog2 chooser = AppFixture.waitForDialog(FileChooserDialog2.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				JFileChooser fc = find(chooser, JFileChooser.class);
				fc.setSelectedFile(source.getParentFile()); // albums are chosen by their folder
				fc.approveSelection();
			}
		});
		final JTree tree = find(d, JTree.class);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// At least three rows must be loaded before the last one is picked, or the
				// selection could land on a row that is not the source's last page.
				return tree.getRowCount() >= 3;
			}
		});
		AppFixture.edt(new Runnable() {
			public void run() {
				tree.setSelectionRow(tree.getRowCount() - 1); // the album's last page
			}
		});
		clickLater(button(d, Messages.getString("Import")));
		// the page ids do not clash: the dialog says so before it imports
		final javax.swing.JOptionPane[] info = new javax.swing.JOptionPane[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					// Any showing JDialog whose first content component is a JOptionPane counts as
					// the message.
					if (w.isShowing() && w instanceof javax.swing.JDialog && ((javax.swing.JDialog) w).getContentPane().getComponentCount() > 0
							&& ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane) {
						info[0] = (javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
						return true;
					}
				}
				return false;
			}
		});
		assertEquals(Messages.getString("ImportPageDialog.NoConflictingIDProceed"), info[0].getMessage());
		// The OK button is found by the look and feel's own text, so the test follows the running
		// locale.
		clickLater(button(info[0], javax.swing.UIManager.getString("OptionPane.okButtonText")));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both the model (two children under the section) and the page strip (two cells)
				// must show the imported page.
				return section.children.size() == 2 && window.getPageStrip().getList().getModel().getSize() == 2;
			}
		});
		clickLater(button(d, Messages.getString("Close")));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The import must have marked the project modified, so that Save writes the new
				// page.
				return !d.isShowing() && window.getProjectManager().modified;
			}
		});
		List<StoryItem> saved = pages(saveAndLoad(target));
		assertEquals(2, saved.size());
		ImageObject imported = (ImageObject) saved.get(1).objects.get(0);
		assertEquals(new Rectangle(30, 40, 120, 90), imported.getBounds2());
		// The photo's file is copied into the target album's objects folder under the name kept in
		// its fileName property.
		assertTrue(new File(window.getProjectManager().project.folders.getObjectsDir(), imported.getProperty("fileName")).isFile());
	}

	@Test
	public void anAlbumThatFailsToLoadIsReported() throws Exception {
		AppFixture.newProject(tmp.newFolder("b"), "Home");
		final File broken = tmp.newFolder("Broken");
		// A project file named after its folder, as albums are chosen by folder, but holding plain
		// text so loading it fails.
		java.nio.file.Files.write(new File(broken, "Broken" + Messages.getString("project_ext")).toPath(), "no album".getBytes());
		selectInTree(page(0).getParent());
		AppFixture.runMenuItem(Messages.getString("Item_ImportPage"));
		final ImportPageDialog d = AppFixture.waitForDialog(ImportPageDialog.class);
		clickLater(find(d, javax.swing.JButton.class));
		final FileChooserDialog2 chooser = AppFixture.waitForDialog(FileChooserDialog2.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				JFileChooser fc = find(chooser, JFileChooser.class);
				fc.setSelectedFile(broken);
				fc.approveSelection();
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only windows owned by the import dialog count, so an unrelated window cannot
				// pass the wait.
				for (java.awt.Window w : d.getOwnedWindows()) {
					if (w.isShowing()) {
						return true; // an error message over the dialog
					}
				}
				return false;
			}
		});
		// Dismissing the error leaves the dialog open; the path field then has to be cleared.
		AppFixture.closeDialogs();
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(d, javax.swing.JTextField.class).getText().isEmpty(); // no longer names the album
			}
		});
	}
}
