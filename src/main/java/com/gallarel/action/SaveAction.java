package com.gallarel.action;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.PageObject;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;

import java.awt.Cursor;
import java.io.File;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Save: writes the open project to its project file. Objects changed since the last save are
 * copied from the project's temp folder into its objects folder while the project is written;
 * the saved file is then kept as the newest of the backups in the project's Restore folder
 * (bk1.sb$ .. bk5.sb$) and the temp folder, the working copy of a crashed session, is emptied.
 */
public class SaveAction extends BuilderAction {
	@InjectedResource(key = "TB_save") private ImageIcon toolbarSaveIcon;
	@InjectedResource(key = "MB_save") private ImageIcon menuSaveIcon;

	public SaveAction() {
		super(Messages.getString("Save"));
		ResourceInjector.get("images").inject(this);
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_save"));
		putValue(Action.LARGE_ICON_KEY, toolbarSaveIcon);
		putValue(Action.SMALL_ICON, menuSaveIcon);
	}

	@Override
	public int perform() {
		save();
		return 0;
	}

	/**
	 * Saves the open project; does nothing when no project file is open.
	 */
	public void save() {
		AppWindow window = AppLauncher.mainWindow;
		ProjectController controller = window.getProjectManager();
		if (controller.project == null || controller.projectFile == null) {
			return;
		}
		// writing the project resets its objects (StoryItem.buildElement), which unselects them:
		// the canvas then draws them again and selects what was selected
		PageCanvas view = window.getPrimaryView();
		List selected = view.getSelectedObjects();
		window.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// Edits still open in the page strip become part of the project before it is written.
			window.getPageStrip().commitEdits();
			ProjectFileManager.saveProject(controller.project, controller.projectFile, false);
			ProjectFileManager folders = controller.project.folders;
			if (folders != null) {
				FileUtil.backupToDir(controller.projectFile, folders.getProjectDir() + File.separator + "Restore");
				folders.clearTempDir();
			}
			controller.modified = false;
			log.debug("Saved " + controller.projectFile.getAbsolutePath());
		} finally {
			window.getFrame().setCursor(Cursor.getDefaultCursor());
		}
		view.refresh();
		for (Object o : selected) {
			if (!((PageObject) o).isAttached()) {
				view.selectObject((PageObject) o, true);
			}
		}
		view.refresh();
		window.updateDisplay();
	}
}
