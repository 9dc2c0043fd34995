package com.gallarel.model;

import com.gallarel.util.BackgroundTask2;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Modal dialog showing progress while a background worker zips the project directory into the
 * given stream.
 */
final class ZipProgressDialog extends JDialog {
    JProgressBar progressBar = new JProgressBar();
    JLabel messageLabel =
        new JLabel(Messages.getString("CompileInProgress"));
    BackgroundTask2 worker;
    ProjectFileManager project;
    private ZipOutputStream zipStream;

    private ZipProgressDialog(ProjectFileManager owner, Frame frame,
                              ZipOutputStream zipstream, byte marker) {
        super(frame);
        project = owner;
        zipStream = zipstream;
        try {
            setModal(true);
            setResizable(false);
            setTitle(Messages.getString("CompileInProgressTitle"));
            setSize(435, 90);
            progressBar.setSize(175, 70);
            progressBar.setStringPainted(true);
            // The window's close button does not close the dialog while archiving runs.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            JPanel jpanel = new JPanel();
            jpanel.setLayout(new BorderLayout(0, 5));
            jpanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(jpanel, "Center");
            jpanel.add(messageLabel, "North");
            jpanel.add(progressBar, "Center");
        } catch (Exception ex) {
            ErrorReporter.showError(ex.toString());
        }
    }

    /**
     * Entry names start with the project directory's name and use the platform separator.
     * Non-empty directories are walked recursively; files and empty directories get one entry
     * each.
     */
    final void zipDirectory(File file, String parentPath) {
        File files[] = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            // A failure on one file is swallowed and the walk goes on; the progress bar still
            // advances for it.
            try {
                String entryName =
                    parentPath + File.separator + files[i].getName();
                if (files[i].isDirectory() &&
                    files[i].listFiles().length > 0) {
                    zipDirectory(files[i], entryName);
                } else {
                    // The project lock file is skipped and does not advance the progress bar.
                    if (files[i].getName().equals("ProjFile.lok"))
                        continue;
                    // The trailing separator marks the entry as a directory.
                    if (files[i].isDirectory())
                        entryName += File.separator;
                    zipStream.putNextEntry(new ZipEntry(entryName));
                    if (files[i].isFile()) {
                        FileInputStream fileinputstream =
                            new FileInputStream(files[i].getAbsolutePath());
                        ProjectFileManager.copyStream(fileinputstream, zipStream);
                        fileinputstream.close();
                    }
                    zipStream.closeEntry();
                }
            } catch (Exception ignored) {
            }
            // Progress advances once per child, including a non-empty directory after all of its
            // contents; each update is posted to the event thread.
            ProgressIncrementer progressincrementer =
                new ProgressIncrementer(this);
            SwingUtilities.invokeLater(progressincrementer);
        }
    }

    ZipProgressDialog(ProjectFileManager owner, Frame frame,
                      ZipOutputStream zipstream) {
        // The byte argument only tells the two constructor signatures apart.
        this(owner, frame, zipstream, (byte)0);
    }

    final void showStatus(String title, String message) {
        setTitle(title);
        messageLabel.setText(message);
    }

    final void startWorker() {
        worker = new ZipBackgroundTask(this);
        worker.start();
    }

    /**
     * The whole walk runs on the calling thread and always returns null.
     */
    final Object buildArchive() {
        String projectDir = project.getProjectDir();
        File file = new File(projectDir);
        progressBar.setMaximum(FileUtil.countFiles(file) - 1);
        zipDirectory(file, file.getName());
        return null;
    }
}
