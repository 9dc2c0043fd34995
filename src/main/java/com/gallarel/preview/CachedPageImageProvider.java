package com.gallarel.preview;

import java.awt.Image;

/**
 * A page image provider that serves the page images cached by the preview
 * dialog.
 */
final class CachedPageImageProvider extends AlbumView {

    /**
     * The dialog panel that created this provider.
     */
    private JournalPreviewDialog source;

    /**
     * Constructs a <code>CachedPageImageProvider</code>.
     * 
     * @param source the originating preview dialog panel
     */
    CachedPageImageProvider(JournalPreviewDialog source) {
        this.source = source;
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

        // We need to quit if there is no base path
        if (this.basePath == null) {
            // Without a base path nothing is served, even if cached images exist.
            return null;
        }

        // If no image is found, return a blank page
        if (this.source.pageImages[index] == null) {
            // An empty cache slot yields a blank page rather than null, so the view always gets an
            // image for a valid index.
            return this.createBlankPage();
        }

        // Otherwise return the corresponding page image
        return this.source.pageImages[index];

    }

}
