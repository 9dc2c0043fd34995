/*
 * Stand-in for the jscape FTP/SFTP client library (not served by any registry): keeps the names
 * the program calls and hands the work on to Apache commons-net (FTP) and JSch (SFTP).
 * Sent when the client has connected (source: the client).
 */
package com.jscape.inet.ftp;

import java.util.EventObject;

public class FtpConnectedEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public FtpConnectedEvent(Object source) {
        super(source);
    }
}
