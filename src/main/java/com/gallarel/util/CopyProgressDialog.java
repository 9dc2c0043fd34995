/*
 * Shows a modal, fixed-size dialog while run() copies every byte from source to target, then hides
 * the dialog.
 */
package com.gallarel.util;

import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.JDialog;
import javax.swing.JLabel;

import com.gallarel.framework.AppLauncher;

/**
 * Modal dialog that copies from an input stream to an output stream while it is shown.
 */

public final class CopyProgressDialog extends JDialog implements Runnable {
    /**
     * The file that gets copied.
     */
    FileInputStream source;

    /**
     * Where the file goes.
     */
    FileOutputStream target;

    /**
     * Builds the visual part.
     */
    public CopyProgressDialog() {
        super(AppLauncher.mainWindow.getFrame());
        try {
            JLabel copyInProgress = new JLabel();
            copyInProgress.setBounds(new Rectangle(10, 10, 380, 20));
            copyInProgress.setText(Messages.getString("CopyInProgress"));
            JLabel fileName = new JLabel();
            fileName.setBounds(new Rectangle(10, 35, 380, 20));
            fileName.setText("");
            this.setSize(400, 80);
            this.setResizable(false);
            this.setModal(true);
            // The user cannot close the dialog, so the setVisible(false) at the end of run() is
            // what dismisses it.
            this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            // With a null layout, each label is placed only by its setBounds rectangle.
            this.getContentPane().setLayout(null);
            this.getContentPane().add(copyInProgress, null);
            this.getContentPane().add(fileName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the copy.
     */
    public final void run() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
        }
        // source and target must be set before run() is called; a failed read or write, including
        // a null stream, is reported and the dialog still hides.
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            // Reads up to 4096 bytes per pass and writes exactly the count read, so a 10000-byte
            // file goes across as 4096, 4096 and 1808 bytes.
            while ((bytesRead = source.read(buffer, 0, 4096)) != -1) {
                target.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            ErrorReporter.showException(e);
        }
        this.setVisible(false);
    }
}
