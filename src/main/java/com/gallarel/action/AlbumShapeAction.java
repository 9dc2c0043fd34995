/*
 * Opens the dialog for changing the size of the open project, positioned over the main window's
 * frame and built for the project held by the main window's project manager.
 */
package com.gallarel.action;

import com.gallarel.dlog.ChangeSizeDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.model.Project;
import com.gallarel.util.Messages;

public class AlbumShapeAction extends BuilderAction {
	public AlbumShapeAction() {
		this(Messages.getString("Item_AlbumShape"));
	}

	private AlbumShapeAction(String name) {
		super(name);
	}

	@Override
	public int perform() {
		AppWindow owner = AppLauncher.mainWindow;
		Project project = owner.getProjectManager().project;
		
		ChangeSizeDialog changeSizeDialog = new ChangeSizeDialog(owner.getFrame(), project);
		changeSizeDialog.setLocationRelativeTo(owner.getFrame());
		// The returned 0 does not depend on what the user chose in the dialog.
		changeSizeDialog.setVisible(true);
		return 0;
	}
}
