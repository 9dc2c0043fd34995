/*
 * Stand-in for the jscape FTP/SFTP client library (not served by any registry): keeps the names
 * the program calls and hands the work on to Apache commons-net (FTP) and JSch (SFTP).
 * Receives the client's connection and transfer events.
 */
package com.jscape.inet.ftp;

import java.util.EventListener;

public interface FtpListener extends EventListener {
    void connected(FtpConnectedEvent event);

    void disconnected(FtpDisconnectedEvent event);

    void progress(FtpProgressEvent event);

    void upload(FtpUploadEvent event);
}
