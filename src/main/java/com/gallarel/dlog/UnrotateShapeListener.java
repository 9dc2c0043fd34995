package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnrotateShapeListener implements ActionListener {

    // Owning dialog
    private ShapeImageDialog owner;

    // Constructor. Save pointer to dialog
    UnrotateShapeListener(ShapeImageDialog dialog) {
        owner = dialog;
    }

    // Callback to toggle unrotate property
    public final void actionPerformed(ActionEvent e) {
        // The property follows the checkbox, so a ticked box stores true. The repaint shows the
        // change at once.
        owner.workingShape.setBoolean("unrotateShape", owner.rotateCheckBox.isSelected());
        owner.repaint();
    }
}
