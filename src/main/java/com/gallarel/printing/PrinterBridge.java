/*
 * Holds a reference to its owning PicWrapper and writes straight into that owner's package-level
 * fields: the printer type codes, the paper size and media type maps, the cached selection indexes
 * and the paper dimensions. updateComponents copies that state into the owner's Swing controls,
 * and it empties and disables them when the printer type is 99, the code for no printer type.
 * rotateImage is a separate static helper that turns an image by a quarter turn.
 */
package com.gallarel.printing;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;

/**
 * This will be the class used by PicWrapper to 
 * communicate with the native PICWrapper library
 */
public class PrinterBridge {

	private PicWrapper owner;
	
	protected PrinterBridge(PicWrapper owner) {
		this.owner = owner;
	}
	
	public final void clearPageSizes() {
		owner.pageSizes.clear();
	}
	
	public final void resetPrinterType() {
		// 99 is the value that hasPrinterType and updateComponents treat as no printer type.
		owner.printerType = 99;	
		owner.printerTypeCd = 0;
	}
	
	public final void resetBorderless() {
		owner.canBorderless = false;
	}
	
	public final void setPrinterType(int val) {
		owner.printerType = val;
	}
	
	public final void setPrinterTypeCD(int val) {
		owner.printerTypeCd = val;
	}
	
	public final void putPageSize(String key, int val) {
		// The owner's map is a LinkedHashMap, so insertion order becomes the combo box order in
		// updateComponents. Putting an existing key replaces its code but keeps its position.
		owner.pageSizes.put(key, val);
	}
	
	public final void clearMediaTypes() {
		owner.mediaTypes.clear();
	}
	
	public final void putMediaType(String key, int val) {
		owner.mediaTypes.put(key, val);
	}
	
	/**
	 * The value is a position in the combo box order, not a media code.
	 */
	public final void setSelectedMediaType(int val) {
		owner.selectedMediaType = val;
	}
	
	public final void setSelectedPageSize(int val) {
		owner.selectedPageSize = val;
	}
	
	public final void setCanDoBorderless(boolean val) {
		owner.canBorderless = val;
	}
	
	public final void setPaperSize(double width, double height) {
		owner.paperWidth = width;
		owner.paperHeight = height;
	}
	
	/**
	 * PicWrapper.selectPrinter and UpdateTask set owner.updating around this call, so
	 * actionPerformed ignores the action events that setModel and setSelectedIndex fire here.
	 */
	public final void updateComponents() {
		if(owner.printerType == 99) {
			// none!
			owner.paperSizeBox.removeAllItems();
			owner.paperSizeBox.setEnabled(false);
			
			owner.mediaTypeBox.removeAllItems();
			owner.mediaTypeBox.setEnabled(false);
			
			owner.borderlessBox.setSelected(false);
			owner.borderlessBox.setEnabled(false);
			
			return;
		} else {
			// populate paper sizes combo box
			String[] arry = new String[owner.pageSizes.size()];
			arry = (String[]) owner.pageSizes.keySet().toArray(arry);
						
			owner.paperSizeBox.setModel(new DefaultComboBoxModel(arry));
			// The cached index must lie within -1..size-1, or JComboBox throws
			// IllegalArgumentException.
			owner.paperSizeBox.setSelectedIndex(owner.selectedPageSize);
			owner.paperSizeBox.setEnabled(true);
			
			// populate media type combo box
			arry = new String[owner.mediaTypes.size()];
			arry = (String[])owner.mediaTypes.keySet().toArray(arry);
						
			owner.mediaTypeBox.setModel(new DefaultComboBoxModel(arry));
			owner.mediaTypeBox.setSelectedIndex(owner.selectedMediaType);
			owner.mediaTypeBox.setEnabled(true);
			
			// check that we can do borderless
			owner.borderlessBox.setEnabled(owner.canBorderless);
			
			owner.copiesField.setValue(Integer.valueOf(owner.copies));
									
		}
	}
	
	private PrinterBridge() {
		
	}
	
	 /**
	  * Rotate an image
	  * 
	  * @param src The image to rotate
	  * @param rotationCode The int code for rotation (21 rotates right, any other value rotates left)
	  * @return A new image with the given orientation
	  */

	 public static BufferedImage rotateImage(BufferedImage src, int rotationCode) {
	     
	     int srcImageType;

	     BufferedImage rotatedImage;
	     Graphics2D g2d;
	     AffineTransform at;
	     double angle = 0.0;
	     
	     srcImageType = src.getType();
	     // Known opaque types map to int RGB, and every other type maps to int ARGB so that any
	     // alpha is kept.
	     if(srcImageType != BufferedImage.TYPE_INT_RGB && srcImageType != BufferedImage.TYPE_3BYTE_BGR && srcImageType != BufferedImage.TYPE_INT_BGR) {         
	         srcImageType = BufferedImage.TYPE_INT_ARGB;    
	     } else {
	         srcImageType = BufferedImage.TYPE_INT_RGB;
	     }
	     
	     // Getting Image dimensions
	     int width = src.getWidth();
	     int height = src.getHeight();

	     // A quarter turn swaps the width and the height.
	     rotatedImage = new BufferedImage(height, width, srcImageType);
	     g2d = rotatedImage.createGraphics();

	     angle = 90.0;

	     at = AffineTransform.getRotateInstance(Math.toRadians(
	       (rotationCode == 21 ? angle : -90.0)));
	     
	     // For code 21, source point (x, y) lands at (height-y, x), so the top-left corner moves
	     // to the top-right. Any other code sends it to (y, width-x), so the top-left corner moves
	     // to the bottom-left.
	     if(rotationCode == 21)
	         at.translate(0, -height);
	     else
	         at.translate(-width, 0);


	     g2d.drawImage(src, at, null);

	     return rotatedImage;
	 }
}
