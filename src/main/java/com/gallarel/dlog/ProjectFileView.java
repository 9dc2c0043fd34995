/*
 * Shows a dedicated icon in a file chooser for any folder that ProjectFileManager.isProjectDir
 * recognizes, loading newproject.png from the classpath once per instance.
 */
package com.gallarel.dlog;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

import com.gallarel.model.ProjectFileManager;

final class ProjectFileView extends FileView
{

    private ImageIcon newProjectIcon;

    private ProjectFileView(ImageFileChooserDialog2 imagefilechooserdialog2, byte byte0)
    {
        newProjectIcon = new ImageIcon(getClass().getResource("/images/dlg/newproject.png"));
    }

    @Override
    public final Icon getIcon(File file)
    {
        // For other files, super.getIcon returns null, which leaves the choice of icon to the
        // chooser's look and feel.
        if(ProjectFileManager.isProjectDir(file))
            return newProjectIcon;
        else
            return super.getIcon(file);
    }

    ProjectFileView(ImageFileChooserDialog2 imagefilechooserdialog2)
    {
        this(imagefilechooserdialog2, (byte)0);
    }
}
