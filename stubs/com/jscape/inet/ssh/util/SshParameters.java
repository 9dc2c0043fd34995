/*
 * Stand-in for the jscape FTP/SFTP client library (not served by any registry): keeps the names
 * the program calls and hands the work on to Apache commons-net (FTP) and JSch (SFTP).
 * Connection parameters: host (optionally "host:port"), user name and password.
 */
package com.jscape.inet.ssh.util;

public class SshParameters {
    private final String hostname;
    private final String username;
    private final String password;

    public SshParameters(String hostname, String username, String password) {
        this.hostname = hostname;
        this.username = username;
        this.password = password;
    }

    public String getSshHostname() {
        return hostname;
    }

    public String getSshUsername() {
        return username;
    }

    public String getSshPassword() {
        return password;
    }
}
