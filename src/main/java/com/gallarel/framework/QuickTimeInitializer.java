/*
 * Calls InitQuicktime.initialize when run, for use as a Runnable.
 */
package com.gallarel.framework;

import com.gallarel.util.InitQuicktime;

final class QuickTimeInitializer implements Runnable {
	QuickTimeInitializer(MainFrame frame) {
	}
	
	public final void run() {
		InitQuicktime.initialize();
	}
}
