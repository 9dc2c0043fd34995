/*
 * Supplies the file chooser's icons so that project folders stand out. A folder that
 * ProjectFileManager calls a project gets one picture, a folder it only calls a supported project
 * gets another, and every other file keeps the chooser's usual icon.
 */
package com.gallarel.dlog;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

import com.gallarel.model.ProjectFileManager;

final class AlbumFileView extends FileView {
    private ImageIcon newProjectIcon;
    private ImageIcon oldProjectIcon;

    private AlbumFileView(FileChooserDialog2 owner, byte marker) {
        super();
        this.newProjectIcon = new ImageIcon(this.getClass().getResource(
                "/images/dlg/newproject.png"));
        this.oldProjectIcon = new ImageIcon(this.getClass().getResource(
                "/images/dlg/oldproject.png"));
    }

    /**
     * The isProjectDir test runs first, so a folder that passes both tests shows the new-project
     * icon.
     */
    public final Icon getIcon(File file) {
        if (ProjectFileManager.isProjectDir(file)) {
            return this.newProjectIcon;
        }else if (ProjectFileManager.isSupportedProjectDir(file)) {
            return this.oldProjectIcon;
        }else {
            return super.getIcon(file);
        }
    }

    AlbumFileView(FileChooserDialog2 dialog2) {
        this(dialog2, (byte)0);
    }
}
