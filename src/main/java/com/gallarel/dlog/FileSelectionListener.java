/*
 * Turns a row selection in the backup table into the file to restore, resolved against the project
 * directory, and marks the dialog confirmed.
 */
package com.gallarel.dlog;

import java.io.File;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class FileSelectionListener implements ListSelectionListener { // BackupFile
  private RestoreXmlDialog fileList;

  FileSelectionListener(RestoreXmlDialog fileList) { this.fileList = fileList; }

  public final void valueChanged(ListSelectionEvent event) { // valueChanged - get selected file
    ListSelectionModel listModel = (ListSelectionModel)event.getSource();

    // An empty selection leaves the previous file and flag as they were.
    if (!listModel.isSelectionEmpty()) {
      // With several rows selected only the lowest index counts; column 1 of that row gives the
      // file name.
      final int index = listModel.getMinSelectionIndex();
      String filename = (String)fileList.backupTable.getValueAt(index, 1);

      if (fileList.selectedFile != null) { fileList.selectedFile = null; }
      fileList.selectedFile = new File(fileList.projectDir, filename);
      fileList.confirmed = true;
    }
  }
}
