package com.gallarel.framework;

import com.gallarel.framework.ui.WrappingLabel;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import javax.swing.JOptionPane;

/**
 * Inform the user that the album was converted and mark the project as modified.
 */
final class ConvertAlbumRunnable implements Runnable {
    
    private ProjectController owner;
    
    ConvertAlbumRunnable(ProjectController owner) {
        this.owner = owner;
    }

    public final void run() {
        String desc = UiUtils.formatKeys("ConvertAlbumMsg", new String[] {"AppName", "AppName"});
        WrappingLabel lb = new WrappingLabel(desc);
        // The label wraps at 400 pixels on Mac and 350 elsewhere.
        lb.setWidth(UiUtils.isMac() ? 400 : 350);

        JOptionPane.showMessageDialog
            (owner.app.getFrame(), lb, 
            Messages.getString("AppName"), 
            JOptionPane.INFORMATION_MESSAGE);

        // make sure the project is saved.
        owner.modified = true;
        // This runs after the modal message is closed, so the display update shows the project as
        // modified.
        owner.app.updateDisplay();
    }
}
