package com.gallarel.framework.ui;

import java.awt.Frame;

/**
 * An "About" dialog whose content is built by the concrete product dialog.
 */
public abstract class AboutBox extends AboutDialog {

    protected AboutBox(Frame owner) {
        super(owner);
    }

    /**
     * Builds the dialog's content; called once from the constructor.
     */
    protected abstract void buildContent();
}
