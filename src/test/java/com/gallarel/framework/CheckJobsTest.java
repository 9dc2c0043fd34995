/*
 * Drives the running main window through its checking jobs and asserts on what they show, report
 * or save. A single static window is started before the class, shut down after it and shared by
 * every test, while each test opens its own project in a fresh temporary folder and any dialog
 * left open is closed after it. Menu items and key strokes are queued through the fixture and the
 * shared key, click and answer helpers, and the polling waits of AppFixture bridge the gap between
 * those actions and their results. The private helpers find components by type through a
 * depth-first walk of the window trees.
 */
package com.gallarel.framework;

import static com.gallarel.framework.ViewAidsJobsTest.answer;
import static com.gallarel.framework.ViewAidsJobsTest.click;
import static com.gallarel.framework.ViewAidsJobsTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.PageObjects;
import com.gallarel.clipart.CheckAlbumMixPanel;
import com.gallarel.dlog.HtmlPrintDialog;
import com.gallarel.model.LinkObject;
import com.gallarel.model.Page;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.preview.PreviewPanel;
import com.gallarel.util.AutoAnalyzerDialog;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Checking a project in the main window: the disc-size gauge and its estimate, Check Album (its
 * preview and its pane), the page error report, the project analysis and the hidden diagnostic
 * keys of the page canvas.
 */
public class CheckJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The main window of the application started for this class; every test reads its project,
	 * gauges and modified flag.
	 */
	private static MainFrame window;

	@BeforeClass
	public static void start() throws Exception {
		// Once per class: starting the application is shared by all tests, which each then replace
		// the open project with their own.
		window = (MainFrame) AppFixture.start();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	@After
	public void closeDialogs() throws Exception {
		// Closes dialogs a test may leave open so the next test starts with only the main window
		// showing.
		AppFixture.closeDialogs();
	}

	/**
	 * Objects folder of the project now open in the main window; the disc test writes its sound
	 * file here so the size estimate counts it.
	 */
	private static String objectsDir() {
		return window.getProjectManager().project.folders.getObjectsDir();
	}

	@Test
	public void discGaugeEstimatesTheProjectAndKeepsTheChosenDisc() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Trip");
		// a 3 MB sound in the project counts in full, a page as 700000 bytes
		RandomAccessFile song = new RandomAccessFile(new File(objectsDir(), "song.mp3"), "rw");
		// The length is set without writing data, which is enough for a size estimate based on
		// file lengths.
		song.setLength(3 * 1048576);
		song.close();
		// Shift+F1 on the main window asks for the estimated project size, shown in a message
		// dialog.
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_F1, InputEvent.SHIFT_MASK);
		// Worked example: a 12000-byte project file gives 12000 + 3145728 + 700000 = 3857728
		// bytes, and integer division by 1048576 reports 3 MB, as both the message and the gauge
		// must.
		long bytes = file.length() + 3 * 1048576 + 700000;
		assertEquals("Estimated project size = " + bytes / 1048576 + "MB", answer(JOptionPane.OK_OPTION));
		// The first gauge found in the content pane.
		final DiskSizeGauge gauge = all(window.getContentPane(), DiskSizeGauge.class).get(0);
		assertTrue(gauge.isShowing());
		assertEquals(bytes / 1048576, gauge.getMeasuredSize());
		// 600 is the media size expected while no disc type is chosen.
		assertEquals(600, gauge.getMediaSize());

		// the gauge's popup: DVD-ROM
		final JCheckBoxMenuItem dvdRom = (JCheckBoxMenuItem) gauge.typeMenu.getComponent(2);
		// Checks the item's text so that a change in the menu's order fails here rather than
		// clicking the wrong disc.
		assertEquals(Messages.getString("Type_DVDROM"), dvdRom.getText());
		click(dvdRom);
		// Waits for both the new size and the modified flag, so the Save below writes the disc
		// type change.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gauge.getMediaSize() == 4200 && window.isModified();
			}
		});
		PageObjects.save(file);
		// Reloading the saved file proves the choice is stored in the project, not only in the
		// gauge.
		assertEquals(Messages.getString("Type_DVDROM"), ProjectFileManager.loadProject(file).getAttribute("diskType"));
		// CD-ROM is kept as no disc type at all
		click((JCheckBoxMenuItem) gauge.typeMenu.getComponent(0));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Back to 600, the same size the gauge showed before any choice.
				return gauge.getMediaSize() == 600 && window.isModified();
			}
		});
		PageObjects.save(file);
		// With CD-ROM chosen the attribute is absent from the saved project.
		assertEquals(null, ProjectFileManager.loadProject(file).getAttribute("diskType"));
	}

	@Test
	public void checkAlbumPreviewsTheBookAndItsPaneShowsTheEstimates() throws Exception {
		PageObjects.newProject(tmp.getRoot(), "Trip");
		// View > Check Album: the book preview, after the cover is chosen
		AppFixture.runMenuItem(Messages.getString("Item_Check_Album"));
		// Confirms the cover question that comes before the preview.
		answer(JOptionPane.OK_OPTION);
		// Waits until the preview is laid out, then closes it, so the Check Album pane is what
		// remains.
		closePreview(PreviewPanel.class);

		// the Check Album pane: its details are the gauge's estimates
		CheckAlbumMixPanel pane = all(window.getContentPane(), CheckAlbumMixPanel.class).get(0);
		// The window's meter, whose measured size the pane's text must match.
		DiskSizeMeter gauge = window.getDiskSizeMeter();
		List<String> texts = new ArrayList<String>();
		for (JLabel l : all(pane, JLabel.class)) {
			texts.add(l.getText());
		}
		// The digital figure is the measured size plus 80; for instance a measured 3 gives "83" in
		// the formatted message.
		assertTrue(texts.toString(), texts.contains(UiUtils.formatWithArg(
				Messages.getString("mixPanel.checkAlbum.details.digital.data"), "" + (gauge.getMeasuredSize() + 80))));
		// The photobook figure expected for a new project is 6.
		assertTrue(texts.toString(), texts.contains(UiUtils.formatWithArg(
				Messages.getString("mixPanel.checkAlbum.details.photobook.data"), "6")));
		// its preview button asks again; cancelled, no preview opens
		List<JButton> buttons = all(pane, JButton.class);
		// The first button in depth-first order is the pane's preview button.
		click(buttons.get(0));
		answer(JOptionPane.CANCEL_OPTION);
		// A fixed pause, since nothing signals that a preview has not opened.
		Thread.sleep(300);
		assertEquals(null, find(PreviewPanel.class));
	}

	@Test
	public void pageErrorReportListsThePagesProblemsAndPrints() throws Exception {
		PageObjects.newProject(tmp.getRoot(), "Trip");
		final Page page = (Page) PageObjects.page();
		// The page's attributes are changed on the event thread, the thread the editor would use.
		AppFixture.edt(new Runnable() {
			public void run() {
				// music whose file has gone from the project folder
				page.setAttribute2("backgroundSound", "gone.mp3");
				page.setAttribute2("backgroundSoundName", "Summer Song");
			}
		});
		AppFixture.runMenuItem(Messages.getString("Item_Check_Page"));
		HtmlPrintDialog report = AppFixture.waitForDialog(HtmlPrintDialog.class);
		assertEquals("Page Error Log", report.getTitle());
		String text = text(report);
		// The report text has whitespace collapsed, so the phrase matches even where the document
		// breaks it across lines.
		assertTrue(text, text.contains("Page Music: Summer Song File does not exist in project folder (gone.mp3)"));
		assertTrue(text, text.contains(UiUtils.formatWithArg(Messages.getString("CheckForEmptyPageMsg"), page.getName2())));
		// Also checks the report's Print button and printed output.
		assertPrints(report);
	}

	@Test
	public void projectAnalysisSavesFirstAndReportsEveryPage() throws Exception {
		final File file = PageObjects.newProject(tmp.getRoot(), "Trip");
		// a photo on the first page, then a second page
		File photo = tmp.newFile("sea.jpg");
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		AppFixture.runMenuItem(Messages.getString("Item_AddPhoto"));
		PhotoJobsTest.choose(photo);
		PhotoJobsTest.waitForPhoto();
		// Kept to tell when the new page has become the current one.
		final Object first = PageObjects.page();
		AppFixture.runMenuItem(Messages.getString("Item_AddPage"));
		PhotoJobsTest.click(AppFixture.waitForDialog(com.gallarel.dlog.TemplateChooserDialog.class), Messages.getString("OK"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PageObjects.page() != first && window.isModified();
			}
		});
		// Cancel at the save question analyses nothing
		AppFixture.runMenuItem(Messages.getString("Item_Analyze"));
		// The message of the save question is what answer returns; Cancel must stop the analysis
		// before anything opens.
		assertEquals(Messages.getString("SaveCompile"), answer(JOptionPane.CANCEL_OPTION));
		// A fixed pause before checking that neither the progress dialog nor the report appeared.
		Thread.sleep(300);
		assertFalse(showing(AutoAnalyzerDialog.class) || showing(HtmlPrintDialog.class));

		// the progress dialog and the report are shown, hidden and built on the event thread only
		final String[] offEventThread = new String[1];
		// Listens to container and hierarchy events of every window; any such event for the
		// analyser or report dialogs raised off the event thread records the dialog class and the
		// thread name, the last one winning.
		AWTEventListener watch = new AWTEventListener() {
			public void eventDispatched(AWTEvent e) {
				Component c = (Component) e.getSource();
				Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
				if ((w instanceof AutoAnalyzerDialog || w instanceof HtmlPrintDialog) && !SwingUtilities.isEventDispatchThread()) {
					offEventThread[0] = w.getClass().getSimpleName() + " changed on " + Thread.currentThread().getName();
				}
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(watch, AWTEvent.CONTAINER_EVENT_MASK | AWTEvent.HIERARCHY_EVENT_MASK);
		try {
			// The file's timestamp before the run; the analysis must save first, which changes it.
			final long before = file.lastModified();
			// Lets time pass so a save gives the file a different timestamp.
			Thread.sleep(5);
			AppFixture.runMenuItem(Messages.getString("Item_Analyze"));
			answer(JOptionPane.YES_OPTION);
			HtmlPrintDialog report = AppFixture.waitForDialog(HtmlPrintDialog.class);
			assertEquals(Messages.getString("AutoAnalyzer.dialogTitle"), report.getTitle());
			assertTrue(file.lastModified() != before);
			// After the save the window no longer reports unsaved changes.
			assertFalse(window.isModified());
			String text = text(report);
			assertTrue(text, text.contains(UiUtils.formatWithArg(Messages.getString("CheckForEmptyPageMsg"),
					PageObjects.page().getName2())));
			// The progress dialog is gone once the report is showing.
			assertFalse(showing(AutoAnalyzerDialog.class));
			// analysed again: nothing to save, the report again
			AppFixture.closeDialogs();
			// Nothing is modified now, so no save question comes and the report must open directly
			// with the same text.
			AppFixture.runMenuItem(Messages.getString("Item_Analyze"));
			assertEquals(text, text(AppFixture.waitForDialog(HtmlPrintDialog.class)));
			assertFalse(showing(AutoAnalyzerDialog.class));
		} finally {
			// Removed in finally so the listener does not outlive the test even when an assertion
			// fails.
			Toolkit.getDefaultToolkit().removeAWTEventListener(watch);
		}
		// Null only if no watched dialog was changed off the event thread during either run.
		assertEquals(null, offEventThread[0]);
	}

	@Test
	public void diagnosticKeysReportOnTheProject() throws Exception {
		final File file = PageObjects.newProject(tmp.getRoot(), "Trip");
		final Page page = (Page) PageObjects.page();
		// video report (Ctrl+Alt+Shift+W): the page's movie links
		AppFixture.edt(new Runnable() {
			public void run() {
				// A link object with the properties the video report lists, added on the event
				// thread.
				LinkObject link = new LinkObject(page);
				link.setBounds(new Rectangle(10, 10, 80, 60));
				link.setProperty("type", "5");
				link.setProperty("fileName", "clip.mov");
				page.addObject(link);
			}
		});
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_W, InputEvent.CTRL_MASK | InputEvent.ALT_MASK | InputEvent.SHIFT_MASK);
		HtmlPrintDialog videos = AppFixture.waitForDialog(HtmlPrintDialog.class);
		assertEquals(Messages.getString("Common.Project") + " Video Report", videos.getTitle());
		assertTrue(text(videos), text(videos).contains("Link on: " + page.getName2() + " to clip.mov"));
		AppFixture.closeDialogs();

		// object info (Ctrl+Shift+F10) and file names (Shift+F10) of the selected photo
		File photo = tmp.newFile("sea.jpg");
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 320, 240);
		g.dispose();
		ImageIO.write(img, "jpg", photo);
		AppFixture.runMenuItem(Messages.getString("Item_AddPhoto"));
		PhotoJobsTest.choose(photo);
		final com.gallarel.model.ImageObject added = PhotoJobsTest.waitForPhoto();
		// Waits for the photo's hires file name before asking for the object info.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return added.getProperty("hiresFileName") != null;
			}
		});
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_F10, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
		// Ctrl+Shift+F10 shows the selected photo's info in a message dialog; answer returns its
		// message.
		String info = (String) answer(JOptionPane.OK_OPTION);
		assertTrue(info, info.contains("Original file = " + photo.getPath()));
		assertTrue(info, info.contains("Original size = 320x240"));
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_F10, InputEvent.SHIFT_MASK);
		String names = (String) answer(JOptionPane.OK_OPTION);
		assertTrue(names, names.contains("Object filename = " + added.getProperty("fileName")));

		// memory (Shift+F11)
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_F11, InputEvent.SHIFT_MASK);
		String memory = (String) answer(JOptionPane.OK_OPTION);
		assertTrue(memory, memory.contains("MB total") && memory.contains("MB max"));

		// debug log on and off (Ctrl+Shift+F5)
		int level = AppLauncher.logLevel;
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_F5, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
		// The shortcut flips the level between 0 and 1: from 0 the first press gives 1 and the
		// second gives 0 again.
		AppFixture.waitFor(levelIs(1 - level));
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_F5, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
		AppFixture.waitFor(levelIs(level));

		// new page ids (Ctrl+Alt+I), kept by Save
		String oldId = page.getAttribute("id");
		assertNotNull(oldId);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_I, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
		assertEquals("All page and page link IDs have been changed.", answer(JOptionPane.OK_OPTION));
		String newId = page.getAttribute("id");
		// Both checks: the id is a new object and a different value.
		assertNotSame(oldId, newId);
		assertFalse(oldId.equals(newId));
		// save returns the page as read back from the file, so the new id must have reached disk.
		assertEquals(newId, PageObjects.save(file).getAttribute("id"));
	}

	/**
	 * A condition for AppFixture.waitFor that holds once the log level has reached the given
	 * value.
	 */
	private static Callable<Boolean> levelIs(final int level) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return AppLauncher.logLevel == level;
			}
		};
	}

	/** The report's text as it shows (tags dropped). */
	private static String text(final HtmlPrintDialog dialog) throws Exception {
		final String[] text = new String[1];
		AppFixture.edt(new Runnable() {
			public void run() {
				// The first text pane of the dialog holds the report.
				JTextComponent pane = all(dialog, JTextPane.class).get(0);
				try {
					// Collapses every run of whitespace to one space so the tests can match
					// phrases regardless of line breaks.
					text[0] = pane.getDocument().getText(0, pane.getDocument().getLength()).replaceAll("\\s+", " ");
				} catch (javax.swing.text.BadLocationException e) {
					// The checked exception is rethrown unchecked so the runnable can pass it on.
					throw new IllegalStateException(e);
				}
			}
		});
		return text[0];
	}

	/** The report's Print button is on and its page prints the report. */
	private static void assertPrints(final HtmlPrintDialog dialog) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				// If several buttons carry the Print text, the last one found decides.
				boolean enabled = false;
				for (JButton b : all(dialog, JButton.class)) {
					if (Messages.getString("PrintHtmlDialog.Print").equals(b.getText())) {
						enabled = b.isEnabled();
					}
				}
				assertTrue(enabled);
				// A white 612 by 792 sheet, so any dark pixel after printing comes from the
				// report.
				BufferedImage sheet = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = sheet.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, 612, 792);
				assertEquals(Printable.PAGE_EXISTS, dialog.print(g, new PageFormat(), 0));
				g.dispose();
				int dark = 0;
				// Samples every second row and column, 306 by 396 = 121176 pixels, counting those
				// whose lowest (blue) byte is below 128.
				for (int y = 0; y < 792; y += 2) {
					for (int x = 0; x < 612; x += 2) {
						if ((sheet.getRGB(x, y) & 0xff) < 128) {
							dark++;
						}
					}
				}
				// More than 20 dark samples is taken as text having been printed.
				assertTrue("printed text", dark > 20);
			}
		});
	}

	/**
	 * True if any window of the type is showing at the moment.
	 */
	private static boolean showing(Class<? extends Window> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Waits until the preview (e.g. Check Album's) has opened on the main window, and returns it. */
	public static <T extends Component> T openedPreview(final Class<T> type) throws Exception {
		// Holds the component found by the polling condition so the method can return it.
		final Component[] found = new Component[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				found[0] = find(type);
				// Larger than 100 in both directions, so the preview has been laid out and not
				// just created.
				return found[0] != null && found[0].getWidth() > 100 && found[0].getHeight() > 100;
			}
		});
		return type.cast(found[0]);
	}

	/** Waits until the preview has opened, then closes it with its Close button. */
	public static void closePreview(final Class<? extends Component> type) throws Exception {
		// The first button in depth-first order whose text is the localised Close.
		AbstractButton close = null;
		for (AbstractButton b : all(openedPreview(type), AbstractButton.class)) {
			// the first: the book preview's Close (a JXButton) holds a button of the same text
			if (close == null && Messages.getString("Close").equals(b.getText())) {
				close = b;
			}
		}
		click(close);
		// Waits until no component of the type is showing any more.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(type) == null;
			}
		});
	}

	/**
	 * The first showing component of the type, searching windows in the order Window.getWindows
	 * returns them; null if none.
	 */
	private static Component find(Class<? extends Component> type) {
		for (Window w : Window.getWindows()) {
			for (Component p : all(w, type)) {
				if (p.isShowing()) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first list of the component and all its descendants that are of the type, the
	 * component itself first; a root pane's glass pane is searched as well.
	 */
	static <T> List<T> all(Component c, Class<T> type) {
		List<T> list = new ArrayList<T>();
		if (type.isInstance(c)) {
			list.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				list.addAll(all(child, type));
			}
		}
		if (c instanceof javax.swing.JRootPane) {
			list.addAll(all(((javax.swing.JRootPane) c).getGlassPane(), type));
		}
		return list;
	}
}
