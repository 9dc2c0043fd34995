/*
 * Stand-in for the jscape FTP/SFTP client library (not served by any registry): keeps the names
 * the program calls and hands the work on to Apache commons-net (FTP) and JSch (SFTP).
 * A listener that ignores every event; subclasses override those they need.
 */
package com.jscape.inet.sftp.events;

public abstract class SftpAdapter implements SftpListener {
    public void connected(SftpConnectedEvent event) {
    }

    public void disconnected(SftpDisconnectedEvent event) {
    }

    public void progress(SftpProgressEvent event) {
    }

    public void upload(SftpUploadEvent event) {
    }
}
