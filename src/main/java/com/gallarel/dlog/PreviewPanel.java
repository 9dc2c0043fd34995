/*
 * Paints a replaceable map of labels directly onto a panel with no layout manager, each label
 * drawn into a graphics clipped to its own bounds. setLabels swaps the whole map under the map's
 * lock, and paintComponent reads it under the same lock. setSize must be called before any size
 * query, because every size getter returns the stored dimension.
 */
package com.gallarel.dlog;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel renders a set of preview labels at their own bounds.
 */
final class PreviewPanel extends JPanel {
    /** The size of the entire preview panel. */
    private Dimension size;

    /** The labels painted on this panel. */
    private final Map labels = Collections.synchronizedMap(new HashMap());

    public PreviewPanel(final PrintWizardDialog management, final LayoutManager layout) {
        // A null layout means the labels are never laid out as children; paintComponent draws them
        // itself.
        super((LayoutManager)null);
    }

    public final void paintComponent(final Graphics g) {
        PrintWizardDialog.log.debug("Preview panel paint called...");
        super.paintComponent(g);
        // A synchronized map's value iterator needs this lock held by hand, so setLabels cannot
        // change the map mid-paint.
        synchronized(labels) {
            for (final Iterator i = labels.values().iterator(); i.hasNext();) {
                final JLabel label = (JLabel)i.next();
                final Rectangle bounds = label.getBounds();
                PrintWizardDialog.log.debug("Drawing image "+bounds);
                // The child graphics moves its origin to the label's corner and clips to its size,
                // so the label paints in its own coordinates.
                final Graphics child = g.create(label.getBounds().x, label.getBounds().y, label.getBounds().width, label.getBounds().height);
                try {
                    label.paint(child);
                } finally {
                    child.dispose();
                }
            }
        }
    }

    public final void setLabels(final Map labelMap) {
        synchronized(labels) {
            labels.clear();
            labels.putAll(labelMap);
        }
    }

    public final void setSize(final Dimension d) {
        // Only stores the dimension; super is not called, so the component's real bounds are
        // unchanged.
        size = d;
    }

    public final Dimension getPreferredSize() {
        return size;
    }

    public final int getWidth() {
        return size.width;
    }

    public final int getHeight() {
        return size.height;
    }

    public final Dimension getMaximumSize() {
        return size;
    }

    public final Dimension getMinimumSize() {
        return size;
    }
}
