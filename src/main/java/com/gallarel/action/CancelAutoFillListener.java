package com.gallarel.action;

import com.gallarel.dlog.Cancellable;
import com.gallarel.upload.CookieEvent;

final class CancelAutoFillListener implements Cancellable {
	private WizardRunner host;

	CancelAutoFillListener(WizardRunner host) {
		this.host = host;
	}

	/**
	 * Sets the cancelled flag on the runner before calling proceed.
	 */
	public final void onCancel(CookieEvent e) {
		host.setCancelled(true);
		host.proceed();
	}
}
