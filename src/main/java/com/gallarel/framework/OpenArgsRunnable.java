/*
 * Handles startup arguments when run: brings the main frame forward, then opens the first argument
 * as a project if its extension is in the supported list; otherwise it shows the start dialog.
 */
package com.gallarel.framework;

import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;

import java.io.File;

final class OpenArgsRunnable implements Runnable
{
	private RestartRunnable restart;

	OpenArgsRunnable(RestartRunnable restartRunnable)
	{
		this.restart = restartRunnable;
	}

	public final void run()
	{
		String ext;
		AppLauncher.mainWindow.getFrame().requestFocus(); // bring the application to the front
		AppLauncher.mainWindow.closeStartDialog(); // close any editor window and show the main window
		// The extension must be non-empty, because contains with an empty string is always true,
		// so an argument with no extension would otherwise be opened as a project.
		if (restart.arguments != null && restart.arguments.length > 0
				&& (ext = FileUtil.getExtensionWithDot(restart.arguments[0])).length() > 0
				&& Messages.getString("supported.project_ext").contains(ext))
		{
			AppLauncher.mainWindow.getProjectManager().openProject(new File(restart.arguments[0]));
			AppLauncher.mainWindow.getSidePanel().getTree().setSelectionRow(1);
		}
		else
		{
			AppLauncher.mainWindow.showStartDialog();
		}
	}
}
