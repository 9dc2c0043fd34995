/*
 * Opens a project file the user picks: the constructor sets the label, tooltip and both icons
 * after resource injection fills the icon fields, and perform shows a file chooser that starts in
 * the default projects folder and lists only project files, then passes the chosen file to the
 * project controller's openProject.
 */
package com.gallarel.action;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.Messages;

import java.io.File;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Open: lets the user pick a project file and opens it (the open project is closed first, with
 * the usual save prompt).
 */
public class OpenProjectAction extends BuilderAction {
	@InjectedResource(key = "TB_open") private ImageIcon toolbarOpenIcon;
	@InjectedResource(key = "MB_open") private ImageIcon menuOpenIcon;

	public OpenProjectAction() {
		super(Messages.getString("Open"));
		// Must run before the putValue calls, because they read the injected icon fields, which
		// are still null until injection.
		ResourceInjector.get("images").inject(this);
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_open"));
		putValue(Action.LARGE_ICON_KEY, toolbarOpenIcon);
		putValue(Action.SMALL_ICON, menuOpenIcon);
	}

	@Override
	public int perform() {
		AppWindow app = AppLauncher.mainWindow;
		JFileChooser chooser = new JFileChooser(ProjectFileManager.getDefaultProjectsDir());
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new ExtensionFileFilter(Messages.getString("proj_nodot_ext"), Messages.getString("ProjFileDesc")));
		if (chooser.showOpenDialog(app.getFrame()) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			app.getProjectManager().openProject(file);
		}
		return 0;
	}
}
