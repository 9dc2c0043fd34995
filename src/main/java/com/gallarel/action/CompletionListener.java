package com.gallarel.action;

import com.gallarel.dlog.Cancellable;
import com.gallarel.upload.CookieEvent;

final class CompletionListener implements Cancellable {
	private WizardRunner host;

	CompletionListener(WizardRunner host) {
		this.host = host;
	}

	/**
	 * Sets the completed flag on the runner before calling proceed.
	 */
	public final void onCancel(CookieEvent e) {
		host.setCompleted(true);
		host.proceed();
	}
}
