/*
 * Stand-in for the jscape FTP/SFTP client library (not served by any registry): keeps the names
 * the program calls and hands the work on to Apache commons-net (FTP) and JSch (SFTP).
 * Sent when the client has disconnected (source: the client).
 */
package com.jscape.inet.ftp;

import java.util.EventObject;

public class FtpDisconnectedEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public FtpDisconnectedEvent(Object source) {
        super(source);
    }
}
