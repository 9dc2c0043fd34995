/*
 * When the file chooser's selected file changes to a directory, reselects the remembered file name
 * inside that directory, so the name is kept while the user browses folders.
 */
package com.gallarel.framework;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Sets the file name when the file chooser directory changes.
 */
final class DirectoryChangeListener implements PropertyChangeListener {

    private JFileChooser chooser;
    private String fileName;

    DirectoryChangeListener(ProjectController controller, JFileChooser chooser, String fileName) {
        this.chooser = chooser;
        this.fileName = fileName;
    }

    public final void propertyChange(PropertyChangeEvent e) {

        if (e.getPropertyName().equals("SelectedFileChangedProperty")) {
            File newValue = (File)e.getNewValue();

            // A null or non-directory selection is left as it is.
            if (newValue == null || newValue.isDirectory() == false) {
                
            } else {
                chooser.setSelectedFile(new File(newValue, fileName));
            }
        }
    }
}
