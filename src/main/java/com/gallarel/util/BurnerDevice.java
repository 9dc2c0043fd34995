package com.gallarel.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Wraps one drutil device element. Getters do not check for missing children, so an absent element
 * ends in a NullPointerException.
 */
public final class BurnerDevice {
	
	private Element element;
	
	/**
	 * @param optixDevice The device element from drutil
	 */
	public BurnerDevice(Element optixDevice) {
		element = optixDevice;
	}
	
	/** Retrieves the &lt;deviceInfo> element
	 * @return String The drive ioRegistryEntryPath value
	 */
	public final String getRegistryPath() {
		Element info = element.getChild("deviceInfo");
		return info.getChildTextTrim("ioRegistryEntryPath");
	}
	
	/** Returns the device name as in the drutil list output
	 * @return String The value of the device name attribute
	 */
	public final String getDeviceName() {
		Element device = element.getChild("device");
		return device.getAttributeValue("name");
	}
	
	/** Returns the product name as in the xml drutil device output
	 * @return String The value of the product name attribute
	 */
	public final String getProductName() {
		Element product = element.getChild("device").getChild("product");
		return product.getAttributeValue("name");
	}
	
	/** Returns the interconnect location as in the xml drutil device output 
	 * @return String The value of the interconnectLocation attribute
	 */
	public final String getInterconnectLocation() {
		Element info = element.getChild("deviceInfo");
		Element location = info.getChild("interconnectLocation");
		return location.getAttributeValue("value");
	}
	
	
	/** Fetches the status document for this device using drutil
	 * Please ensure that this exists before attempting to get 'status'
	 * @return statusDoc The resultant jdom Document or null
	 */
	public final Document fetchStatusDocument() {
		Document statusDoc = null;
		// The drive is picked by its product name.
		String[] command = {"drutil", "-drive", this.getProductName(), "status", "-xml"};
		final StringBuffer commandOut = new StringBuffer();
		ProcessRunner.run(command, commandOut, null, null, 0, false);
		// Empty command output leaves the result null.
		if (commandOut.length() > 0) { 
			try {
				BufferedReader input = new BufferedReader( new StringReader(commandOut.toString()) );
				SAXBuilder builder = new SAXBuilder();
				statusDoc = builder.build(input);
			} catch (JDOMException | IOException jde) {
				OpticalDrives.log.error(jde);
			} // a failed parse leaves null
		}
		return statusDoc;
	}

	/** Gets the mediaInfo Element from the xml output
	 * Throws NullPointerException if supplied status is null,
	 * returns null if mediaInfo does not exist
	 * @param statusDoc The status xml Document from drutil
	 * @return mediaInfo The mediaInfo child of the deviceStatus or null
	 */
	public static Element getMediaInfo(Document statusDoc) {
		if (statusDoc == null) throw new NullPointerException("statusDoc cannot be null");
		Element root = statusDoc.getRootElement();
		// Throws NullPointerException if statusfordevice or deviceStatus is absent.
		Element deviceStatus = root.getChild("statusfordevice").getChild("deviceStatus");
		return deviceStatus.getChild("mediaInfo");
	}
	
	/** Fetches list of available burn speeds and types from <burnSpeedList> element
	 * burnSpeedList exists only if there are available burn speeds
	 * returns an ArrayList of the burnSpeeds as ArrayLists of Strings of Attribute lists 
	 * @return speedList The reversed list of burn speeds
	 */
	public final ArrayList getBurnSpeeds() {
		ArrayList speedList = new ArrayList();
		Document statusDoc = this.fetchStatusDocument();
		if (statusDoc != null) {
			Element mediaInfo = getMediaInfo(statusDoc);
			if (mediaInfo == null) {
				//arbitrary values
				ArrayList attList = new ArrayList();
				// Without media, a single placeholder entry ["0", "0x"] is returned.
				attList.add("0");
				attList.add("0x");
				speedList.add(attList);
			} else {
				String multiplierAtt = "cdXFactor";
				// DVD media takes the dvdXFactor attribute; every other class takes cdXFactor.
				if (mediaInfo.getChild("mediaClass").getAttributeValue("value").equalsIgnoreCase("DVD")) {
					multiplierAtt = "dvdXFactor";
				}
				Element burnSpeedEl = mediaInfo.getChild("burnSpeedList");
				List burnSpeeds = burnSpeedEl == null ? Collections.EMPTY_LIST : burnSpeedEl.getChildren("burnSpeed");
				Iterator spiter = burnSpeeds.iterator();
				while(spiter.hasNext()) {
					Element curSpeed = (Element)spiter.next();
					ArrayList attList = new ArrayList();
					// Each entry is [speed value, multiplier label], in that order.
					attList.add(curSpeed.getAttributeValue("value"));
					attList.add(curSpeed.getAttributeValue(multiplierAtt));
					speedList.add(attList);
				}
				// Reverses the order drutil listed the speeds in.
				Collections.reverse(speedList);
				// Media with no listed speeds yields one empty entry. The result is empty only
				// when no status document was obtained.
				if (speedList.isEmpty()) {
					speedList.add(new ArrayList());
				}
			}
		}
		return speedList;
	}
	
	/** Returns the DeviceName string
	 * @return String the device name
	 */
	@Override
	public final String toString() {
		return getDeviceName();
	}
	
}
