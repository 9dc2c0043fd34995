/*
 * Cancels by force-killing the process whose id ProcessRunner last stored, using kill -9 on Mac
 * and taskkill on other systems. An id of 0 means there is nothing to kill, and a failed exec is
 * only logged at debug level.
 */
package com.gallarel.util;

import com.gallarel.dlog.Cancellable;
import com.gallarel.upload.CookieEvent;

import java.io.IOException;

public final class ProcessKiller implements Cancellable {

	protected ProcessKiller() {}
	
	public final void onCancel(CookieEvent ev) {

		if (ProcessRunner.lastProcessId == 0)
			return;

		String exeStr = "kill -9 " + ProcessRunner.lastProcessId;

		if (!UiUtils.isMac()) {
			exeStr = "taskkill /F /PID " + ProcessRunner.lastProcessId;
		}

		try {
			Runtime.getRuntime().exec(exeStr);
		} catch (IOException ioe) {
			ProcessRunner.logger.debug(ioe);
		}
	}
}
