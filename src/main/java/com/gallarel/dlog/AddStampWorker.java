/*
 * Adds the stamp chosen in the stamp dialog as background work and then hides the dialog's wait
 * overlay. The stamp path is read from the dialog each time it is needed, not kept in this task.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Component;

import com.gallarel.action.AddStampAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.Messages;

final class AddStampWorker extends BackgroundTask {
	private StampChooserDialog stampDialog;

	AddStampWorker(StampChooserDialog stampDialog, Component component) {
		super(component);
		this.stampDialog = stampDialog;
	}

	@Override
	protected final void doWork() {
		// Adds the selected file as a stamp in opaque black; the first argument is passed as null.
		ServiceLocator.lookup(AddStampAction.class).addStamp(null, this.stampDialog.getSelectedPath(), Color.BLACK.getRGB());

		// Only a path that contains the stamps directory name is stored as stampsDir on the
		// preferences object.
		if (this.stampDialog.getSelectedPath().contains(Messages.getString("StampsDir"))) {
			AppPreferences.save().stampsDir = this.stampDialog.getSelectedPath();
		}
	}

	@Override
	protected final void onDone() {
		// The overlay is faded out only while it is still showing.
		if (this.stampDialog.waitGlassPane.isVisible()) {
			this.stampDialog.waitGlassPane.fadeOut();
		}
	}
}
