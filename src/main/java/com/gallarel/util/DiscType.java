package com.gallarel.util;

public enum DiscType {

    CD, DVD, BLURAY;

    /**
     * Returns a copy of the values array.
     *
     * @return DiscType[]
     */
    public static DiscType[] copyValues() {
        // Callers get their own array, so changing it leaves the constants untouched.
        return values().clone();
    }
}
