/*
 * Stand-in for the jscape FTP/SFTP client library (not served by any registry): keeps the names
 * the program calls and hands the work on to Apache commons-net (FTP) and JSch (SFTP).
 * Receives the client's connection and transfer events.
 */
package com.jscape.inet.sftp.events;

import java.util.EventListener;

public interface SftpListener extends EventListener {
    void connected(SftpConnectedEvent event);

    void disconnected(SftpDisconnectedEvent event);

    void progress(SftpProgressEvent event);

    void upload(SftpUploadEvent event);
}
