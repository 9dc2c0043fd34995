package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.framework.AppLauncher;

final class ApplyTextImageListener implements ActionListener {
	private TextImageDialog owner;
	
	ApplyTextImageListener(TextImageDialog owner1)
	{
		this.owner = owner1;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// If we call this method, image is null 
		TextImageDialog.setImage(owner, null);
		// Removes the image file and its four offset keys, so no placement is left from the old
		// image.
		owner.settings.remove((Object) "textImageFile");
		owner.settings.setDirty(false);
		owner.settings.remove((Object) "xOffset");
		owner.settings.remove((Object) "yOffset");
		owner.settings.remove((Object) "wOffset");
		owner.settings.remove((Object) "hOffset");
		// The change is recorded on the state's dirty flag, not the settings' own, before the main
		// window redraws.
		owner.settings.getState().dirty = true;
		AppLauncher.mainWindow.refresh();
		owner.setVisible(false);
	}
	
}
