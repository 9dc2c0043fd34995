/*
 * Stand-in for the jscape FTP/SFTP client library (not served by any registry): keeps the names
 * the program calls and hands the work on to Apache commons-net (FTP) and JSch (SFTP).
 * Sent when a file has been uploaded whole: the local file's path.
 */
package com.jscape.inet.ftp;

import java.util.EventObject;

public class FtpUploadEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String filename;

    public FtpUploadEvent(Object source, String filename) {
        super(source);
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
