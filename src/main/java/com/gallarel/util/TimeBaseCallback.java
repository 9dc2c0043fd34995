/*
 * A QuickTime time-base extremes callback for IntroDialog. If started is set, it clears the flag,
 * cancels itself and stops the movie; otherwise it re-arms itself.
 */
package com.gallarel.util;

import quicktime.QTException;
import quicktime.std.clocks.ExtremesCallBack;
import quicktime.std.clocks.TimeBase;

final class TimeBaseCallback extends ExtremesCallBack {
	private IntroDialog	target;

	public TimeBaseCallback(IntroDialog target, TimeBase b,
			int flags) {
		// the flags argument is ignored; the callback always uses 2
		super(b, 2);
		this.target = target;
	}

	public final void execute() {
		if (target.started) {
			target.started = false;
			cancel();
			target.stopMovie();
		} else {
			try {
				// Re-arms for the next extreme.
				callMeWhen();
			} catch (QTException qe) {
				ErrorReporter.showError(qe.toString());
			}
		}
	}
}
