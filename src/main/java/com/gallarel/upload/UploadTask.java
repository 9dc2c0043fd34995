/*
 * One queued batch: the files to upload, the remote directory to upload into, and the local
 * directory the files are read from.
 */
package com.gallarel.upload;

import java.io.File;
import java.util.Enumeration;

class UploadTask {
    private Enumeration files;
    private String remoteDir;
    private File localDir;

    public UploadTask(SftpUploader sftp, Enumeration files, String remoteDir, File localDir) {
        this.files = files;
        this.remoteDir = remoteDir;
        this.localDir = localDir;
    }

    public final Enumeration getFiles() {
        return this.files;
    }

    public final String getRemoteDir() {
        return this.remoteDir;
    }

    public final File getLocalDir() {
        return this.localDir;
    }
}
