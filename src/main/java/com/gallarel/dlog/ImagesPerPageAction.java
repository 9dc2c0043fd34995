package com.gallarel.dlog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Helper class that responds to user changes in the number of images per page drop down.
 */
final class ImagesPerPageAction extends AbstractAction {

    // Instance fields
    private PrintWizardDialog owner;

    /**
     * Creates listener with reference to dialog needing update.
     * <p>
     * @param owner Print settings dialog
     */
    ImagesPerPageAction(PrintWizardDialog owner) {
        this.owner = owner;
    }

    /**
     * Provides callback on change.
     *
     * @param e User event
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {

        PrintWizardDialog.log.debug("Images per page changed...");
        // The first entry turns off both spacing spinners and any other entry turns them on. The
        // preview is refreshed either way.
        if (owner.copiesCombo.getSelectedIndex() == 0) {
            owner.verticalSpaceSpinner.setEnabled(false);
            owner.horizontalSpaceSpinner.setEnabled(false);
        } else {
            owner.verticalSpaceSpinner.setEnabled(true);
            owner.horizontalSpaceSpinner.setEnabled(true);
        }

        // Update the preview when user changes image on page setting
        owner.updatePreview();
    }
}
