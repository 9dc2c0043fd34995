package com.gallarel.preview;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.model.Page;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * A simple page provider that retrieves images from a project folder.
 */
final class BookPageProvider extends AlbumView {

    private StoryItem book;
    private PreviewPanel panel;

    /**
     * Constructs a BookPageProvider.
     * 
     * @param panel the main preview panel
     * @param book the book whose pages are shown
     */
    BookPageProvider(PreviewPanel panel, StoryItem book) {
        this.panel = panel;
        this.book = book;
    }

    /**
     * Returns an image of the page specified by the index. See
     * <code>AlbumView</code> for indexing details.
     * 
     * @param index the page index
     * @return an image of the page
     */
    @Override
    protected final Image getPageImage(int index) {

        // Keep the page selector in sync with the current page
        int selected = panel.pageProvider.currentIndex();
        if (panel.pageSelector != null) {
            // The flag is raised only while the selector is changed from here, marking the change
            // as programmatic rather than a user choice.
            panel.selectorUpdating = true;
            // Index -1 is the front position and maps to entry 0. Otherwise two indices share one
            // entry, e.g. index 4 or 5 both select entry 3.
            if (selected < 0)
                panel.pageSelector.setSelectedIndex(0);
            else
                panel.pageSelector.setSelectedIndex(selected / 2 + 1);
            panel.selectorUpdating = false;
        }

        // We need to quit if there is no base path
        if (this.basePath == null) {
            return null;
        }

        // If this is an endpapers spread, return the endpapers sheet
        if (this.panel.pageMap[index] == -1) {
            return this.panel.endsheetImage();
        }

        // If this is a spacer spread, return a blank page
        if (this.panel.pageMap[index] == -2) {
            return this.createBlankPage();
        }

        // If this is a cover, return the cover image
        if (this.panel.pageMap[index] == -3) {
            return this.panel.coverImage();
        }

        // Otherwise return the corresponding photo book page
        String filename = ((Page) book.children.get(panel.pageMap[index])).getAttribute("pageimage");
        BufferedImage img = null;
        try {
            img = Thumbnails.loadImageScaled(this.basePath + File.separator + filename, 2, false);
        }
        catch (Exception e) {
            // A failed load is reported and null is returned for this page.
            ErrorReporter.showException(e);
        }
        return img;
    }

}
