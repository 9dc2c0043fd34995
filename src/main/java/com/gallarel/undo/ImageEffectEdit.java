/*
 * Undoes and redoes one image effect by rebuilding the image from its displayed picture and
 * replaying the recorded effect list. The constructor copies the image's bounds, crop rectangle,
 * jpeg flag and effect stack, and names the edit after the last entry on that stack, so it must be
 * built after the new effect is pushed. Undo replays every recorded effect except the last and
 * pops the image's stack. Redo replays all of them and pushes the last one back. Both then mark
 * the effects as modified, save a detached image at once, and refresh the views.
 */
package com.gallarel.undo;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ImageEditorActions;
import com.gallarel.model.FileEncryptor;
import com.gallarel.model.ImageObject;
import com.gallarel.model.filter.FilterSelector;
import com.gallarel.printing.PrinterBridge;
import com.gallarel.util.Messages;

import java.awt.Rectangle;
import java.util.Stack;

import javax.swing.undo.AbstractUndoableEdit;

public final class ImageEffectEdit extends AbstractUndoableEdit {
	
	private ImageObject image;
	private String presentationName;
	
	//save the "crop" state
	private boolean isSubImage; // was it a sub-image?
	/**
	 * Crop state at construction: the sub-image rectangle, or the whole picture from 0,0 when the
	 * image is not a sub-image.
	 */
	private Rectangle cropRect; // cropped rectangle
	private Rectangle originalBounds;
	
	// the effects list
	private Stack effects = new Stack();
	
	/**
	 * Set during a replay once a crop entry has run, which changes how any later rotation is
	 * applied.
	 */
	private boolean cropped;
	/**
	 * The jpeg flag seen at construction. Each effectUndo call swaps it with the image's current
	 * flag, so undo and redo alternate between the two values.
	 */
	private boolean previousFlag = false;
	
	public ImageEffectEdit(Object imageObject) {
		image = (ImageObject)imageObject;
		originalBounds = image.getBounds2();
		previousFlag = image.jpeg;
		
		//save the crop state into the crop rectangle
		cropRect = new Rectangle();
		if (image.getBoolean("SubImage")) {
			isSubImage = true;
			cropRect.x = image.subX;
			cropRect.y = image.subY;
			cropRect.width = image.subWidth;
			cropRect.height = image.subHeight;
		} else {
			isSubImage = false;
			cropRect.x = 0;
			cropRect.y = 0;
			if (image.hiresImage != null) {
				cropRect.width = image.hiresImage.getWidth();
				cropRect.height = image.hiresImage.getHeight();
			} else {
				// Without a hires image, the crop covers the bounds size instead of the pixel
				// size.
				cropRect.width = originalBounds.width;
				cropRect.height = originalBounds.height;
			}
		}
		
		//copy the current effects list to our cache
		effects.addAll(image.effectStack);
		
		//Find out the name of the effect to be applied
		FileEncryptor fe = (FileEncryptor)effects.lastElement();
		// lastElement throws if the copied stack is empty, so the image must already hold at least
		// one effect; the label comes from that newest entry.
		int kind = fe.kind;
		// Kinds without a matching case keep this fixed label.
		String name = "Image Edit";
		switch (kind) {
		case 1:
			name = Messages.getString("Img_Eff_Sharp");
			break;
		case 2:
			name = Messages.getString("Img_Eff_Blur");
			break;
		case 3:
			name = Messages.getString("Img_Eff_Neg");
			break;
		case 4:
			name = Messages.getString("Img_Eff_Dark");
			break;
		case 5:
			name = Messages.getString("Img_Eff_Bright");
			break;
		case 6:
			name = Messages.getString("Img_Eff_Gamma");
			break;
		case 7:
			name = Messages.getString("Img_Eff_Emboss");
			break;
		case 8:
			name = Messages.getString("Img_Eff_Sketch");
			break;
		case 9:
			name = Messages.getString("Img_Eff_BW");
			break;
		case 10:
			name = Messages.getString("Img_Eff_Fish");
			break;
		case 11:
			name = Messages.getString("Img_Eff_Paint");
			break;
		case 12:
			name = Messages.getString("Img_Eff_Mirror");
			break;
		case 13:
			name = Messages.getString("Img_Eff_Flip");
			break;
		case 14:
			name = Messages.getString("Img_Eff_Feather");
			break;
		case 15:
			name = Messages.getString("Img_Eff_Sepia");
			break;
		case 16:
			name = Messages.getString("Img_Eff_Blue");
			break;
		case 17:
			name = Messages.getString("Img_Eff_Red");
			break;
		// These two kinds share the rotate label, and effectUndo also treats both as rotations.
		case 20:
		case 21:
			name = Messages.getString("Rotate");
			break;
		case 23:
			name = Messages.getString("Img_ZoomIn");
			break;
		case 24:
			name = Messages.getString("Img_ZoomOut");
			break;
		case 30:
			name = Messages.getString("Img_Crop");
			break;
		}
		presentationName = name;
	}

	public void undo() {
		effectUndo(1);
	}

	public void redo() {
		effectUndo(0);
	}
	
	private void effectUndo(int modifier) {
		//restore the hires image to the last displayed image
		image.hiresImage = null;
		// Each replay starts from the displayed image, which discards earlier results held in
		// hiresImage before the effects are applied again.
		image.hiresImage = image.displayImage;
		cropped = false;  // reset

		//restore the crop state
		image.setBounds(originalBounds);
		image.cropped = isSubImage;
		image.setCrop(cropRect);
		image.setShadowSize(originalBounds.width, originalBounds.height);
		image.setMatteSize(originalBounds.width, originalBounds.height);
		
		//apply the earlier effects
		boolean temp = image.jpeg;
		image.jpeg = previousFlag;
		previousFlag = temp;
		// With modifier 1 the loop stops one entry short and leaves out the newest effect. For
		// example, three recorded effects replay indexes 0 and 1 on undo, and 0 to 2 on redo.
		for (int i = 0; i < effects.size() - modifier; i++) {
			FileEncryptor fe = (FileEncryptor)effects.get(i);
			switch (fe.kind) {
			case 20:
			case 21:
				// A rotation that follows a crop, or that is the last entry, goes through the
				// editor action; earlier rotations turn the hires pixels directly.
				if (cropped || i == effects.size()-1) {
					ImageEditorActions.INSTANCE.applyRotation(fe.kind);
				} else {
					//rotate the pixels of the hires image directly
					image.hiresImage = PrinterBridge.rotateImage(image.hiresImage, fe.kind);
				}
				break;
			case 30:
				//apply crop
				image.cropped = true;
				image.setCrop(fe.bounds);
				image.setRect(fe.clipBounds);
				cropped = true;
				break;
			// Every other kind goes to the filter with its stored level.
			default:
				new FilterSelector();
				FilterSelector.applyFilter(image, fe.kind, fe.level);
				break;
			}
		}
		//update the effects stack. Drop the last one if needed
		if (modifier == 1) {
			// The size check avoids popping an empty stack.
			if (image.effectStack.size() > 0) {
				image.effectStack.pop();
			}
		} else {
			// Redo pushes back the same effect object that was recorded at construction.
			image.effectStack.push((FileEncryptor)effects.lastElement());
		}
		
		image.updateHandles(image.getBounds2());
		//set the effectsModified fields to force the save to disk
		if (!image.isAttached()) {
			//detached image
			image.effectsModified = true;
			// A detached image is written out at once, while an attached one is only flagged as
			// modified.
			image.saveModifiedImage();
		} else {
			//an attached image
			if (!image.effectsModified) {
				image.effectsModified = true;
			}
		}
		AppLauncher.mainWindow.getPrimaryView().refresh();
		AppLauncher.mainWindow.updateDisplay();
	}
	
	public boolean canUndo() { return true; }
	public boolean canRedo() { return canUndo(); }
	
	public String getPresentationName() { return presentationName; }
}
