/*
 * Three auto-advance modes; copyValues returns a cloned array of them.
 */
package com.gallarel.preview;

public enum AutoAdvanceMode2 {

    AUTO_TURN,
    AUTO_DROP_GO_BACK,
    AUTO_DROP_BUT_TURN;

    public static AutoAdvanceMode2[] copyValues() {
        return values().clone();
    }
}
