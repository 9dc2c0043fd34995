/*
 * Stand-in for the jscape FTP/SFTP client library (not served by any registry): keeps the names
 * the program calls and hands the work on to Apache commons-net (FTP) and JSch (SFTP).
 * A listener that ignores every event; subclasses override those they need.
 */
package com.jscape.inet.ftp;

public abstract class FtpAdapter implements FtpListener {
    public void connected(FtpConnectedEvent event) {
    }

    public void disconnected(FtpDisconnectedEvent event) {
    }

    public void progress(FtpProgressEvent event) {
    }

    public void upload(FtpUploadEvent event) {
    }
}
