/*
 * Stand-in for the jscape FTP client (not served by any registry): keeps the names the program
 * calls and hands the work on to the Apache commons-net FTP client, firing the connected,
 * progress, upload and disconnected events to the listeners. The host may be given as
 * "host:port" (port 21 otherwise).
 */
package com.jscape.inet.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.CopyStreamAdapter;

public class Ftp {
    private final String hostname;
    private final String username;
    private final String password;
    private final List<FtpListener> listeners = new CopyOnWriteArrayList<FtpListener>();
    private final FTPClient client = new FTPClient();
    private File localDir = new File(System.getProperty("user.dir"));
    private String dir;

    public Ftp(String hostname, String username, String password) {
        this.hostname = hostname;
        this.username = username;
        this.password = password;
    }

    public void addFtpListener(FtpListener listener) {
        listeners.add(listener);
    }

    public void removeFtpListener(FtpListener listener) {
        listeners.remove(listener);
    }

    /** Connects, logs in and switches to passive binary transfers. */
    public void connect() throws FtpException {
        int colon = hostname.lastIndexOf(':');
        try {
            if (colon < 0) {
                client.connect(hostname);
            } else {
                client.connect(hostname.substring(0, colon), Integer.parseInt(hostname.substring(colon + 1)));
            }
            if (!client.login(username, password)) {
                client.disconnect();
                throw new FtpException("Login refused: " + client.getReplyString());
            }
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
            dir = client.printWorkingDirectory();
        } catch (IOException e) {
            throw new FtpException("Cannot connect to " + hostname, e);
        }
        FtpConnectedEvent event = new FtpConnectedEvent(this);
        for (FtpListener l : listeners) {
            l.connected(event);
        }
    }

    public void disconnect() {
        if (!client.isConnected()) {
            return;
        }
        try {
            client.logout();
        } catch (IOException ignored) {
            // the connection is closed below all the same
        }
        try {
            client.disconnect();
        } catch (IOException ignored) {
            // already closed
        }
        FtpDisconnectedEvent event = new FtpDisconnectedEvent(this);
        for (FtpListener l : listeners) {
            l.disconnected(event);
        }
    }

    /** The remote directory as last given to setDir, or the login directory. */
    public String getDir() throws FtpException {
        return dir;
    }

    public void setDir(String remoteDir) throws FtpException {
        try {
            if (!client.changeWorkingDirectory(remoteDir)) {
                throw new FtpException("Cannot change to " + remoteDir + ": " + client.getReplyString());
            }
        } catch (IOException e) {
            throw new FtpException("Cannot change to " + remoteDir, e);
        }
        dir = remoteDir;
    }

    public File getLocalDir() {
        return localDir;
    }

    public void setLocalDir(File localDir) {
        this.localDir = localDir;
    }

    /** Uploads each named file of the local directory into the remote directory. */
    public void mupload(Enumeration files) throws FtpException {
        while (files.hasMoreElements()) {
            String name = String.valueOf(files.nextElement());
            final File file = new File(localDir, name);
            client.setCopyStreamListener(new CopyStreamAdapter() {
                public void bytesTransferred(long total, int bytes, long size) {
                    FtpProgressEvent event = new FtpProgressEvent(Ftp.this, file.getPath(), total);
                    for (FtpListener l : listeners) {
                        l.progress(event);
                    }
                }
            });
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                if (!client.storeFile(file.getName(), in)) {
                    throw new FtpException("Upload of " + name + " refused: " + client.getReplyString());
                }
            } catch (IOException e) {
                throw new FtpException("Upload of " + name + " failed", e);
            } finally {
                client.setCopyStreamListener(null);
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                        // nothing was left to read
                    }
                }
            }
            FtpUploadEvent event = new FtpUploadEvent(this, file.getPath());
            for (FtpListener l : listeners) {
                l.upload(event);
            }
        }
    }
}
