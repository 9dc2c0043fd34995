package com.gallarel.preview;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.ModalOverlay;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLayeredPane;

import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * Closing animation of the calendar preview: shrinks the panel from its size at begin, then
 * removes it from every overlay.
 */
final class CalendarCloseAnimation extends TimingTargetAdapter
{
    private CalendarPanel panel;
    private Dimension startSize;

    CalendarCloseAnimation(CalendarPanel panel)
    {
        this.panel = panel;
    }

    /**
     * The animator runs backward, so the fraction falls from 1 to 0.
     */
    @Override
    public final void timingEvent(float fraction)
    {
        panel.setSize(Math.round(startSize.width * fraction), Math.round(startSize.height * fraction));
        panel.repaint();
    }

    @Override
    public final void begin()
    {
        startSize = panel.getSize();
        panel.setChildrenVisible(false);
    }

    @Override
    public final void end()
    {
        JLayeredPane layeredPane = JLayeredPane.getLayeredPaneAbove(AppLauncher.mainWindow.getCanvasPanel());
        for (Component overlay : layeredPane.getComponentsInLayer(ModalOverlay.OVERLAY_LAYER))
        {
            ((ModalOverlay) overlay).remove(panel);
        }
    }
}
