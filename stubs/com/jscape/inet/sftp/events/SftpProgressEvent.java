/*
 * Stand-in for the jscape FTP/SFTP client library (not served by any registry): keeps the names
 * the program calls and hands the work on to Apache commons-net (FTP) and JSch (SFTP).
 * Sent while a file is transferred: the local file's path and the bytes sent so far.
 */
package com.jscape.inet.sftp.events;

import java.util.EventObject;

public class SftpProgressEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String filename;
    private final long bytes;

    public SftpProgressEvent(Object source, String filename, long bytes) {
        super(source);
        this.filename = filename;
        this.bytes = bytes;
    }

    public String getFilename() {
        return filename;
    }

    public long getBytes() {
        return bytes;
    }
}
