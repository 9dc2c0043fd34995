/*
 * Forwards plain FTP connection events to the owning SftpUploader. On connect it sets RUNNING and
 * records the server's directory, and on disconnect it clears that directory.
 */
package com.gallarel.upload;

import com.jscape.inet.ftp.FtpAdapter;
import com.jscape.inet.ftp.FtpConnectedEvent;
import com.jscape.inet.ftp.FtpDisconnectedEvent;

final class FtpStatusListener extends FtpAdapter {
    private SftpUploader owner;

    FtpStatusListener(SftpUploader owner) {
        this.owner = owner;
    }

    public final void connected(FtpConnectedEvent event) {
        owner.status = UploadState.RUNNING;

        try {
            owner.remoteDir = owner.ftp.getDir();
        } catch (Throwable ignored) {
            // the remote directory stays unknown if it cannot be read
        }

    }

    public final void disconnected(FtpDisconnectedEvent event) {
        SftpUploader.logger.debug("Disconnected from server.");
        // Only RUNNING falls back to IDLE, so a connection or upload error stays visible after the
        // disconnect.
        owner.status = owner.status == UploadState.RUNNING ? UploadState.IDLE : owner.status;
        owner.remoteDir = null;
    }
}
