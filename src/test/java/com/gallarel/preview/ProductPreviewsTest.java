package com.gallarel.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.gallarel.AppFixture;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.AppWindow;
import com.gallarel.model.Page;
import com.gallarel.model.StoryItem;

import java.awt.Image;
import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The preview popups of the main window (book flip, calendar, card) show the pages of the open
 * project: each one's spread view reads the page images from the project's objects folder. Needs
 * a display (xvfb-run).
 */
public class ProductPreviewsTest {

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
    public void previewsShowTheOpenProjectsPages() throws Exception {
        AppFixture.newProject(tmp.newFolder("albums"), "Trip");
        AppFixture.closeDialogs();
        final StoryItem section = (StoryItem) window.getProjectManager().project.children.get(0);
        final Page page = (Page) section.children.get(0);
        final String objects = window.getProjectManager().project.folders.getObjectsDir();
        final File pageImage = new File(objects, page.getAttribute("pageimage"));
        int width = Thumbnails.loadImageScaled(pageImage.getPath(), 2, false).getWidth();
        final Object[] views = new Object[3];
        AppFixture.edt(new Runnable() {
            public void run() {
                PreviewPanel book = new PreviewPanel();
                book.refreshPages(false);
                views[0] = book.pageProvider;
                views[1] = new CalendarPanel().gallery;
                CardPreviewPanel card = new CardPreviewPanel((byte) 0);
                views[2] = card.pagesView;
            }
        });
        // the book's first slot and the calendar's and card's first page are the project's page
        for (Object view : views) {
            AlbumView album = (AlbumView) view;
            assertEquals(objects, album.basePath);
            Image image = album.getPageImage(0);
            assertNotNull(image);
            assertEquals(width, image.getWidth(null));
        }
    }
}
