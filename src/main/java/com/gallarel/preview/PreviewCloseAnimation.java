package com.gallarel.preview;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.ModalOverlay;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLayeredPane;

import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * Timing target for the preview window closing animation.
 */
final class PreviewCloseAnimation extends TimingTargetAdapter {

    private Dimension startSize;

    private PreviewPanel panel;

    /**
     * Constructs a <code>PreviewCloseAnimation</code>.
     * 
     * @param panel the panel to animate
     */
    PreviewCloseAnimation(PreviewPanel panel) {
        this.panel = panel;
    }

    /**
     * Scales the panel based on the elapsed fraction of the timing.
     * 
     * @param fraction the elapsed fraction
     */
    public final void timingEvent(float fraction) {

        Dimension size = new Dimension();
        // The fraction falls from 1 to 0, so the size shrinks proportionally, e.g. 800 wide at
        // 0.25 is 200.
        size.width = Math.round(this.startSize.width * fraction);
        size.height = Math.round(this.startSize.height * fraction);
        this.panel.setSize(size);
        this.panel.repaint();

    }

    /**
     * Records the start size and hides the panel's children.
     */
    public final void begin() {
        // begin runs before any timingEvent, which depends on this size being set.
        this.startSize = this.panel.getSize();

        // Hide
        Component[] components = this.panel.getComponents();
        // Every child is hidden, the title included, so only the shrinking background shows.
        for (Component component : components) {
            component.setVisible(false);
        }

    }

    /**
     * Removes the panel from the global layered pane.
     */
    public final void end() {

        // Remove the panel
        JLayeredPane layeredPane = JLayeredPane.getLayeredPaneAbove(AppLauncher.mainWindow.getCanvasPanel());
        // No overlay reference is kept, so every overlay in the layer is asked to remove the
        // panel.
        Component[] overlays = layeredPane.getComponentsInLayer(ModalOverlay.OVERLAY_LAYER);
        for (Component overlay : overlays) {
            ((ModalOverlay) overlay).remove(this.panel);
        }

    }

}
