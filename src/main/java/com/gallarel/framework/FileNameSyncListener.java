/*
 * Keeps a default file name in a file chooser: when the selected file changes to a directory, a
 * file of the stored name inside that directory is selected instead. The watched property name
 * matches JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.
 */
package com.gallarel.framework;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

final class FileNameSyncListener implements PropertyChangeListener {
	private JFileChooser chooser;
	private String fileName;

    FileNameSyncListener(ProjectController pm, JFileChooser fc, String fName) {
        chooser = fc;
        fileName = fName;
    }
    
	public final void propertyChange(PropertyChangeEvent evt) {
		File file;
		if (evt.getPropertyName().equals("SelectedFileChangedProperty")) {
			file = (File) evt.getNewValue();
			if (file != null && file.isDirectory()) {
				chooser.setSelectedFile(new File(file, fileName));
			}
		}
	}
}
