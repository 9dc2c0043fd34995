package com.gallarel.framework;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Refits the canvas to the canvas panel whenever that panel is resized.
 */
public final class CanvasResizeListener extends ComponentAdapter {

    private MainFrame frame;

    public CanvasResizeListener(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void componentResized(ComponentEvent e) {
        // The layout listener is created after this one; a resize before that changes nothing.
        if (frame.canvasLayoutListener != null && frame.canvas != null) {
            frame.canvasLayoutListener.fitCanvasTo(frame.canvasPanel);
            frame.updateCanvasSize();
        }
    }
}
