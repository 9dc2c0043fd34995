/*
 * Uploads batches of files to a server on a background worker thread, over SFTP or plain FTP as
 * chosen once in the constructor. Callers connect, optionally call initLatch with the number of
 * batches, enqueue each batch, then block in awaitUploads until the worker has counted down each
 * task. The queue serves as both the work list and the monitor between callers and the worker.
 * Connection events set the shared status and the starting remote directory; this class handles
 * them for SFTP, and FtpStatusListener handles them for FTP.
 */
package com.gallarel.upload;

import com.jscape.inet.ftp.Ftp;
import com.jscape.inet.ftp.FtpException;
import com.jscape.inet.ftp.FtpListener;
import com.jscape.inet.sftp.Sftp;
import com.jscape.inet.sftp.SftpException;
import com.jscape.inet.sftp.events.SftpAdapter;
import com.jscape.inet.sftp.events.SftpConnectedEvent;
import com.jscape.inet.sftp.events.SftpDisconnectedEvent;
import com.jscape.inet.sftp.events.SftpListener;
import com.jscape.inet.ssh.util.SshParameters;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;

public class SftpUploader extends SftpAdapter implements Runnable {
    static Logger logger = Logger.getLogger(SftpUploader.class);
    /**
     * Written by the worker and by connection callbacks and read by getStatus from other threads,
     * so it is volatile.
     */
    volatile UploadState status;
    private Sftp sftp;
    /**
     * Package-visible so FtpStatusListener can read the server directory on connect. It stays null
     * in SFTP mode.
     */
    Ftp ftp;
    private final ConcurrentLinkedQueue queue;
    private Thread worker;
    private boolean useSftp;
    /**
     * The directory the server reported on connecting, null after a disconnect. The SFTP worker
     * creates each task directory relative to it.
     */
    String remoteDir;
    /**
     * Null until initLatch is called, and tasks finished while it is null are not counted.
     */
    private CountDownLatch latch;

    /**
     * The queue is assigned before the worker starts, because run synchronizes on it at once.
     */
    public SftpUploader(SshParameters params, boolean useSftp) {
        this.useSftp = useSftp;
        if (useSftp) {
            this.sftp = new Sftp(params);
            this.sftp.addSftpListener(this);
        } else {
            this.ftp = new Ftp(params.getSshHostname(), params.getSshUsername(), params.getSshPassword());
            this.ftp.addFtpListener(new FtpStatusListener(this));
        }

        this.queue = new ConcurrentLinkedQueue();
        this.status = UploadState.IDLE;
        this.worker = new Thread(this);
        this.worker.start();
    }

    // Waits for queued uploads and processes them while holding the queue lock.
    public void run() {
        // The lock is held for the whole loop and released only inside wait. So enqueueUpload
        // blocks while a batch is uploading, and its task is taken on the next pass.
        synchronized(this.queue) {
            while(true) {
                logger.debug("Upload worker is waiting...");

                try {
                    // Waiting only on an empty queue means tasks added before the first wait are
                    // not missed. An interrupt just ends the wait.
                    if (this.queue.isEmpty()) {
                        this.queue.wait();
                    }
                } catch (InterruptedException ignored) {
                }

                logger.debug("Upload worker is awake, checking upload queue...");

                while(true) {
                    // poll can return null after a wakeup with an empty queue. The null checks
                    // below then skip both the upload and the latch.
                    UploadTask task = (UploadTask)this.queue.poll();
                    if (this.useSftp) {
                        try {
                            if (task != null) {
                                // When the session is in another directory, it returns to the
                                // directory recorded at connect, creates the task directory there
                                // and changes into it.
                                if (!this.sftp.getDir().contentEquals(task.getRemoteDir())) {
                                    this.sftp.setDir(this.remoteDir);
                                    this.sftp.makeDir(task.getRemoteDir());
                                    this.sftp.setDir(task.getRemoteDir());
                                }

                                if (!this.sftp.getLocalDir().equals(task.getLocalDir())) {
                                    this.sftp.setLocalDir(task.getLocalDir());
                                }

                                this.sftp.mupload(task.getFiles());
                            }
                        } catch (SftpException e) {
                            SftpException sftpError = e;
                            reportUploadError(e);
                            this.status = UploadState.UPLOAD_ERROR;
                        } catch (Throwable t) {
                            Throwable error = t;
                            ErrorReporter.showException(t);
                            this.status = UploadState.UPLOAD_ERROR;
                        } finally {
                            // Counted down even when the upload failed, so awaitUploads still
                            // returns. Failures show only in status and in the error dialog.
                            if (task != null && this.latch != null) {
                                this.latch.countDown();
                            }
                        }
                    } else {
                        try {
                            if (task != null) {
                                // Unlike the SFTP path, this changes straight into the task
                                // directory without creating it.
                                if (!this.ftp.getDir().contentEquals(task.getRemoteDir())) {
                                    this.ftp.setDir(task.getRemoteDir());
                                }

                                if (!this.ftp.getLocalDir().equals(task.getLocalDir())) {
                                    this.ftp.setLocalDir(task.getLocalDir());
                                }

                                this.ftp.mupload(task.getFiles());
                            }
                        } catch (FtpException e) {
                            FtpException ftpError = e;
                            reportUploadError(e);
                            this.status = UploadState.UPLOAD_ERROR;
                        } catch (Throwable t) {
                            Throwable error = t;
                            ErrorReporter.showException(t);
                            this.status = UploadState.UPLOAD_ERROR;
                        } finally {
                            if (task != null && this.latch != null) {
                                this.latch.countDown();
                            }
                        }
                    }

                    // Draining stops once the queue is empty, and the worker goes back to the
                    // outer wait.
                    if (this.queue.isEmpty()) {
                        break;
                    }
                }
            }
        }

    }

    /**
     * Failures are reported to the user and set CONNECTION_ERROR rather than being thrown. Success
     * shows through the connected callback setting RUNNING.
     */
    public final void connect() {
        try {
            if (this.useSftp) {
                this.sftp.connect();
            } else {
                this.ftp.connect();
            }
        } catch (FtpException e) {
            FtpException ftpError = e;
            reportConnectionError(e);
            this.status = UploadState.CONNECTION_ERROR;
        } catch (SftpException e) {
            SftpException sftpError = e;
            reportConnectionError(e);
            this.status = UploadState.CONNECTION_ERROR;
        }

    }

    public final void disconnect() {
        if (this.useSftp) {
            this.sftp.disconnect();
        } else {
            this.ftp.disconnect();
        }

    }

    /**
     * The add and notifyAll happen under the lock the worker waits on, so a wakeup cannot slip in
     * between its empty check and its wait.
     */
    public final void enqueueUpload(Enumeration files, String remoteDir, File localDir) {
        synchronized(this.queue) {
            this.queue.add(new UploadTask(this, files, remoteDir, localDir));
            logger.debug("Notifying worker there is something to do...");
            this.queue.notifyAll();
        }
    }

    /**
     * The listener must fit the chosen protocol, since only that client exists. An SftpListener
     * needs SFTP mode, and anything else is cast to FtpListener and needs FTP mode.
     */
    public final void addListener(Object listener) {
        if (listener instanceof SftpListener) {
            this.sftp.addSftpListener((SftpListener)listener);
        } else {
            this.ftp.addFtpListener((FtpListener)listener);
        }

    }

    public final void removeListener(Object listener) {
        if (listener instanceof SftpListener) {
            this.sftp.removeSftpListener((SftpListener)listener);
        } else {
            this.ftp.removeFtpListener((FtpListener)listener);
        }

    }

    public final UploadState getStatus() {
        return this.status;
    }

    /**
     * Call this before enqueueing the tasks it should count and before awaitUploads. Example:
     * initLatch(3) followed by three enqueueUpload calls lets awaitUploads return once the third
     * task finishes.
     */
    public final void initLatch(int count) {
        this.latch = new CountDownLatch(count);
    }

    /**
     * Rethrows whatever await throws, including InterruptedException, unwrapped. Calling it before
     * initLatch fails because the latch is null.
     */
    public final void awaitUploads() throws InterruptedException {
        try {
            this.latch.await();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Records the server's starting directory, which the SFTP worker returns to before creating
     * task directories.
     */
    public void connected(SftpConnectedEvent event) {
        this.status = UploadState.RUNNING;
        this.remoteDir = this.sftp.getDir();
    }

    public void disconnected(SftpDisconnectedEvent event) {
        logger.debug("Disconnected from server.");
        this.status = this.status == UploadState.RUNNING ? UploadState.IDLE : this.status;
        this.remoteDir = null;
    }

    private static void reportConnectionError(Exception e) {
        ErrorReporter.showException(e, "There was a problem contacting the print services website. It may be that you are not connected to the internet. Please make sure that your internet connection is active.");
    }

    private static void reportUploadError(Exception e) {
        // The message embeds the project name taken from Messages under the key "Common.project".
        ErrorReporter.showException(e, "There was a problem uploading " + Messages.getString("Common.project") + " pages to the print " + "services website. Please make sure that your internet connection " + "is active.");
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no checked exception needs
        // declaring. The cast does nothing at run time, so the original throwable propagates.
        throw (T) thrown;
    }
}
