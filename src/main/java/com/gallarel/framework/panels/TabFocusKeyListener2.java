/*
 * Moves keyboard focus to the main window's primary view when Tab is pressed; other keys are
 * ignored.
 */
package com.gallarel.framework.panels;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import com.gallarel.framework.AppLauncher;

public final class TabFocusKeyListener2 extends KeyAdapter 
{
    public TabFocusKeyListener2(ShapeEditPanel shapeEditPanel) {
        
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        // Tab moves the focus to the canvas.
        if (e.getKeyCode() == KeyEvent.VK_TAB)
           AppLauncher.mainWindow.getPrimaryView().requestFocus();
    }

}
