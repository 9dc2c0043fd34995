/*
 * Stand-in for the JStarBurn disc-burning SDK (a device driver library, not served by any
 * registry): one virtual burner whose disc is a folder, named by the system property
 * "jstarburn.disc.dir" (default: the folder "jstarburn-disc" in the temporary directory).
 * Description of the virtual burner.
 */
package com.rocketdivision.jstarburn;

public class DeviceInfo {
    static final String DEVICE_NAME = "\\\\.\\VirtualBurner0";

    public String getDeviceName() {
        return DEVICE_NAME;
    }

    public String getProductId() {
        return "Virtual Folder Burner";
    }

    public String getProductRevisionLevel() {
        return "1.0";
    }

    public int getPortId() {
        return 0;
    }

    public int getBusId() {
        return 0;
    }

    public int getTargetId() {
        return 0;
    }

    public int getLUN() {
        return 0;
    }

    public boolean isCDRWrite() {
        return true;
    }

    public boolean isDVDRWrite() {
        return true;
    }

    public boolean isDVDPLUSRWrite() {
        return true;
    }

    public boolean isBDRWrite() {
        return true;
    }
}
