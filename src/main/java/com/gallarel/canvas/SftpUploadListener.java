/*
 * Relays the SFTP transfer events of a CardExportTask to that task's progress dialog and debug
 * log. A completed upload raises the overall progress count by one and posts an "Uploaded image"
 * message; a progress event posts the file name with its byte count so far and sets the dialog's
 * status line.
 */
package com.gallarel.canvas;

import com.jscape.inet.sftp.events.SftpAdapter;
import com.jscape.inet.sftp.events.SftpProgressEvent;
import com.jscape.inet.sftp.events.SftpUploadEvent;

/* File Transfer Event Listener */
final class SftpUploadListener extends SftpAdapter {
    
    private CardExportTask owner = null;
    
    SftpUploadListener(CardExportTask owner) {
        this.owner = owner;
    }
    
    public final void upload(SftpUploadEvent e) {
        int count = owner.progressDialog.getOverallProgress();
        // One step per completed file, e.g. a count of 3 becomes 4.
        owner.progressDialog.setOverallProgress(++count);
        owner.progressDialog.showMessage("Uploaded image: " + e.getFilename() + "\n");
        if (CardExportTask.log.isDebugEnabled())
            CardExportTask.log.debug("Uploaded file: " + e.getFilename());
    }
    
    public final void progress(SftpProgressEvent e) {
        String localPath = e.getFilename();
        String data = localPath + " bytes transferred: " + e.getBytes();
        if (CardExportTask.log.isDebugEnabled())
            CardExportTask.log.debug(data);
        owner.progressDialog.showMessage(data + "\n");
        owner.progressDialog.setStatus(e.getFilename(), "Uploading: ");
    }
    
}
