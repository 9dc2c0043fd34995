/*
 * Starts the stamp dialog's wait overlay and then reloads its tree on a new thread, through a
 * TreeReloadTask that receives this starter.
 */
package com.gallarel.dlog;

final class LoadStarter implements Runnable {
		final StampChooserDialog stampDialog;

		LoadStarter(StampChooserDialog stampDialog) {
			this.stampDialog = stampDialog;
		}

		public final void run() {
			stampDialog.waitGlassPane.start();
						
			new Thread(new TreeReloadTask(this)).start();
		}
	}
