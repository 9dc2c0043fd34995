package com.gallarel.printing;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.Project;
import com.gallarel.util.ProductType;
import com.gallarel.util.UiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ListIterator;

import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;

/**
 * This is a class that wraps some of the functionality of the native
 * PICWrapper library in printing. We only do a little bit with it, enough
 * to use the paper sizes and media types of the printer and to select
 * the "borderless" setting where the printer supports it.
 *
 */
public class PicWrapper implements ActionListener {

	private static Logger logger = Logger.getLogger(PicWrapper.class);
	
	/**
	 * Will help us determine if any updates to components
	 * is in progress. We want to avoid feedback loops.
	 */
	static boolean updating = false;
			
	/**
	 * Set only by the static block, once per class load.
	 */
	private static boolean nativeLoaded = false;
	
	/**
	 * This should only be set to true if everything is properly initialized
	 */
	private boolean initialized = false;
	
	/**
	 * List of available page sizes: LinkedHashMap
	 *  key: String paper size name
	 *  value: Integer code for use in setPaperSize function call
	 */
	LinkedHashMap pageSizes;
	
	/**
	 * List of available media types: LinkedHashMap
	 *  key: String name of media type
	 *  value: Integer code for use in MediaType function call
	 */	
	LinkedHashMap mediaTypes;
	
	/**
	 * Some codes for the type of printer
	 */
	int printerType = 99;	// dummy code identifying no type defined
	/**
	 * 1 marks a CD printer; printerType 99 marks no printer type.
	 */
	int printerTypeCd = 0;
	
	/**
	 * Does the current printer allow borderless printing?
	 */
	boolean canBorderless = false;
	
	/**
	 * These are cached variables. When the printer has changed, we want to 
	 * set the display to reflect the current setting in the printer.
	 */
	int selectedPageSize = 0;
	/**
	 * Indices into the combo box models, filled from the native side through the bridge.
	 */
	int selectedMediaType = 0;
	
	/**
	 * Number of copies we want to print. Should be at least 1.
	 */
	int copies = 1;
			
	/**
	 * Created by the first addPageFile; print deletes each file and drops it from the list once
	 * its page has printed.
	 */
	private ArrayList pageFiles;
	
	/**
	 * This will be the object to communicate with the native library
	 */
	PrinterBridge bridge;
		
	/**
	 * Width of the selected paper size
	 */
	double paperWidth;
	
	/**
	 * Height of the selected paper size
	 */
	double paperHeight;
		
	/**
	 * Null until the first addListener.
	 */
	private ArrayList listeners;
	
	/**
	 * Caching the borderless setting so we can tell if it has changed
	 */
	private boolean lastBorderless = false;
	
	private float marginX = 0f;
	private float marginY = 0f;
	
	JComboBox paperSizeBox;
	JComboBox mediaTypeBox;
	JCheckBox borderlessBox;
	JFormattedTextField copiesField;

	static {
		// A failed load is only logged; every instance then stays uninitialized and bridge stays
		// null.
		try {
			System.loadLibrary("PICWrapper");
			nativeLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			logger.error(e);
		}
	}
		
	public PicWrapper() {
		pageSizes = new LinkedHashMap();
		mediaTypes = new LinkedHashMap();
		
		borderlessBox = new JCheckBox("Borderless");
		borderlessBox.addActionListener(this);
		borderlessBox.setEnabled(false);
				
		paperSizeBox = new JComboBox();
		paperSizeBox.addActionListener(this);

		mediaTypeBox = new JComboBox();
		mediaTypeBox.addActionListener(this);
		
		// Copies are limited to integers 1..9999.
		NumberFormatter formatter = new NumberFormatter();
		NumberFormat format = NumberFormat.getIntegerInstance();
		format.setMinimumIntegerDigits(1);
		format.setMaximumIntegerDigits(4);
		formatter.setFormat(format);
		formatter.setMinimum(1);
		formatter.setMaximum(9999);
		copiesField = new JFormattedTextField(formatter);
		copiesField.setValue(copies);
		copiesField.addActionListener(this);		
		
		// Without the native library no bridge exists, so selectPrinter and print need
		// isInitialized() to be true.
		if(nativeLoaded) {
			bridge = new PrinterBridge(this);
			if(init(bridge)) {
				initialized = true;
			}
		}
		
	}
	
	public final boolean isInitialized() {
		return initialized;
	}
	
	/**
	 * The native call repopulates the maps through the bridge; updating is held true during the
	 * refresh so events fired by the new combo box models are ignored. Always returns 0, whatever
	 * the native result.
	 */
	public final int selectPrinter(String printerName) {
		int retval = _printerChanged(printerName, bridge);
		
		updating = true;
		bridge.updateComponents();
		updating = false;
		
		if(retval == 0) {
			// For CD/DVD projects on a CD printer, preselect the CD media type if it is available
			Project project = AppLauncher.mainWindow.getProjectManager().getProject();
			// The CD media code differs by platform.
			if(project.getProjectType() == ProductType.CDDVD && isCdPrinter()) {
				// find the paper type number
				int mediaValue = UiUtils.isMac() ? 26 : 283;
								
				int pos = 0;
				int foundPos = -1;
				// Position in the map matches position in the combo box, since updateComponents
				// builds the model from the keys in insertion order.
				Iterator iter = mediaTypes.values().iterator();
				while(iter.hasNext()) {
					if(((Integer)iter.next()).intValue() == mediaValue) {
						foundPos = pos;
						break;
					}
					pos++;
				}
				if(foundPos >= 0) {
					// This fires actionPerformed with updating false, so the native media type is
					// set and listeners are notified.
					mediaTypeBox.setSelectedIndex(pos);
				}

			}
			
		} else {
			// On a failed printer change the cached type, borderless flag and both maps are reset.
			bridge.resetPrinterType();
			bridge.resetBorderless();
			bridge.clearMediaTypes();
			bridge.clearPageSizes();
		}
		
		return 0;
	}
	
	public final boolean hasPrinterType() {
		
		if(!initialized)
			return false;

		if(printerType == 99) {
			return false;
		}
		
		return true;
		
	}
	
	public final boolean isCdPrinter() {
		if(printerTypeCd == 1) {
			return true;
		}
		return false;
	}
	
	public final JComboBox getPaperSizeBox() {
		return this.paperSizeBox;
	}
	
	public final JComboBox getMediaTypeBox() {
		return this.mediaTypeBox;
	}
	
	public final JCheckBox setBorderlessLabel(String text) {
		if(text != null)
			borderlessBox.setText(text);
		return this.borderlessBox;
	}
	
	public final JFormattedTextField getCopiesField() {
		return copiesField;
	}
	
	/**
	 * print iterates this list, so at least one page file must be added before print is called.
	 */
	public final void addPageFile(String pageFileName) {
		if(this.pageFiles == null) {
			pageFiles = new ArrayList();
		}
		pageFiles.add(pageFileName);
	}
	
	/**
	 * Runs orientation, prepare, start document, then start, print and end for each page, then end
	 * document. Any nonzero native result throws PrinterException before endDoc; pages already
	 * printed are gone from the list and disk, the rest stay queued.
	 */
	public final void print(String printJobName, boolean landscape, int paperSize
			) throws PrinterException{
		
		// set page layout
		int retval;
		retval = SetOrientation(landscape, bridge);
		if(retval != 0) {
			throw new PrinterException("Failed to set the page orientation.");
		}

		// prepare for printing
		retval = prepareToPrint(paperSize, marginX, marginY);
		if(retval != 0) {
			throw new PrinterException("Failed to prepare the print job.");
		}
		
		// start document
		retval = startDoc(printJobName);
		if(retval != 0) {
			throw new PrinterException("Failed to create print document.");
		}
		
		ListIterator iter = pageFiles.listIterator(0);
		while(iter.hasNext()) {
			String s = (String)iter.next();
			
			retval = startPage();
			if(retval != 0) {
				throw new PrinterException("Failed to start new page.");
			}
			
			retval = printPage(s);
			if(retval != 0) {
				throw new PrinterException("Failed to print page.");
			}
			
			retval = endPage();
			if(retval != 0) {
				throw new PrinterException("Failed to end page.");
			}
			
			// delete the file
			File del = new File(s);
			del.delete();
			
			iter.remove();
		}
		
		endDoc();
		
	}

	public final double getPaperWidth() {
		return paperWidth;
	}
	
	public final double getPaperHeight() {
		return paperHeight;
	}
	
	public final void addListener(PicWrapperListener listener) {
		if(listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add(listener);
	}
	
	public final int getSelectedMediaValue() {
		// The selected item must be a key of mediaTypes.
		return ((Integer)mediaTypes.get((String)this.mediaTypeBox.getSelectedItem())).intValue();
	}
	
	public final void setMargins(float x, float y) {
		this.marginX = x;
		this.marginY = y;		
	}
	
	/**
	 * True for the two media codes treated as special on the current platform; Windows uses
	 * different codes from the others.
	 */
	public final boolean isSpecialPaperSize() {
		int mediaValue = getSelectedMediaValue();
		
		// the media type codes differ between platforms
		if(UiUtils.isWindows()) {
			if(mediaValue == 283 || mediaValue == 335) {
				return true;
			} else {
				return false;
			}
		} else {
			if(mediaValue == 26 || mediaValue == 76) {
				return true;
			} else {
				return false;
			}
		}		
	}
			
	/**
	 * The native calls report 0 for success, as the callers check.
	 */
	private native boolean init(PrinterBridge bridge);
	
	private native int setMediaType(long mediaType, PrinterBridge owner);
	
	private native int setPaperSize(long size, PrinterBridge owner);
	
	private native int SetBorderless(boolean borderless, PrinterBridge owner);
	
	private native int SetNumberOfCopies(int value, PrinterBridge owner);
	
	private native int SetOrientation(boolean landscape, PrinterBridge owner);
	
	private native int prepareToPrint(int mode, float x, float y);
	
	private native int startDoc(String docName);
	
	private native int startPage();
	
	private native int printPage(String filePath);
	
	private native int endPage();
	
	private native int endDoc();
	
	private native int _printerChanged(String name, PrinterBridge owner);
	
	
	// ========================== Event Handling ================================
	
	public void actionPerformed(ActionEvent e) {
		
		// Ignores events fired while updateComponents rebuilds the components.
		if(!updating) {
								
			// Switching borderless options, paper size or media type
			// notifies the registered listeners.
			
			if(e.getSource().equals(borderlessBox)) {
				int retval = SetBorderless(
						borderlessBox.isSelected(), bridge);
				// SetBorderless runs on every click, but listeners hear only when the box differs
				// from its last cached state.
				if(lastBorderless != borderlessBox.isSelected()) {
					// something changed!
					if(listeners != null) {						
						Iterator iter = listeners.iterator();
						while(iter.hasNext()) {
							PicWrapperListener listener = (PicWrapperListener)iter.next();
							listener.onBorderlessChanged();
						}						
					}
					
				}										
				lastBorderless = borderlessBox.isSelected();
			}
			
			// find the new paper size value from the native library
			if(e.getSource().equals(paperSizeBox)) {
				
				ComboBoxModel aModel = paperSizeBox.getModel();
				// The original value comes from the index the native side last reported, which
				// this handler does not update.
				String origPageSizeName = (String)aModel.getElementAt(selectedPageSize);
				
				int origPageSizeVal = ((Integer)pageSizes.get(origPageSizeName)).intValue();
				String selectedPageSizeName = (String)paperSizeBox.getSelectedItem();
				Integer newPageSizeVal = (Integer)pageSizes.get(selectedPageSizeName);
				
				int result = setPaperSize(newPageSizeVal.longValue(), bridge);				
				logger.debug("setPaperSize return: "+result);
				
				
				if(origPageSizeVal != newPageSizeVal.intValue()) {
					// something changed!
					if(listeners != null) {						
						Iterator iter = listeners.iterator();
						while(iter.hasNext()) {
							PicWrapperListener listener = (PicWrapperListener)iter.next();
							listener.onPaperSizeChanged();
						}						
					}
										
				}
			}
			
			// find the new media type value from the native library
			if(e.getSource().equals(mediaTypeBox)) {
				
				ComboBoxModel aModel = mediaTypeBox.getModel();
				String origPageType = (String)aModel.getElementAt(selectedMediaType);
				
				int origMediaType = ((Integer)mediaTypes.get(origPageType)).intValue();
				
				String selectedMediaName = (String)mediaTypeBox.getSelectedItem();
				Integer newMediaType = (Integer)mediaTypes.get(selectedMediaName);
				
				int result = setMediaType(newMediaType.longValue(), bridge);
				logger.debug("setMediaType return: "+result);
				
				if(origMediaType != newMediaType.intValue()) {
					// something changed!
					if(listeners != null) {						
						Iterator iter = listeners.iterator();
						while(iter.hasNext()) {
							PicWrapperListener listener = (PicWrapperListener)iter.next();
							listener.onMediaTypeChanged();
						}						
					}

				}
				
			}
			if(e.getSource().equals(copiesField)) {
				// pick out our number of copies and cache it
				int copies = ((Integer)copiesField.getValue()).intValue();
				int result = SetNumberOfCopies(copies, bridge);
				logger.debug("SetNumberOfCopies return: "+result);
				if(result == 0)
					this.copies = copies;
				
				if(listeners != null) {
					// listeners are not notified of copy changes
					for(Object listener : listeners) {
					}
				}
			}		
			
			// This is to queue up a refresh screen update one we've 
			// finished processing all our events.
			SwingUtilities.invokeLater(new UpdateTask(this));
		}
	}
}
