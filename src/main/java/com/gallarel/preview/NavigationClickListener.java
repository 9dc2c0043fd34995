/*
 * Mouse listener for the preview's two arrow labels. The right arrow (downArrow) pages forward
 * while the index is below pageCount - 1, and the left arrow (upArrow) pages back while the index
 * is 0 or more.
 */
package com.gallarel.preview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class NavigationClickListener extends MouseAdapter {
    private CardPreviewPanel2 owner;
    
    NavigationClickListener(CardPreviewPanel2 previewPanel) {
        owner = previewPanel;
    }

    @Override 
    public final void mouseClicked(MouseEvent evt) {
        // The source is compared by identity with the owner's arrow labels; clicks from any other
        // component do nothing.
        if (evt.getSource() == owner.downArrow) {

            if (owner.pageImageCache.currentIndex() < owner.pageCount - 1) {
                owner.pageImageCache.nextPage();
            }

        } else if (evt.getSource() == owner.upArrow) {
            if (owner.pageImageCache.currentIndex() >= 0) {
                owner.pageImageCache.previousPage();
            }
        }
    }        
}
