package com.gallarel.action;

/**
 * Loads the owner's themes into its theme page, waits 500 ms, then fades out the owner's spinner.
 */
final class DelayedRefreshTask implements Runnable {

	private ThemeWizardAction owner;

	DelayedRefreshTask(ThemeWizardAction action) {
		owner = action;
	}

	public final void run() {
		owner.themePage.loadThemes(owner.themeShape);

		try {
			Thread.sleep(500);
		} catch (InterruptedException ex) {
			// ignored
		}

		owner.progressPane.fadeOut();
	}

}
