/*
 * Lists the two gradient kinds; copyValues hands out a cloned array of them.
 */
package com.gallarel.util;

enum GradientType {
    Linear,
    Radial;

    public static GradientType[] copyValues() {
        return values().clone();
    }
}
