package com.gallarel.action;

final class TemplateDispatcher implements Runnable {
	private ThemeWizardAction owner;

	TemplateDispatcher(ThemeWizardAction action) {
		owner = action;
	}

	public final void run() {
		// add/edit template?
		Object data;
		// Only Boolean.TRUE under "themeAdd" adds a template. A missing value or any other
		// value edits instead.
		if ((data = owner.getValue("themeAdd")) != null
				&& Boolean.TRUE.equals(data)) {
			owner.startImportThread();
		} else {
			owner.startExportThread();
		}
	}
}
