/*
 * Stand-in for the JStarBurn disc-burning SDK (a device driver library, not served by any
 * registry): one virtual burner whose disc is a folder, named by the system property
 * "jstarburn.disc.dir" (default: the folder "jstarburn-disc" in the temporary directory).
 * The disc in the virtual burner: always a rewritable CD (type 3), blank while its folder holds
 * no files.
 */
package com.rocketdivision.jstarburn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiscInfo {
    static final int CD_RW = 3;
    /** CD speed multiple in KB/s. */
    static final int CD_1X = 176;
    static final int[] MULTIPLES = { 4, 8, 16, 24 };

    /** One write speed the disc takes. */
    public static class RWSpeed {
        public int speedInKBps;

        RWSpeed(int speedInKBps) {
            this.speedInKBps = speedInKBps;
        }
    }

    private final File folder;

    DiscInfo(File folder) {
        this.folder = folder;
    }

    public int getType() {
        return CD_RW;
    }

    public boolean isBlank() {
        String[] names = folder.list();
        return names == null || names.length == 0;
    }

    /** Fastest first. */
    public List getWriteSpeeds() {
        List speeds = new ArrayList();
        for (int i = MULTIPLES.length - 1; i >= 0; i--) {
            speeds.add(new RWSpeed(MULTIPLES[i] * CD_1X));
        }
        return speeds;
    }
}
