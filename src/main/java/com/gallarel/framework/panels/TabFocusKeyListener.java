/*
 * Key listener that asks the main window's frame for focus when Tab is pressed; other keys are
 * ignored, and so is the panel argument.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.AppLauncher;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class TabFocusKeyListener extends KeyAdapter
{
    public TabFocusKeyListener(StampEditPanel panel)
    {
    }

    public final void keyPressed(KeyEvent evt)
    {
        // Tab hands focus back to the main window
        if (evt.getKeyCode() == KeyEvent.VK_TAB)
            AppLauncher.mainWindow.getFrame().requestFocus();
    }
}
