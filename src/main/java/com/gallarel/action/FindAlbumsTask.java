/*
 * Runs an album search on one folder as a background task: doWork empties the owner's foundAlbums
 * list and has the owner's searchDirectory walk the folder, and onDone reads that same shared list
 * to tell the user either that nothing was found or which entries were collected.
 */
package com.gallarel.action;

import com.gallarel.framework.AppLauncher;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.io.File;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Find Albums search: walks the chosen folder in the background, then lists the folders in which
 * albums were found.
 */
final class FindAlbumsTask extends BackgroundTask {
	private FindAlbumsAction owner;
	private File folder;

	FindAlbumsTask(FindAlbumsAction owner, Component parent, File folder) {
		super(parent);
		this.owner = owner;
		this.folder = folder;
	}

	@Override
	protected final void doWork() {
		// Cleared first so that results of an earlier search with the same owner do not show up in
		// this one.
		owner.foundAlbums.clear();
		owner.searchDirectory(folder);
	}

	@Override
	protected final void onDone() {
		AppLauncher.mainWindow.runInBackground(false, null, null);
		String title = Messages.getString("Item_FindAlbums");
		if (owner.foundAlbums.isEmpty()) {
			JOptionPane.showMessageDialog(AppLauncher.mainWindow.getFrame(), "No " + Messages.getString("Common.project") + "s were found in "
					+ folder.getAbsolutePath() + ".", title, JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(AppLauncher.mainWindow.getFrame(), new JScrollPane(new JList(owner.foundAlbums.toArray())), title,
					JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
