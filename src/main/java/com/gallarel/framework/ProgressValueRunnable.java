/*
 * When run, sets the dialog's progress bar to the value given at construction.
 */
package com.gallarel.framework;

final class ProgressValueRunnable implements Runnable
{
	private int value;
	private PreviewRefreshDialog dialog;
	ProgressValueRunnable(PreviewRefreshDialog dialog, int value)
	{
		this.dialog = dialog;
		this.value = value;
	}

	public final void run()
	{
		dialog.progressBar.setValue(value);
	}
}
