/*
 * Drives the running app window through its menus and dialogs to add, name, hide, move pages into
 * and delete album sections, then checks the project that is read back after saving. The window is
 * shared with PagesJobsTest: its start sets the app up once for this class, and its helpers select
 * pages, open popups, find components and save and reload the project. Each test makes a new
 * project in a temporary folder and polls with AppFixture.waitFor until the model or the tree has
 * caught up before it acts or asserts. PagesJobsTest.settle runs after every test.
 */
package com.gallarel.framework;

import static com.gallarel.framework.PagesJobsTest.addBlankPages;
import static com.gallarel.framework.PagesJobsTest.all;
import static com.gallarel.framework.PagesJobsTest.button;
import static com.gallarel.framework.PagesJobsTest.clickLater;
import static com.gallarel.framework.PagesJobsTest.find;
import static com.gallarel.framework.PagesJobsTest.popup;
import static com.gallarel.framework.PagesJobsTest.saveAndLoad;
import static com.gallarel.framework.PagesJobsTest.select;
import static com.gallarel.framework.PagesJobsTest.selectInTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.dlog.CategoryPropertiesDialog;
import com.gallarel.dlog.SectionTreeDialog;
import com.gallarel.model.Category;
import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sections: add one (its properties dialog names it), move pages into it through the page strip's
 * menu and the section tree, delete it; each kept by Save.
 */
public class SectionsJobsTest {

	/**
	 * A new folder for each test holds that test's project file, and it is removed when the test
	 * ends.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set once in start and shared by all tests; each test reads its project through the window's
	 * ProjectManager.
	 */
	private static AppWindow window;

	@BeforeClass
	public static void start() throws Exception {
		// Starts the app through PagesJobsTest's own setup, so both classes drive the same window;
		// the window is read only after that.
		PagesJobsTest.start();
		window = AppFixture.window();
	}

	@After
	public void closeDialogs() throws Exception {
		// Runs after each test, pass or fail, so that a test ending mid-dialog does not leave the
		// next one facing it.
		PagesJobsTest.settle();
	}

	/** Types the name in the section properties dialog and clicks OK. */
	static void nameSection(final String text) throws Exception {
		// Only waits for the dialog to appear, so a caller must first run the action that opens it
		// (Add Section in every test here).
		final CategoryPropertiesDialog props = AppFixture.waitForDialog(CategoryPropertiesDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				JTextField name = find(props, JTextField.class);
				name.setText(text);
				// setText fires no keystroke, so a KEY_RELEASED is dispatched as well, and the
				// field sees the name as if it had been typed.
				name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_H, 'h'));
				// doClick(0) presses OK with no held-down delay, which closes the dialog and
				// creates the section.
				button(props, Messages.getString("OK")).doClick(0);
			}
		});
	}

	@Test
	public void addSectionAndMovePagesIntoIt() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Sections");
		addBlankPages(2);
		final String movedId = PagesJobsTest.page(2).getAttribute("id");
		// with nothing selected in the project tree, the new section is the album's first
		AppFixture.edt(new Runnable() {
			public void run() {
				window.getSidePanel().getTree().clearSelection();
			}
		});
		AppFixture.runMenuItem(Messages.getString("Item_AddSection"));
		nameSection("Beach");
		final Project project = window.getProjectManager().project;
		// The new project already has one section, so two children, with Beach at index 0, means
		// the section went in at the album's top.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return project.children.size() == 2 && "Beach".equals(((StoryItem) project.children.get(0)).getName2());
			}
		});
		// select and popup come from PagesJobsTest; the popup's "Move Selected Pages..." item
		// opens the section tree dialog.
		select(1, 2);
		popup(1, "Move Selected Pages...");
		final SectionTreeDialog tree = AppFixture.waitForDialog(SectionTreeDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Row 0 is the move's target; the assertions below show that it is Beach, with the
				// moved page placed at index 1 of its children.
				find(tree, JTree.class).setSelectionRow(0);
				button(tree, Messages.getString("OK")).doClick(0);
			}
		});
		// The strip drops to one page once the move is done, and only then is the project saved.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return window.getPageStrip().getList().getModel().getSize() == 1;
			}
		});
		Project saved = saveAndLoad(file);
		StoryItem beach = (StoryItem) saved.children.get(0);
		assertEquals("Beach", beach.getName2());
		assertTrue(beach.isEnabled()); // a shown section, as the album's first one

		assertEquals(2, beach.children.size());
		assertEquals(movedId, ((StoryItem) beach.children.get(1)).getAttribute("id"));
		// The album's original section, now at index 1, keeps one page after the move.
		assertEquals(1, ((StoryItem) saved.children.get(1)).children.size());
	}

	@Test
	public void sectionLeftOutByItsPropertiesStaysLeftOut() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Hidden");
		AppFixture.edt(new Runnable() {
			public void run() {
				window.getSidePanel().getTree().clearSelection();
			}
		});
		AppFixture.runMenuItem(Messages.getString("Item_AddSection"));
		final CategoryPropertiesDialog props = AppFixture.waitForDialog(CategoryPropertiesDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// all(props) walks every component in the dialog; the box is picked by its label,
				// and doClick toggles it, which the reload below shows as a disabled section.
				for (Component c : all(props)) {
					if (c instanceof JCheckBox && Messages.getString("CatEnabled").equals(((JCheckBox) c).getText())) {
						((JCheckBox) c).doClick(0);
					}
				}
			}
		});
		// The properties dialog is already open, so nameSection finds it at once and closes it
		// with OK after the toggle.
		nameSection("Drafts");
		final Project project = window.getProjectManager().project;
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two children means the section was added; only after that is the project saved.
				return project.children.size() == 2;
			}
		});
		Project saved = saveAndLoad(file);
		StoryItem drafts = (StoryItem) saved.children.get(0);
		assertEquals("Drafts", drafts.getName2());
		assertTrue(!drafts.isEnabled());
	}

	@Test
	public void deleteSectionButNeverTheLastOne() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Cuts");
		final Project project = window.getProjectManager().project;
		// The project's only section at the start, so deleting it must be refused.
		final StoryItem first = (StoryItem) project.children.get(0);
		selectInTree(first);
		// With the only section selected, Delete shows a message instead of a confirmation.
		AppFixture.runMenuItem(Messages.getString("Item_DeleteCategory"));
		JOptionPane pane = find(AppFixture.waitForDialog(JDialog.class), JOptionPane.class);
		// The message is the CantDeleteLastSection text with the section's name filled in by
		// UiUtils.format.
		assertEquals(UiUtils.format(Messages.getString("CantDeleteLastSection"), first.getName2()), pane.getMessage());
		// Closes the message so that the menu actions that follow are not blocked by it.
		AppFixture.closeDialogs();

		// added with the section selected, the new section is its first item
		AppFixture.runMenuItem(Messages.getString("Item_AddSection"));
		nameSection("Rocks");
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The nested section lands at index 0 of the selected section, ahead of its one
				// page, so there are two children.
				return first.children.size() == 2 && first.children.get(0) instanceof Category;
			}
		});
		selectInTree((StoryItem) first.children.get(0));
		AppFixture.runMenuItem(Messages.getString("Item_DeleteCategory"));
		final JDialog confirm = AppFixture.waitForDialog(JDialog.class);
		// Deleting a section that holds items first asks, with the DeleteAllPages text, before
		// anything is removed.
		assertEquals(Messages.getString("DeleteAllPages"), find(confirm, JOptionPane.class).getMessage());
		clickLater(button(confirm, Messages.getString("OK")));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Back to one child: the nested section is gone and the section's page is kept.
				return first.children.size() == 1;
			}
		});
		Project saved = saveAndLoad(file);
		assertEquals(1, saved.children.size());
		assertEquals(first.getName2(), ((Category) saved.children.get(0)).getName2());
		assertEquals(1, ((Category) saved.children.get(0)).children.size());
	}

	@Test
	public void projectTreeIsOffWhileANewAlbumFillsIt() throws Exception {
		// Collects every new value of the tree's "enabled" property while a project is being
		// created.
		final java.util.List<Object> states = new java.util.ArrayList<Object>();
		java.beans.PropertyChangeListener l = new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent e) {
				states.add(e.getNewValue());
			}
		};
		// Only "enabled" changes reach the listener; it is removed right after, so no other test
		// records into states.
		window.getSidePanel().getTree().addPropertyChangeListener("enabled", l);
		AppFixture.newProject(tmp.getRoot(), "Busy");
		window.getSidePanel().getTree().removePropertyChangeListener("enabled", l);
		// Exactly two changes, off and then on, in that order: the tree was turned off while the
		// album filled and turned back on once it was done.
		assertEquals(java.util.Arrays.asList(false, true), states);
	}

	@Test
	public void noSectionsChosenInTheTreeWhileNoneIsSelected() throws Exception {
		AppFixture.newProject(tmp.getRoot(), "None");
		// A one-slot array, because the anonymous Runnable cannot assign a local variable; it is
		// read once edt has returned.
		final int[] chosen = new int[1];
		AppFixture.edt(new Runnable() {
			public void run() {
				window.getSidePanel().getTree().clearSelection();
				chosen[0] = window.getSidePanel().getSelectedNodes().length;
			}
		});
		assertEquals(0, chosen[0]);
	}

	@Test
	public void deleteTwoSectionsChosenInTheContentsGallery() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Contents");
		final Project project = window.getProjectManager().project;
		final StoryItem first = (StoryItem) project.children.get(0);
		// Nothing is selected before each add, so each new section goes to the album's top: Beach
		// first, then Rocks above it, which leaves Rocks, Beach and the original section.
		for (String name : new String[] { "Beach", "Rocks" }) {
			AppFixture.edt(new Runnable() {
				public void run() {
					window.getSidePanel().getTree().clearSelection();
				}
			});
			AppFixture.runMenuItem(Messages.getString("Item_AddSection"));
			nameSection(name);
		}
		// the right gallery's "contents" button shows the project tree
		AppFixture.runMenuItem("contents");
		final JTree tree = window.getSidePanel().getTree();
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Three sections, and the tree on screen, before the selection is made.
				return project.children.size() == 3 && tree.isShowing();
			}
		});
		AppFixture.edt(new Runnable() {
			public void run() {
				// Selects the two new sections at indexes 0 and 1 through their tree nodes,
				// leaving the original section unselected.
				tree.setSelectionPaths(new javax.swing.tree.TreePath[] {
						new javax.swing.tree.TreePath(window.getSidePanel().findNode((StoryItem) project.children.get(0)).getPath()),
						new javax.swing.tree.TreePath(window.getSidePanel().findNode((StoryItem) project.children.get(1)).getPath()) });
			}
		});
		AppFixture.runMenuItem(Messages.getString("Item_DeleteCategory"));
		// A single confirmation covers both sections.
		clickLater(button(AppFixture.waitForDialog(JDialog.class), Messages.getString("OK")));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until both the model and the tree's root show one child, so the tree has
				// caught up with the deletion.
				return project.children.size() == 1 && tree.getModel().getChildCount(tree.getModel().getRoot()) == 1;
			}
		});
		Project saved = saveAndLoad(file);
		assertEquals(1, saved.children.size());
		// The section left is the original one, with its single page.
		assertEquals(first.getName2(), ((StoryItem) saved.children.get(0)).getName2());
		assertEquals(1, ((StoryItem) saved.children.get(0)).children.size());
	}
}
