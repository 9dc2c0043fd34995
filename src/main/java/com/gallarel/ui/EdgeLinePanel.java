package com.gallarel.ui;

import com.gallarel.framework.ui.EndCapPanel;
import com.gallarel.framework.ui.VerticalPosition;
import com.gallarel.util.UiUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * An end cap panel that also draws vertical lines along its left and right edges.
 */
public final class EdgeLinePanel extends EndCapPanel {
   /**
     * Boolean that indicated if the fillArea has been initialized.
     */
    private boolean rectInitialized = false;

    /**
     * The Constructor.
     * 
     * @param layout LayoutManager
     * @param position VerticalPosition
     */
    public EdgeLinePanel(final LayoutManager layout, final VerticalPosition position) {
        // Draws the end cap, then vertical lines on its left and right edges.
        super(layout, position);
    }
    
    @Override
    public final void paintComponent(final Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;

        // Each line runs 4 pixels into the rounded cap so it meets the curve. For example,
        // roundHeight 10 starts a top line at y=6.
        if (this.position == VerticalPosition.TOP) {

            // Calculate the fill area once and save it as an attribute.
            if (!this.rectInitialized) {

                // Set once, on the first paint, from the outline and size at that time.
                this.fillArea = new Rectangle(0, (int) this.outline.getHeight() - 4, this.getWidth(), this.getHeight());
                this.rectInitialized = true;
            }

            g2.setPaint(UiUtils.isWindows() ? this.borderColor : this.borderColorMac);
            g2.drawLine(0, this.roundHeight - 4, 0, this.getHeight());
            // x = width - 1 is the last visible pixel column.
            g2.drawLine(this.getWidth() - 1, this.roundHeight - 4, this.getWidth() - 1, this.getHeight());

        } else {
            if (!this.rectInitialized) {

                // The bottom variant mirrors the top: lines stop 4 pixels inside the rounded cap,
                // at height - roundHeight + 4.
                this.fillArea = new Rectangle(0, 0, this.getWidth(), this.getHeight() - this.roundHeight + 4);
                this.rectInitialized = true;
            }

            g2.setPaint(UiUtils.isWindows() ? this.borderColor : this.borderColorMac);
            g2.drawLine(0, 0, 0, this.getHeight() - this.roundHeight + 4);
            g2.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - this.roundHeight + 4);
        }
    
    }

}
