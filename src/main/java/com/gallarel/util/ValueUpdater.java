/*
 * Runnable that sets the dialog's progress bar to the value fixed when it was constructed.
 */
package com.gallarel.util;

final class ValueUpdater implements Runnable {
	private int value;
	private AutoAnalyzerDialog dialog;

	ValueUpdater(AutoAnalyzerDialog dialog, int value) {
		this.dialog = dialog;
		this.value = value;
	}
	
	public final void run() {
		dialog.progressBar.setValue(value);
	}
}
