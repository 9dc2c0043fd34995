/*
 * QuickTime rate callback that cancels itself and closes the owner's movie, unless the owning
 * dialog's finished flag is set.
 */
package com.gallarel.util;

import quicktime.std.clocks.RateCallBack;
import quicktime.std.clocks.TimeBase;

final class RateTimer extends RateCallBack {
    private MoviePlayerDialog owner;

    public RateTimer (MoviePlayerDialog owner, TimeBase tb, float initialRate, int initialFlags) {
        super (tb, 1.0f, 4);
        this.owner = owner;
    }

    public final void execute () {
        if (owner.finished) {
            return;
        }
        cancel ();
        MoviePlayerDialog.closeMovie (owner);
    }
}
