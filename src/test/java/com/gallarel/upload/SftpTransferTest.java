/*
 * Starts an SSH server with an SFTP subsystem on a loopback port chosen at start. Its file view is
 * rooted in a temporary folder, and it accepts one password login. The test drives SftpUploader
 * through connect, initLatch, two enqueueUpload calls for the same job, awaitUploads and
 * disconnect. A listener records the name of each file the uploader reports. The test then checks
 * the status, the reported order and that the server folder holds byte-identical copies.
 */
package com.gallarel.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jscape.inet.sftp.events.SftpAdapter;
import com.jscape.inet.sftp.events.SftpUploadEvent;
import com.jscape.inet.ssh.util.SshParameters;

/**
 * Uploading rendered pages for an online order in its SFTP form, against an SFTP server on this
 * machine: the uploader makes the job folder, puts the pages in it and reports each file.
 */
public class SftpTransferTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void uploadsQueuedPagesIntoANewJobFolder() throws Exception {
        File root = tmp.newFolder("server");
        File pages = tmp.newFolder("pages");
        byte[] big = new byte[70000];
        // The non-zero last byte lets the byte comparison tell a complete copy from one cut short
        // or zero-padded at the end.
        big[69999] = 7;
        Files.write(new File(pages, "page1.jpg").toPath(), big);
        Files.write(new File(pages, "page2.jpg").toPath(), new byte[] { 1, 2, 3 });
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port, read back with getPort when building the
        // address.
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(tmp.getRoot().toPath().resolve("host.ser")));
        sshd.setPasswordAuthenticator((user, password, session) -> "album".equals(user) && "secret".equals(password));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // The SFTP view is rooted at root, so job42/page1.jpg on the server is
        // root/job42/page1.jpg here.
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
        sshd.start();
        try {
            // true is the flag this document's SFTP tests pass; the FTP test passes false.
            SftpUploader uploader = new SftpUploader(new SshParameters("127.0.0.1:" + sshd.getPort(), "album", "secret"), true);
            final List<String> reported = new ArrayList<String>();
            uploader.addListener(new SftpAdapter() {
                public void upload(SftpUploadEvent e) {
                    // Only the last path element is kept, so the check does not depend on the
                    // remote path form.
                    reported.add(new File(e.getFilename()).getName());
                }
            });
            uploader.connect();
            assertEquals(UploadState.RUNNING, uploader.getStatus());

            // Two batches into the same job: the folder is made once, then reused.
            uploader.initLatch(2);
            Vector first = new Vector();
            first.add("page1.jpg");
            uploader.enqueueUpload(first.elements(), "job42", pages);
            Vector second = new Vector();
            second.add("page2.jpg");
            uploader.enqueueUpload(second.elements(), "job42", pages);
            uploader.awaitUploads();
            uploader.disconnect();

            assertEquals(UploadState.IDLE, uploader.getStatus());
            // Reports arrive in queue order, first batch first.
            assertEquals(java.util.Arrays.asList("page1.jpg", "page2.jpg"), reported);
            assertArrayEquals(big, Files.readAllBytes(new File(root, "job42/page1.jpg").toPath()));
            assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(root, "job42/page2.jpg").toPath()));
        } finally {
            // In finally, so the server and its port are released even when an assertion fails.
            sshd.stop(true);
        }
    }
}
