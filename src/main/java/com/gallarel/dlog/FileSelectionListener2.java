/*
 * Records the backup file picked in the dialog's table. The second-column name of the selected row
 * is resolved against the project directory, stored on the dialog, and the dialog is marked
 * confirmed.
 */
package com.gallarel.dlog;

import java.io.File;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class FileSelectionListener2 implements ListSelectionListener {

    private RestoreXmlDialog owner;

    FileSelectionListener2(RestoreXmlDialog dialog) {
        owner = dialog;
    }

    public final void valueChanged(ListSelectionEvent e) {
    	ListSelectionModel lsm = (ListSelectionModel) e.getSource(); 
    	if (!lsm.isSelectionEmpty()) {
			// With several rows selected, only the lowest index is used.
			int row = lsm.getMinSelectionIndex();
			String f = (String)owner.projectBackupTable.getValueAt(row, 1);
			if (owner.selectedFile != null) {
				owner.selectedFile = null;
			}
			owner.selectedFile = new File(owner.projectDir, f);
			owner.confirmed = true;
    	}
    }
}
