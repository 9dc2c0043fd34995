package com.gallarel.dlog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.Project;

final class TabChangeListener3 implements ChangeListener {
	private PreferencesDialog tabs;
	
	TabChangeListener3 (PreferencesDialog pDialog) {
		this.tabs = pDialog;
	}

	/**
	 * Runs on every tab change, but only selecting the shadow tab does anything.
	 */
	public final void stateChanged(ChangeEvent e) {
	    Object tab;
	    
	    tab = this.tabs.tabs.getSelectedComponent();

	    // When the shadow tab is selected, focus its preview and
	    // prepare the current project if it is not yet prepared.
	    if (tab == this.tabs.shadowPanel) {
	    	this.tabs.shadowPreview.requestFocus();
		    // With no open project there is nothing to prepare, and a project already prepared is
		    // not prepared again.
		    Project project = AppLauncher.mainWindow.getProjectManager().project;
			if (null != project) {
				if (!project.isPrepared()) {
				    ProjectController.prepare(project);
				}
			}	    	
	    }
	}
	

}
