/*
 * Lets the user pick an album folder and, after confirmation, deletes it from disk and removes its
 * File menu entry. perform derives the project file inside the folder from the folder name plus
 * the project extension. It refuses when that file is the currently open project and only proceeds
 * when the file exists as a regular file. deleteAlbum is static and can be called on its own.
 */
package com.gallarel.action;

import com.gallarel.dlog.ImageFileChooserDialog2;
import com.gallarel.framework.AppLauncher;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Delete albums prompt.
 */
public class DeleteAlbumAction extends BuilderAction {
	public DeleteAlbumAction() {
		this(Messages.getString("Item_DeleteAlbum"));
	}
	
	private DeleteAlbumAction(String label) {
		super(label);
	}

	@Override
	public final int perform() {
		JFrame frame = AppLauncher.mainWindow.getFrame();

		ImageFileChooserDialog2 dialog = new ImageFileChooserDialog2(frame, Messages.getString("DeleteAlbum"), AppPreferences.getInstance().currentDir, Messages.getString("DeleteAlbum"), Messages.getString("dialog.delete.header.description"));
		dialog.setVisible(true);

		// A result of 1 is treated as a chosen folder; any other result skips to disposing the
		// dialog.
		if (dialog.result == 1) {
			File projectDir = dialog.getChosenFile();
			// For example, folder "Trip" gives the file Trip/Trip followed by the project_ext
			// message text.
			File projectFile = new File(projectDir, projectDir.getName() + Messages.getString("project_ext"));

			File currentProjFile = AppLauncher.mainWindow.getProjectManager().projectFile;
			if (projectFile.equals(currentProjFile)) {
				JOptionPane.showMessageDialog(frame, Messages.getString("MsgDeleteWhileOpen"), "", JOptionPane.WARNING_MESSAGE);
				// Deleting the open project is refused here with a warning, and nothing is
				// removed.
				return 0;
			}

			// confirm
			if (projectFile.exists() && projectFile.isFile()) {
				if (JOptionPane.showConfirmDialog(frame, UiUtils.formatKey("MsgVerifyDelete", projectDir.getName()), "", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
					log.info("Delete Album: " + projectFile.getName());
					deleteAlbum(projectDir);
				}
			}
		}

		dialog.dispose();

		return 0;
	}

	/**
	 * Deletes an album folder and removes its entry from the File menu.
	 * 
	 * @param albumDir
	 */
	public static void deleteAlbum(File albumDir) {
		JFrame frame = AppLauncher.mainWindow.getFrame();
		JMenu menu = AppLauncher.mainWindow.getFileMenu();

		// delete, remove this menu item
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Contents are cleared first because File.delete only removes an empty directory; its
		// boolean result is not checked.
		FileUtil.deleteContents(albumDir);
		albumDir.delete();

		// Walks backwards and stops at the first item whose text equals the folder name, so at
		// most one entry is removed; non-item components are skipped.
		for (int i = menu.getMenuComponentCount() - 1; i >= 0; --i) {
			Component c = menu.getMenuComponent(i);
			if (c instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) c;
				if (item.getText().equals(albumDir.getName())) {
					log.debug("Removing \"" + albumDir.getName() + "\" from File menu.");
					menu.remove(c);
					break;
				}
			}
		}
		frame.setCursor(Cursor.getDefaultCursor());
	}
}
