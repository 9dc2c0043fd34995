/*
 * Keeps the rich text pane's bounds equal to its context item's stored bounds whenever the pane is
 * resized.
 */
package com.gallarel.model;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {
    private RichTextPane view;

    ResizeListener(RichTextPane view) {
        this.view = view;
    }

    @Override
    public final void componentResized(ComponentEvent event) {
        // The item's startX, startY, width and height properties decide the bounds, overriding the
        // size the layout just applied.
        view.setBounds(view.context.getBounds2());
    }
}
