package com.gallarel.action;

final class TemplateDispatcher implements Runnable {
	private NewTemplateAction owner;

	TemplateDispatcher(NewTemplateAction action) {
		owner = action;
	}

	public final void run() {
		// add/edit template?
		Object data;
		// Only Boolean.TRUE under "templateAdd" adds a template. A missing value or any other
		// value edits instead.
		if ((data = owner.getValue("templateAdd")) != null
				&& Boolean.TRUE.equals(data)) {
			owner.addTemplate();
		} else {
			owner.editTemplate();
		}
	}
}
