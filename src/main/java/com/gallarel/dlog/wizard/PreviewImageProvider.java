/*
 * Serves album pages from the wizard's shared page image array, using the view's missing-page
 * image for empty slots and returning null until a base path is set.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.preview.AlbumView;

import java.awt.Image;

final class PreviewImageProvider extends AlbumView
{
    private CardPreviewPage wizard;

    PreviewImageProvider(final CardPreviewPage wizard) {
        this.wizard = wizard;
    }

    @Override
    protected final Image getPageImage(final int n) {
        if (this.basePath == null) {
            return null;
        }
        if (this.wizard.pageImages[n] == null) {
            return this.getMissingPageImage(n);
        }
        return this.wizard.pageImages[n];
    }
}
