/*
 * The whole application is started once for the class, and the AppWindow is kept for the shared
 * helper. Each test makes a project with File > New through AppFixture.newProject and runs Check
 * Album. It then takes the opened panel of the expected class, checks that panel's AlbumView, and
 * closes the preview so the next test starts without it. assertShowsThePage checks three things
 * against the project's first page: its base path, a non-null first image, and a width equal to
 * the page image file loaded with Thumbnails.loadImageScaled.
 */
package com.gallarel.preview;

import static com.gallarel.framework.CheckJobsTest.closePreview;
import static com.gallarel.framework.CheckJobsTest.openedPreview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.gallarel.AppFixture;
import com.gallarel.PageObjects;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ViewAidsJobsTest;
import com.gallarel.model.Project;
import com.gallarel.util.Messages;

import java.awt.Image;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * View > Check Album on a calendar, a card and a book, each made with File > New: the preview their
 * product has opens on the main window and shows the project's page. Needs a display (xvfb-run).
 */
public class ProductPreviewsTest {

	/**
	 * Root folder for the projects made by newProject; each test gets a new one.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static AppWindow window;

	@BeforeClass
	public static void start() throws Exception {
		window = AppFixture.start();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	@Test
	public void checkAlbumOfACalendarOpensTheCalendarPreview() throws Exception {
		// The product and its size are passed as the choices made in the new-project dialog.
		AppFixture.newProject(tmp.getRoot(), "Year", Messages.getString("CALENDAR"), "11x8.5 in");
		AppFixture.runMenuItem(Messages.getString("Item_Check_Album"));
		assertShowsThePage(openedPreview(CalendarPanel.class).gallery);
		closePreview(CalendarPanel.class);
	}

	@Test
	public void checkAlbumOfACardOpensTheCardPreview() throws Exception {
		AppFixture.newProject(tmp.getRoot(), "Hello", Messages.getString("CARD"), "7x5 in");
		AppFixture.runMenuItem(Messages.getString("Item_Check_Album"));
		assertShowsThePage(openedPreview(CardPreviewPanel.class).pagesView);
		closePreview(CardPreviewPanel.class);
	}

	@Test
	public void checkAlbumOfABookWithAPhotoCoverShowsItsFrontPageOnceOpen() throws Exception {
		// Only folder and name are given, so the default product is used, which these tests treat
		// as a book.
		AppFixture.newProject(tmp.getRoot(), "Trip");
		AppFixture.runMenuItem(Messages.getString("Item_Check_Album"));
		// the cover question: the photo cover, as preselected
		ViewAidsJobsTest.answer(JOptionPane.OK_OPTION);
		final PreviewPanel preview = openedPreview(PreviewPanel.class);
		// The book preview animates its opening; the page image is read only after the animator
		// has stopped.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !preview.openAnimator.isRunning();
			}
		});
		assertShowsThePage(preview.pageProvider);
		closePreview(PreviewPanel.class);
	}

	/** The view's first page is the project's first page image. */
	private static void assertShowsThePage(final AlbumView view) throws Exception {
		Project project = window.getProjectManager().project;
		File pageImage = new File(project.folders.getObjectsDir(), PageObjects.firstPage(project).getAttribute("pageimage"));
		// The expected width comes from the page image file loaded with argument 2; the view's
		// first image must have the same width.
		int width = Thumbnails.loadImageScaled(pageImage.getPath(), 2, false).getWidth();
		// A one-element array lets the anonymous Runnable hand its result back, since captured
		// locals must be final.
		final Image[] shown = new Image[1];
		// getPageImage runs on the event dispatch thread through AppFixture.edt, as Swing
		// components expect.
		AppFixture.edt(new Runnable() {
			public void run() {
				shown[0] = view.getPageImage(0);
			}
		});
		assertEquals(project.folders.getObjectsDir(), view.basePath);
		assertNotNull(shown[0]);
		assertEquals(width, shown[0].getWidth(null));
	}
}
