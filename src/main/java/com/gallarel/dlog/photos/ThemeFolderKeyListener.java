/*
 * Reacts to O released together with the platform menu-shortcut modifier and Shift by opening a
 * directory-only chooser at ComponentsDir/ThemesDir under the working directory. A chosen folder
 * reaches owner.loadThemes only if it is named ThemesDir and its parent is named ComponentsDir.
 * Cancelling the chooser or picking any other folder changes nothing.
 */
package com.gallarel.dlog.photos;

import com.gallarel.util.Messages;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Change the source folder for front cover and page themes
 */

final class ThemeFolderKeyListener extends KeyAdapter {
    private ThemePicker owner;

    /**
     * Listen for menu-shortcut+Shift+O on this theme panel to allow choosing a
     * different folder for page and cover themes
     */
    ThemeFolderKeyListener(ThemePicker owner) {
        this.owner = owner;
    }

    @Override
    public final void keyReleased(KeyEvent ke) {
        int keypress = ke.getKeyCode();
        int keymodifiers = ke.getModifiers();
        // The menu shortcut mask is Command on macOS and Ctrl on most other platforms.
        int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        // Both the shortcut modifier and Shift must be down; any other modifiers held at the same
        // time are ignored.
        if (keypress == KeyEvent.VK_O && (keymodifiers & keyMask) != 0 && (keymodifiers & KeyEvent.SHIFT_MASK) != 0) {
            File dir = new File(Messages.getString("ComponentsDir") + File.separator + Messages.getString("ThemesDir"));
            // The relative folder path resolves against the working directory.
            JFileChooser fc = new JFileChooser(dir.getAbsolutePath());
            fc.setMultiSelectionEnabled(false);
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fc.setDialogTitle("Choose Template Folder...");
            fc.setFileHidingEnabled(true);
            fc.setApproveButtonText(Messages.getString("SelectFolder"));
            int result = fc.showOpenDialog(owner);
            if (result == JFileChooser.APPROVE_OPTION) {
                File selected = fc.getSelectedFile();
                // Only the folder and parent names are compared, not full paths, so a matching
                // pair of names anywhere on disk is accepted.
                if (selected.getName().equals(Messages.getString("ThemesDir"))
                        && selected.getParentFile().getName().equals(Messages.getString("ComponentsDir"))) {
                    owner.loadThemes(selected.getAbsolutePath());
                }
            }
        }
    }
}
