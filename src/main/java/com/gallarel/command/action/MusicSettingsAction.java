/*
 * Lets the user pick a sound file and passes it to the project controller's
 * replaceBackgroundSound, doing nothing when no project is open. The selected path is saved in
 * soundDir, the same preference the dialog opens from.
 */
package com.gallarel.command.action;

import com.gallarel.dlog.FileChooserDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ProjectController;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.Messages;

import java.io.File;

/**
 * The Add/Change Music button of the page music panel: the chosen sound file becomes the current
 * page's background music.
 */
public class MusicSettingsAction {

	public void execute() {
		ProjectController pc = AppLauncher.mainWindow.getProjectManager();
		if (pc.project != null) {
			FileChooserDialog dlog = new FileChooserDialog(AppLauncher.mainWindow.getFrame(), Messages.getString("SoundPreview"),
					AppPreferences.getInstance().soundDir, "au,wav,mp3,aif,aiff,mid,midi,m4a,aac,3gp");
			dlog.setLocationRelativeTo(AppLauncher.mainWindow.getFrame());
			dlog.setVisible(true);
			// Only an approved choice changes anything; a cancelled dialog still reaches dispose
			// below.
			if (dlog.isApproved()) {
				// The whole selected file path, not its folder, is stored.
				AppPreferences.getInstance().soundDir = dlog.getSelectedPath();
				pc.replaceBackgroundSound(new File(dlog.getSelectedPath()));
			}
			dlog.dispose();
		}
	}
}
