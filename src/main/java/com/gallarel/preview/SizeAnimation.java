/*
 * Timing target that grows a CalendarPanel from zero to a target size. begin hides the panel's
 * children, places the panel at zero size, and adds it to a new ModalOverlay tied to the panel's
 * close animator. Each timing event scales both dimensions by the fraction, and end shows the
 * children again and revalidates the panel.
 */
package com.gallarel.preview;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.ModalOverlay;
import com.gallarel.util.UiUtils;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;

import org.jdesktop.animation.timing.TimingTargetAdapter;

final class SizeAnimation extends TimingTargetAdapter {
    private CalendarPanel panel;
    private Dimension targetSize;

    public SizeAnimation(CalendarPanel panel, Dimension targetSize) {
        super();
        this.panel = panel;
        this.targetSize = targetSize;
    }

    @Override
    public void timingEvent(float fraction) {
        Dimension newSize = new Dimension();
        // Both sides scale linearly; e.g. a target of 800 by 600 at fraction 0.5 gives 400 by 300.
        newSize.width = Math.round(targetSize.width * fraction);
        newSize.height = Math.round(targetSize.height * fraction);
        panel.setSize(newSize);
        panel.repaint();
    }

    @Override
    public void begin() {
        panel.setChildrenVisible(false);
        Point p = new Point(115, 15);
        JFrame mainFrame = AppLauncher.mainWindow.getFrame();
        int offset = UiUtils.isWindows() ? 15 : 0;
        // The top offset is at least the menu bar height, and at least 15 on Windows; e.g. a
        // 22-pixel menu bar puts the panel at y 37.
        offset = Math.max(mainFrame.getJMenuBar().getHeight(), offset);
        p.y += offset;
        
        panel.setBounds(p.x, p.y, 0, 0);
        ModalOverlay overlay = new ModalOverlay();
        overlay.setVisible(true);
        // The overlay receives the panel's close animator.
        overlay.setAnimator(panel.closeAnimator);
        overlay.add(panel);
    }

    @Override
    public void end() {
        panel.setChildrenVisible(true);
        panel.validate();
    }        
}
