/*
 * Applies a choice from the gauge's disk-type menu, using the chosen item's text as the type name.
 */
package com.gallarel.framework;

import com.gallarel.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class DiskTypeListener implements ActionListener {

    private DiskSizeGauge owner;

    // ==================================================

    DiskTypeListener(DiskSizeGauge owner) {
        this.owner = owner;
    }

    // ==================================================

    public final void actionPerformed(ActionEvent e) {
        JMenuItem item = (JMenuItem) e.getSource();
        String type = item.getText();

        // The type is written, and the main window marked modified, only when it differs from the
        // stored one, with a missing attribute read as CD-ROM.
        if (owner.model != null) {
            Object current = owner.model.getAttribute("diskType");
            if (current == null) {
                current = Messages.getString("Type_CDROM");
            }
            if (!type.equals(current)) {
                // Type changed
                owner.model.setAttribute2("diskType", type);
                AppLauncher.mainWindow.setModified(true);
            }
        }

        // These flags are overwritten by setProject below whenever a project folder is set; they
        // only persist while projectFolder is null.
        if (type.equals(Messages.getString("Type_DVDROM"))) {
            owner.isDvdRom = true;
            owner.isDvd = false;
        } else if (type.equals(Messages.getString("Type_CDROM"))) {
            // Choosing CD-ROM while another type is stored first writes the CD-ROM label above,
            // and then the attribute is removed here.
            owner.isDvdRom = false;
            owner.isDvd = false;

            // CD-ROM is stored as a missing diskType attribute. Both selectDiskType and setProject treat a
            // missing attribute as CD-ROM.
            if (owner.model != null) {
                owner.model.removeAttribute("diskType");
            }
        } else if (type.equals(Messages.getString("Type_DVD"))) {
            owner.isDvdRom = false;
            owner.isDvd = true;
        }

        // setProject reads diskType back and resets the scale for the new type.
        if (owner.projectFolder != null) {
            owner.setProject(owner.model, owner.projectFolder);
        }

        owner.repaint();
    }
}
