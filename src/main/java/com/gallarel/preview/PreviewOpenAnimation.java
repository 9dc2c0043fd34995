package com.gallarel.preview;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.ModalOverlay;
import com.gallarel.util.UiUtils;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;

import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * Timing target for the preview window opening animation.
 */
public final class PreviewOpenAnimation extends TimingTargetAdapter {

    private Dimension targetSize;

    private CardPreviewPanel panel;

    /**
     * Constructs a <code>PreviewOpenAnimation</code>.
     * 
     * @param panel the panel to animate
     * @param target the target size for the animation
     */
    public PreviewOpenAnimation(CardPreviewPanel panel, Dimension target) {
        this.panel = panel;
        this.targetSize = target;
    }

    /**
     * Scales the panel based on the elapsed fraction of the timing.
     * 
     * @param fraction the elapsed fraction
     */
    public final void timingEvent(float fraction) {

        Dimension size = new Dimension();
        // Size grows linearly with the fraction, e.g. an 800 by 600 target is 400 by 300 at 0.5.
        size.width = Math.round(this.targetSize.width * fraction);
        size.height = Math.round(this.targetSize.height * fraction);
        this.panel.setSize(size);
        this.panel.repaint();

    }

    /**
     * Hides the panel's children and adds the panel to a modal overlay.
     */
    public final void begin() {

        // Hide the children while animating
        this.panel.setChildrenVisible(false);

        // This is a fixed offset from the frame's top left. The vertical inset is added below.
        Point location = new Point(115, 15);

        // Get the main frame
        JFrame frame = AppLauncher.mainWindow.getFrame();

        // Calculate insets
        int insetX = UiUtils.isWindows() ? 15 : 0;

        // Determine insets in the vertical direction to account for the menu
        // bar
        int insetY = Math.max(frame.getJMenuBar().getHeight(), insetX);
        // The inset is the menu bar height, but at least 15 on Windows. Elsewhere it may be 0.
        location.y += insetY;

        // The panel starts at zero size at this corner, and timingEvent grows it from there.
        this.panel.setBounds(location.x, location.y, 0, 0);

        // Create a modal overlay on the target
        ModalOverlay overlay = new ModalOverlay();
        overlay.setVisible(true);
        overlay.setAnimator(this.panel.closeAnimator);

        // Add the panel onto the popup
        overlay.add(this.panel);

    }

    /**
     * Shows the panel.
     */
    public final void end() {
        // Children are shown again only after the full size is reached, and then the layout is
        // validated.
        this.panel.setChildrenVisible(true);
        this.panel.validate();
    }

}
