/*
 * Stand-in for the jscape SFTP client (not served by any registry): keeps the names the program
 * calls and hands the work on to JSch, firing the connected, progress, upload and disconnected
 * events to the listeners. The host may be given as "host:port" (port 22 otherwise). Like the
 * program, which names no host key, it accepts the server's key without a known-hosts check.
 */
package com.jscape.inet.sftp;

import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpProgressMonitor;
import com.jscape.inet.sftp.events.SftpConnectedEvent;
import com.jscape.inet.sftp.events.SftpDisconnectedEvent;
import com.jscape.inet.sftp.events.SftpListener;
import com.jscape.inet.sftp.events.SftpProgressEvent;
import com.jscape.inet.sftp.events.SftpUploadEvent;
import com.jscape.inet.ssh.util.SshParameters;

public class Sftp {
    private final SshParameters params;
    private final List<SftpListener> listeners = new CopyOnWriteArrayList<SftpListener>();
    private Session session;
    private ChannelSftp channel;
    private File localDir = new File(System.getProperty("user.dir"));
    private String dir;

    public Sftp(SshParameters params) {
        this.params = params;
    }

    public void addSftpListener(SftpListener listener) {
        listeners.add(listener);
    }

    public void removeSftpListener(SftpListener listener) {
        listeners.remove(listener);
    }

    public void connect() throws SftpException {
        String host = params.getSshHostname();
        int port = 22;
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        try {
            session = new JSch().getSession(params.getSshUsername(), host, port);
            session.setPassword(params.getSshPassword());
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();
            channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect();
            dir = channel.pwd();
        } catch (JSchException e) {
            disconnectQuietly();
            throw new SftpException("Cannot connect to " + params.getSshHostname(), e);
        } catch (com.jcraft.jsch.SftpException e) {
            disconnectQuietly();
            throw new SftpException("Cannot connect to " + params.getSshHostname(), e);
        }
        SftpConnectedEvent event = new SftpConnectedEvent(this);
        for (SftpListener l : listeners) {
            l.connected(event);
        }
    }

    private void disconnectQuietly() {
        if (channel != null) {
            channel.disconnect();
        }
        if (session != null) {
            session.disconnect();
        }
        channel = null;
        session = null;
    }

    public void disconnect() {
        if (session == null) {
            return;
        }
        disconnectQuietly();
        SftpDisconnectedEvent event = new SftpDisconnectedEvent(this);
        for (SftpListener l : listeners) {
            l.disconnected(event);
        }
    }

    /** The remote directory as last given to setDir, or the login directory. */
    public String getDir() {
        return dir;
    }

    public void setDir(String remoteDir) throws SftpException {
        try {
            channel.cd(remoteDir);
        } catch (com.jcraft.jsch.SftpException e) {
            throw new SftpException("Cannot change to " + remoteDir, e);
        }
        dir = remoteDir;
    }

    public void makeDir(String remoteDir) throws SftpException {
        try {
            channel.mkdir(remoteDir);
        } catch (com.jcraft.jsch.SftpException e) {
            throw new SftpException("Cannot make directory " + remoteDir, e);
        }
    }

    public File getLocalDir() {
        return localDir;
    }

    public void setLocalDir(File localDir) {
        this.localDir = localDir;
    }

    /** Uploads each named file of the local directory into the remote directory. */
    public void mupload(Enumeration files) throws SftpException {
        while (files.hasMoreElements()) {
            String name = String.valueOf(files.nextElement());
            final File file = new File(localDir, name);
            try {
                channel.put(file.getPath(), file.getName(), new SftpProgressMonitor() {
                    private long total;

                    public void init(int op, String src, String dest, long max) {
                    }

                    public boolean count(long count) {
                        total += count;
                        SftpProgressEvent event = new SftpProgressEvent(Sftp.this, file.getPath(), total);
                        for (SftpListener l : listeners) {
                            l.progress(event);
                        }
                        return true;
                    }

                    public void end() {
                    }
                });
            } catch (com.jcraft.jsch.SftpException e) {
                throw new SftpException("Upload of " + name + " failed", e);
            }
            SftpUploadEvent event = new SftpUploadEvent(this, file.getPath());
            for (SftpListener l : listeners) {
                l.upload(event);
            }
        }
    }
}
