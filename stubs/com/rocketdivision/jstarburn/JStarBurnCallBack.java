/*
 * Stand-in for the JStarBurn disc-burning SDK (a device driver library, not served by any
 * registry): one virtual burner whose disc is a folder, named by the system property
 * "jstarburn.disc.dir" (default: the folder "jstarburn-disc" in the temporary directory).
 * Progress reports during burning: progressCallback commands are 0 write, 1 verify, 3 erase,
 * 4 file tree, with a percentage.
 */
package com.rocketdivision.jstarburn;

public interface JStarBurnCallBack {
    void progressCallback(int cmd, int value, int flag);

    void fileCallback(String path);

    void bufferCallback(int bufferFree);

    void sizeCallback(long size);

    void closeSessionCallback(boolean isClosing);

    void globalCallback(int id, Object[] values);
}
