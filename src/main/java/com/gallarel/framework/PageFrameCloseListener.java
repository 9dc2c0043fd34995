/*
 * Keeps at least one page window open on the desktop. When a page window is closing and it is the
 * desktop's only frame, the user gets a message and the listener returns without disposing it.
 * Otherwise another frame is selected and activated before the closing one is disposed.
 */
package com.gallarel.framework;

import com.gallarel.util.ErrorReporter;

import java.awt.Component;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.jdesktop.swingx.JXLabel;

/**
 * Listens for close window.
 * 
 * Make sure there is at least one open page window.
 */
final class PageFrameCloseListener extends InternalFrameAdapter {

    PageFrameCloseListener(PageFrame f, PageDesktopPane o) {}

    /**
     * Make sure there is at least one open page window.
     */
    public final void internalFrameClosing(InternalFrameEvent e) {
        JInternalFrame[] frames = e.getInternalFrame().getDesktopPane().getAllFrames();
        
        if (frames.length == 1) {
            JXLabel text = new JXLabel("There must be at least one page window open to show the selected album page.");
            text.setLineWrap(true);
            text.setForegroundPainter(null);
            text.setMaxLineSpan(350);
            JOptionPane.showMessageDialog
                (AppLauncher.mainWindow.getFrame(), text, "Cannot Close Last Page Window", JOptionPane.INFORMATION_MESSAGE);

            return;
        }
        
        JInternalFrame f = e.getInternalFrame();
        PageDesktopPane desktop = (PageDesktopPane)f.getDesktopPane();

        JInternalFrame jif;
        // The desktop's child at index 1 is taken as the next frame; if it is the icon of an
        // iconified frame, that frame is restored first so it can be activated.
        Component c = desktop.getComponent(1);
        if (c instanceof JInternalFrame.JDesktopIcon) {
            jif = ((JInternalFrame.JDesktopIcon)c).getInternalFrame();
            try {
                jif.setIcon(false);
            } catch (Exception e2) {
                ErrorReporter.showException(e2);
            }
        } else {
            jif = (JInternalFrame)c;
        }
        
        // activate another frame before closing this one
        desktop.setSelectedFrame(jif);

        // The desktop manager brings the chosen frame to the front and activates it before this
        // one is disposed, so the desktop keeps an active page window.
        desktop.getDesktopManager().activateFrame(jif);
        
        f.dispose();
    }
}
