/*
 * The application is started once for the class, and each test runs a Help menu item by its
 * localized label. The machine has no browser and no updater, so every launch fails. errorReport
 * returns the text of the report the program then shows, and the asserts find in it the method
 * that made the launch. Registration goes through an ImageDialog, and its accepted flag shows
 * which button closed it. The user guide test renames the local guide away and back in finally.
 * The About test reads the dialog's table into a label-to-value map.
 */
package com.gallarel.ui;

import static com.gallarel.framework.ui.OnlineStorePopupTest.errorReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.dlog.AboutDialog;
import com.gallarel.dlog.ImageDialog;
import com.gallarel.util.InitQuicktime;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quicktime.QTSession;

/**
 * The Help menu's jobs and the Ideas item: web pages and registration (opened in the browser; on
 * this machine there is none, so the launcher's own report shows which page the program went
 * to), the update check through the installer runtime, the user guide, and About.
 */
public class HelpMenuJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		AppFixture.start();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	@Test
	public void ideasWebSiteAndRegistrationGoToTheBrowser() throws Exception {
		AppFixture.runMenuItem(Messages.getString("Item_IdeasOnline"));
		String report = errorReport();
		// rundll32 cannot be started here, so the stack trace in the report names the launcher
		// that was used.
		assertTrue(report, report.contains("Cannot run program \"rundll32\""));
		assertTrue(report, report.contains("UrlLauncher.openUrl"));

		AppFixture.runMenuItem(MessageFormat.format(Messages.getString("Item_MMWeb"), Messages.getString("AppName")));
		report = errorReport();
		assertTrue(report, report.contains("ProjectController.openHomePage"));

		// Registration asks first: Cancel goes nowhere, Register opens the registration page
		AppFixture.runMenuItem(Messages.getString("Item_Register"));
		// waitForDialog blocks until the registration ImageDialog appears, so the buttons are
		// looked up in a built form.
		ImageDialog form = AppFixture.waitForDialog(ImageDialog.class);
		assertNotNull(find(form, Messages.getString("Register")));
		press(find(form, Messages.getString("Cancel")));
		assertFalse(form.accepted);
		// The pause gives a launch, if Cancel wrongly made one, time to fail and show its error
		// dialog before errorShowing looks.
		Thread.sleep(500);
		assertFalse(errorShowing());

		AppFixture.runMenuItem(Messages.getString("Item_Register"));
		form = AppFixture.waitForDialog(ImageDialog.class);
		press(find(form, Messages.getString("Register")));
		report = errorReport();
		assertTrue(form.accepted);
		assertTrue(report, report.contains("ProjectController.openRegistrationPage"));
	}

	@Test
	public void checkForUpdatesRunsTheInstalledUpdater() throws Exception {
		AppFixture.runMenuItem(Messages.getString("Item_Updates"));
		String report = errorReport();
		// the installer runtime here has no updater installed: the program's own message
		assertTrue(report, report.contains(Messages.getString("Commander.updateMsg.error")));
		// The report holds both the program's own message and the runtime's text naming the
		// updater id it asked for.
		assertTrue(report, report.contains("No installed launcher with id " + Messages.getString("Commander.updaterId")));
	}

	@Test
	public void userGuideOpensTheLocalGuideElseTheOnlineOne() throws Exception {
		File guide = new File(Messages.getString("DocsDir"), Messages.getString("UserGuideFile"));
		String html = new String(Files.readAllBytes(guide.toPath()), Charset.forName("UTF-8"));
		// The title check shows the file found through DocsDir and UserGuideFile is the real guide
		// page.
		assertTrue(html.contains("<title>Gallarel User Guide</title>"));

		AppFixture.runMenuItem(Messages.getString("Item_UserGuide"));
		String report = errorReport();
		assertTrue(report, report.contains("DesktopHelper.openFile"));

		// without the local file the online guide is opened instead
		File moved = new File(guide.getPath() + ".moved");
		// renameTo returns false when the move fails, so the fallback case is only tested once the
		// file is really gone.
		assertTrue(guide.renameTo(moved));
		try {
			AppFixture.runMenuItem(Messages.getString("Item_UserGuide"));
			report = errorReport();
		} finally {
			// Restored in finally, so the guide is back in place for later tests even if the menu
			// run throws.
			assertTrue(moved.renameTo(guide));
		}
		// With the local file missing, no local open is tried and the online guide goes through
		// UrlLauncher instead.
		assertFalse(report, report.contains("DesktopHelper.openFile"));
		assertTrue(report, report.contains("UrlLauncher.openUrl"));
	}

	@Test
	public void aboutShowsTheVersionsAndTheProductKeyAsInstalled() throws Exception {
		for (String item : new String[] { MessageFormat.format(Messages.getString("Item_About"), Messages.getString("AppName")),
				Messages.getString("Item_AboutProject") }) {
			AppFixture.runMenuItem(item);
			AboutDialog about = AppFixture.waitForDialog(AboutDialog.class);
			// Both menu items open a dialog with the same app-level About title.
			assertEquals(MessageFormat.format(Messages.getString("Item_About"), Messages.getString("AppName")), about.getTitle());
			Map<String, String> rows = rows(about);
			// each row reads label = value: the framework row gives the framework's version
			assertTrue(rows.toString(), rows.get(Messages.getString("framework.displayName")).matches("\\d+(\\.\\d+)*"));
			// Each value is matched by its localized label; a missing row gives null and fails the
			// compare.
			assertEquals(System.getProperty("java.version"), rows.get(Messages.getString("dialog.about.support.java")));
			assertTrue(InitQuicktime.initialized);
			// The expected text joins the three QuickTime numbers with dots; major 7, minor 6, bug
			// fix 9 gives "7.6.9".
			assertEquals(QTSession.getMajorVersion() + "." + QTSession.getMinorVersion() + "." + QTSession.getBugFixVersion(),
					rows.get(Messages.getString("dialog.about.support.qt")));
			assertEquals(Messages.getString("BuilderVersion") + "." + Messages.getString("build.number"),
					rows.get(MessageFormat.format(Messages.getString("dialog.about.support.app.version"), Messages.getString("AppName"))));
			// the key is shown as the installation left it (none is made for tests)
			String key = Preferences.systemRoot().node("com/gallarel/" + Messages.getString("PreferencesNode")).get("Key", "Not Available");
			// With no key stored in the system preferences node, the lookup yields "Not
			// Available", and the dialog must show the same.
			assertEquals(key, rows.get(Messages.getString("dialog.about.support.product.key")));
			assertEquals(2, AppFixture.find(about, JTabbedPane.class).getTabCount());
			// Closing the dialog makes the next pass of the loop wait for a newly opened
			// AboutDialog.
			AppFixture.closeDialogs();
		}
	}

	/**
	 * Reads column 0 as the label and column 1 as the value on the event dispatch thread; if a
	 * label repeats, the later row wins.
	 */
	private static Map<String, String> rows(AboutDialog about) throws Exception {
		final JTable table = AppFixture.find(about, JTable.class);
		final Map<String, String> rows = new HashMap<String, String>();
		AppFixture.edt(new Runnable() {
			public void run() {
				for (int i = 0; i < table.getRowCount(); i++) {
					rows.put((String) table.getValueAt(i, 0), (String) table.getValueAt(i, 1));
				}
			}
		});
		return rows;
	}

	/**
	 * A showing dialog whose content pane starts with a JOptionPane is counted as an error or
	 * message box.
	 */
	private static boolean errorShowing() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
					&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
				return true;
			}
		}
		return false;
	}

	/**
	 * doClick(0) fires the button on the event dispatch thread without the usual press delay.
	 */
	private static void press(final AbstractButton button) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
	}

	/**
	 * Depth-first search returning the first button whose text is an exact match, or null when
	 * there is none.
	 */
	private static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
