/*
 * Moves the card preview one page back or forward when the previous or next arrow of the
 * CardPreviewPage is clicked. The landscape preview is used whenever it exists, otherwise the
 * portrait one. Forward steps stop at the last entry of the shared page image array, so with two
 * images next only moves from index 0.
 */
package com.gallarel.dlog.wizard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class NavigationClickListener extends MouseAdapter
{
    private CardPreviewPage wizard;

    NavigationClickListener(final CardPreviewPage wizard) {
        this.wizard = wizard;
    }

    @Override
    public final void mouseClicked(final MouseEvent mouseEvent) {
        // Clicks on any other component match neither branch and do nothing.
        if (mouseEvent.getSource() == this.wizard.prevArrow) {
            if (this.wizard.landscapePreview != null) {
                if (this.wizard.landscapePreview.currentIndex() >= 0) {
                    this.wizard.landscapePreview.previousPage();
                }
            }
            else if (this.wizard.portraitPreview.currentIndex() >= 0) {
                this.wizard.portraitPreview.previousPage();
            }
        }
        else if (mouseEvent.getSource() == this.wizard.nextArrow) {
            if (this.wizard.landscapePreview != null) {
                if (this.wizard.landscapePreview.currentIndex() < this.wizard.pageImages.length - 1) {
                    this.wizard.landscapePreview.nextPage();
                }
            }
            else if (this.wizard.portraitPreview.currentIndex() < this.wizard.pageImages.length - 1) {
                this.wizard.portraitPreview.nextPage();
            }
        }
    }
}
