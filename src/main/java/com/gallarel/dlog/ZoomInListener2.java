/*
 * Zooms the image editor's canvas in, shows any zoom failure in an error dialog, then scrolls so
 * the crop selection's top-left corner lands at the view's top-left.
 */
package com.gallarel.dlog;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * zooms in, then scrolls to the crop selection
 */
final class ZoomInListener2 implements ActionListener {
    private ImageEditorDialog owner;

    ZoomInListener2(ImageEditorDialog dialog) {
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        try {
            owner.canvas.zoomIn();
        }
        catch (Exception ex) {
            ErrorReporter.showException(ex,
                Messages.getString("TemplateImageDialog.ErrorZooming"), //$NON-NLS-1$
                owner);
        }
        // Scrolling runs even after a failed zoom, using the selection read afterwards; values
        // beyond a scroll bar's range are clamped by its model.
        Rectangle rect = owner.canvas.getSelection();
        owner.scrollPane.getHorizontalScrollBar().setValue(rect.x);
        owner.scrollPane.getVerticalScrollBar().setValue(rect.y);
    }
}
