/*
 * Serves album pages from the wizard's shared page image array, drawing a blank page for empty
 * slots and returning null until the view has a base path.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.preview.AlbumView;

import java.awt.Image;

final class PreviewImageFallbackProvider extends AlbumView
{
    private CardPreviewPage wizard;

    PreviewImageFallbackProvider(final CardPreviewPage wizard) {
        this.wizard = wizard;
    }

    @Override
    protected final Image getPageImage(final int n) {
        if (this.basePath == null) {
            return null;
        }
        if (this.wizard.pageImages[n] == null) {
            return this.createBlankPage();
        }
        return this.wizard.pageImages[n];
    }
}
