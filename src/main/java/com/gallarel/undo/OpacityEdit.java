/*
 * Reverses and replays an opacity change on one page object by swapping the stored value with the
 * object's current one. Undo chooses how to read and write opacity from the object's concrete
 * type, so redo simply calls undo again. After each swap the primary view and main window are
 * refreshed.
 */
package com.gallarel.undo;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.TextObject;
import com.gallarel.util.Messages;

import javax.swing.undo.AbstractUndoableEdit;

public final class OpacityEdit extends AbstractUndoableEdit {

	private PageObject target;
	/**
	 * The value the next undo or redo applies; after each call it holds the value that was just
	 * replaced.
	 */
	private float opacity;
	private String presentationName;

	public OpacityEdit(PageObject target, float opacity) {
		this.target = target;
		this.opacity = opacity;
		presentationName = Messages.getString("Opacity");
	}

	public void undo() {
		// For a type not matched below, the target is left untouched and the stored opacity
		// becomes 1.0.
		float temp = 1.0f;
		if (target instanceof ImageObject) {
			ImageObject imgObj = (ImageObject)target;
			temp = imgObj.imageOpacity;
			imgObj.applyImageOpacity(opacity);
		} else if (target instanceof ShapeObject) {
			ShapeObject shObj = (ShapeObject)target;
			temp = shObj.getOpacity();
			shObj.setOpacity(opacity);
		} else if (target instanceof TextObject) {
			// Text objects keep opacity as an "imageopacity" double property, which is narrowed to
			// float here.
			temp = (float)target.getDouble("imageopacity");
			target.setDouble("imageopacity", opacity);
		} else if (target instanceof EmbellishObject) {
			EmbellishObject embelObj = (EmbellishObject) target;
			temp = embelObj.opacity;
			embelObj.setOpacity(opacity);
		} else if (target instanceof BackgroundObject) {
			BackgroundObject bgObj = (BackgroundObject) target;
			temp = bgObj.opacity;
			// Both the field and the "imageopacity" property are written, so each reflects the
			// restored value.
			bgObj.opacity = opacity;
			bgObj.setDouble("imageopacity", opacity);
			
			//update the page background
			AppLauncher.mainWindow.getPageStrip().refresh();
		}
		opacity = temp;
		AppLauncher.mainWindow.getPrimaryView().refresh();
		AppLauncher.mainWindow.updateDisplay();
	}

	public void redo() {
		undo();
	}

	public boolean canUndo() { return true; }
	public boolean canRedo() { return canUndo(); }
	
	public String getPresentationName() { return presentationName; }
}
