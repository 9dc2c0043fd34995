package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.framework.AppLauncher;

final class RemoveTextImageListener implements ActionListener {
	private TextImageDialog owner;
	
	RemoveTextImageListener(TextImageDialog owner1)
	{
		this.owner = owner1;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// If we call this method, image is null 
		owner.image = null;
		// Removes the image file and its four offset keys, so no placement is left from the old
		// image.
		owner.textObject.removeProperty("textImageFile");
		owner.textObject.setSelected(false);
		owner.textObject.removeProperty("xOffset");
		owner.textObject.removeProperty("yOffset");
		owner.textObject.removeProperty("wOffset");
		owner.textObject.removeProperty("hOffset");
		// The page is marked modified before the main window redraws.
		owner.textObject.getPage().changed = true;
		AppLauncher.mainWindow.refresh();
		owner.setVisible(false);
	}
	
}
