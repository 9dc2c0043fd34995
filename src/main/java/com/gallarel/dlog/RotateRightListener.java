package com.gallarel.dlog;

import com.gallarel.model.FileEncryptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * rotates the editor image right and records the rotation in the history.
 */
final class RotateRightListener implements ActionListener {
    private ImageEditorDialog owner;

    RotateRightListener(ImageEditorDialog dialog) {
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        // The same code 21 is applied and recorded in history, so the two numbers must stay equal.
        owner.canvas.rotate(21);
        owner.history.push(new FileEncryptor(21, 0));
    }
}
