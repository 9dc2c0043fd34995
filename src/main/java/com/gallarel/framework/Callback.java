package com.gallarel.framework;

/**
 * Call back interface.
 */
public interface Callback {

    /**
     * Takes no arguments, so any state must be held by the implementing object.
     */
    public void call();

}
