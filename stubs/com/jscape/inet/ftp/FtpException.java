/*
 * Stand-in for the jscape FTP/SFTP client library (not served by any registry): keeps the names
 * the program calls and hands the work on to Apache commons-net (FTP) and JSch (SFTP).
 * A failed connection or transfer.
 */
package com.jscape.inet.ftp;

public class FtpException extends Exception {
    private static final long serialVersionUID = 1L;

    public FtpException(String message) {
        super(message);
    }

    public FtpException(String message, Throwable cause) {
        super(message, cause);
    }
}
