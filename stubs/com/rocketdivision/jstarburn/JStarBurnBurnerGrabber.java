/*
 * Stand-in for the JStarBurn disc-burning SDK (a device driver library, not served by any
 * registry): one virtual burner whose disc is a folder, named by the system property
 * "jstarburn.disc.dir" (default: the folder "jstarburn-disc" in the temporary directory).
 * Burning copies the file tree into that folder, erasing empties it, and verifying compares the
 * copies with their sources. ISO image files are written by the Debian tool xorriso.
 */
package com.rocketdivision.jstarburn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class JStarBurnBurnerGrabber {
    private static final int WRITE = 0;
    private static final int VERIFY = 1;
    private static final int ERASE = 3;
    private static int scsiTransport = 3;

    private final JStarBurnCallBack callback;
    private final List<File> fileTree = new ArrayList<File>();
    private String label = "";
    private int writeSpeed;
    private boolean verifyNeeded;
    private volatile boolean cancelled;

    public JStarBurnBurnerGrabber(String deviceName, JStarBurnCallBack callback) {
        if (!DeviceInfo.DEVICE_NAME.equals(deviceName)) {
            throw new JStarBurnException("No such device: " + deviceName);
        }
        this.callback = callback;
    }

    public JStarBurnBurnerGrabber(int portId, int busId, int targetId, int lun, JStarBurnCallBack callback) {
        if (portId != 0 || busId != 0 || targetId != 0 || lun != 0) {
            throw new JStarBurnException("No device at " + portId + ":" + busId + ":" + targetId + ":" + lun);
        }
        this.callback = callback;
    }

    /** The burners attached: the one virtual burner. */
    public static List scanDevices() {
        List devices = new ArrayList();
        devices.add(new DeviceInfo());
        return devices;
    }

    public static void setSCSITransport(int transport) {
        scsiTransport = transport;
    }

    public static int getSCSITransport() {
        return scsiTransport;
    }

    /** Releases the SDK; the virtual burner holds nothing between grabbers. */
    public static void unregister() {
    }

    static File discFolder() {
        return new File(System.getProperty("jstarburn.disc.dir",
                new File(System.getProperty("java.io.tmpdir"), "jstarburn-disc").getPath()));
    }

    /** No other program shares the virtual burner, so there is nothing to detect. */
    public void CollisionDetectionDisabled(boolean disabled) {
    }

    public DiscInfo getDiscInformation() {
        return new DiscInfo(discFolder());
    }

    public int getMaxWriteSpeed() {
        return DiscInfo.MULTIPLES[DiscInfo.MULTIPLES.length - 1] * DiscInfo.CD_1X;
    }

    /** Kept for the burn; copying a folder has no speed to set. */
    public void setWriteSpeed(int kbps) {
        writeSpeed = kbps;
    }

    public void setVerifyNeeded(boolean verify) {
        verifyNeeded = verify;
    }

    public boolean getVerifyNeeded() {
        return verifyNeeded;
    }

    public void setFileTreeLabel(String label) {
        this.label = label;
    }

    public void addFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            throw new JStarBurnException("No such file: " + path);
        }
        fileTree.add(file);
        if (callback != null) {
            callback.fileCallback(path);
        }
    }

    public void resetFileTree() {
        fileTree.clear();
    }

    public void freeResources() {
        fileTree.clear();
    }

    public void cancelCurrentAction() {
        cancelled = true;
    }

    /** A virtual tray has nothing to eject. */
    public void ejectDisc() {
    }

    /**
     * Writes the file tree as an ISO 9660 image (Joliet and Rock Ridge names), each added file or
     * folder at the image's root, handing on to the Debian tool xorriso.
     */
    public void saveTreeToImage(String imagePath) {
        List<String> command = new ArrayList<String>();
        command.add("xorriso");
        command.add("-as");
        command.add("mkisofs");
        command.add("-quiet");
        command.add("-J");
        command.add("-R");
        command.add("-graft-points");
        command.add("-V");
        command.add(label.length() > 0 ? label : "CDROM");
        command.add("-o");
        command.add(imagePath);
        for (File file : fileTree) {
            command.add(file.getName().replace("=", "\\=") + "=" + file.getAbsolutePath());
        }
        StringBuilder output = new StringBuilder();
        int status;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream in = process.getInputStream();
            int c;
            while ((c = in.read()) != -1) {
                output.append((char) c);
            }
            status = process.waitFor();
        } catch (IOException e) {
            throw new JStarBurnException("Cannot write the image " + imagePath, e);
        } catch (InterruptedException e) {
            throw new JStarBurnException("Cannot write the image " + imagePath, e);
        }
        if (status != 0) {
            throw new JStarBurnException("Cannot write the image " + imagePath + ": " + output);
        }
    }

    /** Empties the disc folder. */
    public void eraseDisc(int mode) {
        cancelled = false;
        File[] files = discFolder().listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length && !cancelled; i++) {
            delete(files[i]);
            progress(ERASE, (i + 1) * 100 / files.length);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            throw new JStarBurnException("Cannot erase " + file);
        }
    }

    /** Copies the file tree into the disc folder, then verifies it when asked. */
    public void burnFileTree() {
        cancelled = false;
        File disc = discFolder();
        disc.mkdirs();
        List<File[]> copies = new ArrayList<File[]>();
        for (File file : fileTree) {
            collect(file, new File(disc, file.getName()), copies);
        }
        long total = 0;
        for (File[] pair : copies) {
            total += pair[0].length();
        }
        if (callback != null) {
            callback.sizeCallback(total);
        }
        long done = 0;
        for (File[] pair : copies) {
            if (cancelled) {
                return;
            }
            copy(pair[0], pair[1]);
            done += pair[0].length();
            progress(WRITE, total == 0 ? 100 : (int) (done * 100 / total));
        }
        if (callback != null) {
            callback.closeSessionCallback(true);
            callback.closeSessionCallback(false);
        }
        if (verifyNeeded) {
            for (int i = 0; i < copies.size() && !cancelled; i++) {
                File[] pair = copies.get(i);
                if (pair[0].length() != pair[1].length()) {
                    throw new JStarBurnException("Verify failed for " + pair[1]);
                }
                progress(VERIFY, (i + 1) * 100 / copies.size());
            }
        }
    }

    private static void collect(File source, File target, List<File[]> copies) {
        if (source.isDirectory()) {
            target.mkdirs();
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    collect(child, new File(target, child.getName()), copies);
                }
            }
        } else {
            copies.add(new File[] { source, target });
        }
    }

    private static void copy(File source, File target) {
        byte[] buffer = new byte[65536];
        try {
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    for (int n; (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new JStarBurnException("Cannot write " + target, e);
        }
    }

    private void progress(int cmd, int percent) {
        if (callback != null) {
            callback.progressCallback(cmd, percent, 0);
        }
    }
}
