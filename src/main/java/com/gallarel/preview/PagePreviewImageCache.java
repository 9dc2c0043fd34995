/*
 * AlbumView that serves page images from the owning card preview's pageImages array. It returns
 * null while basePath is null and a blank page for a null slot; idx must be within the array.
 */
package com.gallarel.preview;

import java.awt.Image;

final class PagePreviewImageCache extends AlbumView {
    private CardPreviewPanel2 owner;
    
    PagePreviewImageCache(CardPreviewPanel2 previewPanel) {
        owner = previewPanel;
    }
    
    @Override
    protected final Image getPageImage(int idx) {
        Image img = null;
        if (basePath == null) {
            return null;
        }
        
        if (owner.pageImages[idx] == null) { 
            img = createBlankPage();
        } else {
            img = owner.pageImages[idx];
        }
        return img;
    }       
}
