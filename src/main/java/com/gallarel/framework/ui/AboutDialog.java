package com.gallarel.framework.ui;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The application's "About" dialog as the dialog factory hands it out: a modal dialog owned by
 * the main frame.
 */
public abstract class AboutDialog extends JDialog {

    protected AboutDialog(Frame owner) {
        super(owner, true);
    }
}
