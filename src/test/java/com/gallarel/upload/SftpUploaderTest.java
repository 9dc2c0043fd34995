/*
 * Runs SftpUploader against an FTP server started before each test on a free loopback port, with
 * one user whose home is a temporary folder; one test instead uses an SSH server with SFTP. Each
 * test keeps the same order: connect, initLatch with the number of batches, enqueueUpload for each
 * batch, awaitUploads and disconnect. It then checks the status and the files on the server. The
 * failure test also closes any dialog that appears, so the wait ends when a display is present.
 */
package com.gallarel.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jscape.inet.ssh.util.SshParameters;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.password.PasswordAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Uploading rendered pages for an online order, by SFTP (what CardExportTask uses) and by FTP,
 * against servers on this machine.
 */
public class SftpUploaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Made fresh for each test by startServer and stopped by stopServer.
	 */
	private FtpServer server;
	private File serverRoot;
	private int port;

	@Before
	public void startServer() throws Exception {
		serverRoot = tmp.newFolder("server");
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(0);
		serverFactory.addListener("default", listenerFactory.createListener());
		BaseUser user = new BaseUser();
		user.setName("album");
		user.setPassword("secret");
		user.setHomeDirectory(serverRoot.getAbsolutePath());
		// Write permission lets the user store files; the user's home directory is the server
		// folder checked by the tests.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		server = serverFactory.createServer();
		server.start();
		// Port 0 was requested, so the real port is read from the started listener through the
		// implementation class.
		port = ((DefaultFtpServer) server).getListener("default").getPort();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void uploadsQueuedPagesIntoTheJobFolder() throws Exception {
		File pages = tmp.newFolder("pages");
		byte[] first = {1, 2, 3, 4};
		byte[] second = new byte[70000];
		second[69999] = 9;
		Files.write(new File(pages, "album_1.jpg").toPath(), first);
		Files.write(new File(pages, "album_2.jpg").toPath(), second);
		// The job folder is made beforehand, because in FTP mode a missing folder makes the upload
		// fail, as the next test shows.
		new File(serverRoot, "job42").mkdir();

		// false selects FTP, the form this server speaks.
		SftpUploader uploader = new SftpUploader(new SshParameters("127.0.0.1:" + port, "album", "secret"), false);
		uploader.connect();
		assertEquals(UploadState.RUNNING, uploader.getStatus());

		// Thumbnails go in one batch, pages one at a time, as CardExportTask queues them.
		uploader.initLatch(2);
		Vector batch = new Vector();
		batch.add("album_1.jpg");
		uploader.enqueueUpload(batch.elements(), "job42", pages);
		Vector single = new Vector();
		single.add("album_2.jpg");
		uploader.enqueueUpload(single.elements(), "job42", pages);
		uploader.awaitUploads();
		uploader.disconnect();

		assertEquals(UploadState.IDLE, uploader.getStatus());
		assertArrayEquals(first, Files.readAllBytes(new File(serverRoot, "job42/album_1.jpg").toPath()));
		assertArrayEquals(second, Files.readAllBytes(new File(serverRoot, "job42/album_2.jpg").toPath()));
	}
	/**
	 * The timeout stops the test if the failed upload never ends the wait.
	 */
	@Test(timeout = 60000)
	public void aFailedUploadIsReportedAndEndsTheWait() throws Exception {
		File pages = tmp.newFolder("nojob");
		Files.write(new File(pages, "album_1.jpg").toPath(), new byte[] {1});
		SftpUploader uploader = new SftpUploader(new SshParameters("127.0.0.1:" + port, "album", "secret"), false);
		uploader.connect();
		uploader.initLatch(1);
		Vector files = new Vector();
		files.add("album_1.jpg");
		// the server has no folder for job9: the upload fails and its error is shown
		uploader.enqueueUpload(files.elements(), "job9", pages);
		// With a display, this polls every 50 ms until an error dialog has been found and closed;
		// headless runs show none and go straight to the wait.
		while (!GraphicsEnvironment.isHeadless() && !closeShownDialog()) {
			Thread.sleep(50);
		}
		uploader.awaitUploads();
		uploader.disconnect();
		// The error shows in the status even after disconnect, where a successful run reads IDLE.
		assertEquals(UploadState.UPLOAD_ERROR, uploader.getStatus());
	}

	private static boolean closeShownDialog() throws Exception {
		// A one-element array, because the anonymous Runnable cannot assign a local variable.
		final boolean[] closed = new boolean[1];
		// Windows are looked up and disposed on the event thread, and invokeAndWait returns only
		// after that, so closed[0] is final when read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) {
					// Every showing JDialog is disposed, not just the first found.
					if (w instanceof JDialog && w.isShowing()) {
						w.dispose();
						closed[0] = true;
					}
				}
			}
		});
		return closed[0];
	}

	@Test
	public void sftpUploadCreatesTheJobFolderAndUploadsThePages() throws Exception {
		File pages = tmp.newFolder("sftppages");
		byte[] page = {5, 6, 7};
		Files.write(new File(pages, "album_1.jpg").toPath(), page);
		File root = tmp.newFolder("sftproot");
		// The test server keeps to the JDK's own crypto: iText's old BouncyCastle jars on the
		// class path clash with the signed current one.
		System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		// The generated host key is kept in a file inside the temporary folder.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(tmp.getRoot(), "hostkey.ser").toPath()));
		sshd.setPasswordAuthenticator(new PasswordAuthenticator() {
			public boolean authenticate(String user, String password, ServerSession session) {
				return "album".equals(user) && "secret".equals(password);
			}
		});
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshd.start();
		try {
			// true selects SFTP; no job7 folder is made beforehand, so the uploader must create
			// it.
			SftpUploader uploader = new SftpUploader(new SshParameters("127.0.0.1:" + sshd.getPort(), "album", "secret"), true);
			uploader.connect();
			assertEquals(UploadState.RUNNING, uploader.getStatus());
			uploader.initLatch(1);
			Vector files = new Vector();
			files.add("album_1.jpg");
			uploader.enqueueUpload(files.elements(), "job7", pages);
			uploader.awaitUploads();
			uploader.disconnect();

			assertEquals(UploadState.IDLE, uploader.getStatus());
			assertArrayEquals(page, Files.readAllBytes(new File(root, "job7/album_1.jpg").toPath()));
		} finally {
			// In finally, so the server stops even when an assertion fails.
			sshd.stop();
		}
	}
}
