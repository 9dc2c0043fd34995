/*
 * Finds optical drives and reports burning figures for them. findDevices scans through JStarBurn
 * and keeps only the drives that can write the requested disc type, while listDrives parses the
 * XML printed by the drutil command into BurnerDevice objects. A JStarBurnBurnerGrabber opened
 * with openGrabber feeds getWriteSpeeds and toSpeedMultiple, and both read the disc information of
 * the medium in the drive.
 */
package com.gallarel.util;

import com.rocketdivision.jstarburn.DeviceInfo;
import com.rocketdivision.jstarburn.DiscInfo;
import com.rocketdivision.jstarburn.JStarBurnBurnerGrabber;
import com.rocketdivision.jstarburn.JStarBurnCallBack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Uses JStarBurn to locate the CD/DVD drives that can actually burn.
 *
 */
public class OpticalDrives {
    static Logger log = Logger.getLogger(OpticalDrives.class);
    public static int speed = 0;
    public static String eraseKey = "eraseDiscKey";
    /**
     * Scans the attached optical devices and keeps those that can write the given disc type.
     *
     * @param discType
     * @return List of DeviceInfo objects for each burner attached we found.
     */
    public static List findDevices(DiscType discType) {
        log.debug("Looking for optical devices...");
        List infos = JStarBurnBurnerGrabber.scanDevices();
        // Non-writers are removed through the iterator, which edits the scanned list in place
        // without a ConcurrentModificationException; canWrite starts false, so a disc type with no
        // case here keeps no drive.
        for (Iterator iter = infos.iterator(); iter.hasNext();) {
            DeviceInfo info = (DeviceInfo) iter.next();
            boolean canWrite = false;
            switch (discType) {
                case CD:
                    canWrite = info.isCDRWrite();
                    break;
                case DVD:
                    // Either DVD-R or DVD+R writing is enough for the DVD type.
                    canWrite = info.isDVDRWrite() || info.isDVDPLUSRWrite();
                    break;
                case BLURAY:
                    canWrite = info.isBDRWrite();
                    break;
            }
            if (log.isDebugEnabled()) {
                log.debug("Found device: " + info.getDeviceName() + " "
                        + info.getProductId() + " "
                        + (canWrite ? "burner" : "reader") + "\n");
                log.debug("Revision " + info.getProductRevisionLevel());
            }
            if (! canWrite) {
                iter.remove();
            }
        }
        return infos;
    }
    
    public static List listDrives() {
    	List devices = new ArrayList();
    	String[] cmd = { "drutil", "info", "-xml"};
    	StringBuffer resultsBuf= new StringBuffer();
    	ProcessRunner.run(cmd, resultsBuf, null, null, 0, false);
    	// Empty output gives an empty list; a parse failure is logged and also gives an empty
    	// list, because build fails before any device is added.
    	if (resultsBuf.length() > 0) {
    		try {
    			BufferedReader reader = new BufferedReader(new StringReader(resultsBuf.toString()));
        	
    			SAXBuilder builder = new SAXBuilder();
    			Document doc = builder.build(reader);

    			Element root = doc.getRootElement();
    			List deviceList = root.getChildren("infofordevice");

    			for (Object object : deviceList) {
    				Element device = (Element) object;
    				devices.add(new BurnerDevice(device));
    			}
    		}
    		catch (JDOMException | IOException jdome) {
    			log.error(jdome);
    		}
    	}
    	return devices;	
    }
    
    public static void ejectDisc(JStarBurnBurnerGrabber grabber) {
    	grabber.ejectDisc();    	
    }
    
    public static void ejectTray(BurnerDevice burner) {
    	// The drive is named by its product name; the command's output is collected but not
    	// examined.
    	String[] cmd = {"drutil", "-drive", burner.getProductName(), "tray", "eject" };
    	StringBuffer resultsBuf = new StringBuffer();
    	ProcessRunner.run(cmd, resultsBuf, null, null, 0, false);
    }

    public static JStarBurnBurnerGrabber openGrabber(DeviceInfo info) {
        return openGrabberWithCallback(info, null);
    }

    public static JStarBurnBurnerGrabber openGrabberWithCallback(DeviceInfo info,
            JStarBurnCallBack landlord)
    {
        JStarBurnBurnerGrabber grabber = null;
        // The transport is set to 3 and then read back; 2 and 3 open the drive by device name, 1
        // opens it by port, bus, target and LUN, and any other value returns null.
        JStarBurnBurnerGrabber.setSCSITransport(3);

        switch (JStarBurnBurnerGrabber.getSCSITransport()) {
            case 2:
                // drop through
            case 3:
                grabber = new JStarBurnBurnerGrabber(info.getDeviceName(), landlord);
                break;
            case 1:
                grabber = new JStarBurnBurnerGrabber(
                        info.getPortId(),
                        info.getBusId(),
                        info.getTargetId(),
                        info.getLUN(),
                        landlord
                );
                break;
        }
        return grabber;
    }

    /**
     * @param dg the burner
     * @return List Write speeds in KB/s for the disc in the drive, or the drive's
     *         maximum write speed when the drive is empty
     */
    public static List getWriteSpeeds(JStarBurnBurnerGrabber dg) {
        DiscInfo discInfo = dg.getDiscInformation();
        List speeds = new ArrayList();
        int maxRate = dg.getMaxWriteSpeed();
        log.debug("Max write speed in kbps " + maxRate);
        // Type 14 is the case this method logs as an empty drive; it gives a one-element list
        // holding the maximum write speed.
        if (discInfo.getType() == 14) {
            log.debug("No media in drive");
            // No media: fall back to the drive's maximum write speed.
            speeds.add(maxRate);
        } else {
            Iterator iter = discInfo.getWriteSpeeds().iterator();
            while (iter.hasNext()) {
                DiscInfo.RWSpeed rw = (DiscInfo.RWSpeed) iter.next();
                speeds.add(rw.speedInKBps);
            }
            // The disc's speeds come back in the reverse of the order that getWriteSpeeds lists
            // them.
            Collections.reverse(speeds);
        }
        return speeds;
    }

    public static int toSpeedMultiple(JStarBurnBurnerGrabber dg, int kbps) {
        DiscType discType = DiscType.DVD; // Conservative default
        DiscInfo discInfo = dg.getDiscInformation();
        int type = discInfo.getType();
        // Types 18 and 19 map to Blu-ray, types 2, 3, 11, 12 and 14 map to CD, and every other
        // type keeps DVD.
        switch (type) {
            case 18:
                // drop through
            case 19:
                discType = DiscType.BLURAY;
                break;
            case 14:
            case 2:
            case 3:
            case 11:
                // drop through
            case 12:
                discType = DiscType.CD;
                break;
        }

        int multipleRate = kbps;

        // Integer division truncates: 11080 KB/s on DVD gives 11080/1385 = 8, 7056 on CD gives 40,
        // and any rate below the divisor gives 0.
        if (discType == DiscType.BLURAY) {
            multipleRate /= 4495;
        } else if (discType == DiscType.DVD) {
            multipleRate /= 1385;
        } else {
            multipleRate /= (176);
        }
        return multipleRate;
    }
}
