/*
 * Asks the user for a folder and searches it in the background for projects. perform hands the
 * chosen folder to a FindAlbumsTask and starts it. searchDirectory walks subfolders recursively,
 * counts them for the spinner text, and adds to foundAlbums each folder that holds a project
 * folder.
 */
package com.gallarel.action;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.Messages;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class FindAlbumsAction extends BuilderAction {
	/**
	 * perform never clears this list, so results gather across searches made with the same action.
	 */
	ArrayList foundAlbums = new ArrayList();
	long directoriesScanned = 0;

	public FindAlbumsAction() {
		this(Messages.getString("Item_FindAlbums"));
	}

	private FindAlbumsAction(String name) {
		super(name);
	}

	@Override
	public final int perform() {
		JFrame frame = AppLauncher.mainWindow.getFrame();
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle("Choose location to begin search...");
		fileChooser.setFileHidingEnabled(true);
		String approveText = Messages.getString("SelectFolder");
		fileChooser.setApproveButtonText(approveText);
		int retVal = fileChooser.showOpenDialog(frame);
		switch (retVal) {
		case JFileChooser.APPROVE_OPTION:
			File file = fileChooser.getSelectedFile();
			BackgroundTask task = new FindAlbumsTask(this, AppLauncher.mainWindow.getFrame(), file);
			AppLauncher.mainWindow.runInBackground(true, "Searching for " + Messages.getString("Common.project") + "s, please wait.", task.getThread());
			// The counter is reset before the task starts, so the spinner count begins at 0.
			directoriesScanned = 0;
			task.start();
			break;
		default:
			break;
		}
		return 0;
	}

	final void searchDirectory(File folder) {
		AppLauncher.mainWindow.getWaitSpinner().setText("Searching for " + Messages.getString("Common.project") + "s, please wait. " + "(" + directoriesScanned + ")");
		// listFiles returns null for a folder that cannot be read, and such a folder is skipped.
		File[] list = folder.listFiles();
		if (list != null) {
			for (int i = 0, len = list.length; i < len; i++) {
				File file = list[i];
				if (file.isDirectory() && file.exists()) {
					directoriesScanned++;
					// a folder holding a project is recorded and not searched further
					if (ProjectFileManager.isProjectDir(file)) {
						// The rest of this folder's entries are still scanned, and each folder is
						// recorded at most once.
						if (!foundAlbums.contains(folder)) {
							foundAlbums.add(folder);
						}
					} else {
						// Recursion depth grows with how deeply the folders are nested.
						searchDirectory(file);
					}
				}
			}
		}
	}
}
