/*
 * Labels the stamp dialog's wait overlay with the selected stamp's file name, without its
 * extension, and starts it. It then starts an AddStampWorker, whose completion fades the overlay
 * out.
 */
package com.gallarel.dlog;

import com.gallarel.framework.AppLauncher;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

final class AddStampsTask implements Runnable {
		private StampChooserDialog stampDialog;

		AddStampsTask(StampChooserDialog stampDialog) {
			this.stampDialog = stampDialog;
		}

		public final void run() {
			stampDialog.waitGlassPane.setText(UiUtils.formatKey("dialog.Stamps.AddingMsg",
					FileUtil.removeExtension(FileUtil.getFileName(stampDialog.getSelectedPath()))));
			stampDialog.waitGlassPane.start();
			// The overlay is started before the worker, because the worker's onDone only fades it
			// out if it is visible.
			new AddStampWorker(stampDialog, AppLauncher.mainWindow.getFrame()).start();
		}
	}
