package com.gallarel.dlog.wizard;

import com.gallarel.preview.PageSource;

import java.awt.Image;

final class PreviewImageProvider extends PageSource
{
    private CardPreviewPage wizard;

    PreviewImageProvider(final CardPreviewPage wizard) {
        this.wizard = wizard;
    }

    @Override
    protected final Image getPageImage(final int n) {
        // No content yields no image. An uncached index is created through createPageImage, and n
        // must lie within pageImages.
        if (this.content == null) {
            return null;
        }
        if (this.wizard.pageImages[n] == null) {
            return this.createPageImage(n);
        }
        return this.wizard.pageImages[n];
    }
}
