/*
 * Switches the print dialog to its contact-sheet page when its radio button fires. It shows the
 * contact card and header, selects the button in the size group, enables spinner sizing and
 * margins, and loads fixed starting values. Listeners on the spinners and combos are taken off
 * while values are set from code and are put back at the end, so these changes do not set them off
 * one by one.
 */
package com.gallarel.dlog;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

import com.gallarel.util.Messages;

final class PrintContactSheetListener implements ActionListener {
    private JRadioButton button;
    private PrintWizardDialog dialog;

    PrintContactSheetListener(PrintWizardDialog g, JRadioButton button) {
        dialog = g;
        this.button = button;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        ((CardLayout) dialog.cardPanel.getLayout()).show(dialog.cardPanel,
                "contact");
        dialog.headerPanel.setTitle(Messages
                .getString("dialog.print.title.contactSheet"));
        dialog.headerPanel.setDescription(Messages
                .getString("dialog.print.header.contactSheet"));
        dialog.sizeGroup.setSelected(button.getModel(), true);
        // As the custom size radio's own action does: sizes now come from the spinners.
        dialog.sizeCombo.setEnabled(false);
        dialog.widthSpinner.setEnabled(true);
        dialog.heightSpinner.setEnabled(true);
        dialog.widthLabel.setEnabled(true);
        dialog.heightLabel.setEnabled(true);
        dialog.cropCheckBox.setEnabled(false);
        // Spanning is turned off and greyed, as cropping is: each page's picture is one thumbnail,
        // not cut into pieces.
        if (dialog.spanCheckBox != null) {
            dialog.spanCheckBox.setSelected(false);
            dialog.spanCheckBox.setEnabled(false);
        }
        dialog.topMarginSpinner.setEnabled(true);
        dialog.topMarginLabel.setEnabled(true);

        dialog.leftMarginSpinner.setEnabled(true);
        dialog.leftMarginLabel.setEnabled(true);

        dialog.bottomMarginSpinner.setEnabled(true);
        dialog.bottomMarginLabel.setEnabled(true);

        dialog.rightMarginSpinner.setEnabled(true);
        dialog.rightMarginLabel.setEnabled(true);
        // With the spinner listeners off, width and height both take the thumbnail slider's value,
        // so each cell starts square without running the resize logic.
        dialog.detachSpinnerListeners();
        dialog.widthSpinner.setValue(dialog.thumbnailSlider.getFloatValue());
        dialog.heightSpinner.setValue(dialog.thumbnailSlider.getFloatValue());
        dialog.horizontalSpaceSpinner
                .removeChangeListener(dialog.spaceChangeListener);
        dialog.verticalSpaceSpinner
                .removeChangeListener(dialog.spaceChangeListener);
        // Both spacings start at 0.125, and they are set while the space listener is off.
        Float spacing = new Float(".125");
        dialog.horizontalSpaceSpinner
                .setValue(spacing);
        dialog.verticalSpaceSpinner.setValue(spacing);
        dialog.horizontalSpaceSpinner.setEnabled(true);
        dialog.verticalSpaceSpinner.setEnabled(true);
        dialog.updateImageCount();

        if (dialog.copiesCombo.getItemCount() > 1) {
            dialog.horizontalSpaceSpinner.setEnabled(true);
            dialog.verticalSpaceSpinner.setEnabled(true);
        }
        // The layout action is taken off while the last layout item is selected, so that selection
        // does not fire it.
        LayoutSelectAction layoutSelectAction = (LayoutSelectAction) dialog.layoutCombo
                .getAction();
        dialog.layoutCombo.removeActionListener(layoutSelectAction);
        dialog.layoutCombo.setSelectedIndex(dialog.layoutCombo.getItemCount() - 1);
        dialog.layoutCombo.addActionListener(layoutSelectAction);
        // The last copies entry is selected with its listener off, and updatePreview is then
        // called directly, so the preview is rebuilt once with every new value in place.
        dialog.copiesCombo.removeActionListener(dialog.copiesListener);
        dialog.copiesCombo.setSelectedIndex(dialog.copiesCombo.getItemCount() - 1);
        dialog.updatePreview();
        dialog.copiesCombo.addActionListener(dialog.copiesListener);
        // Listeners go back only after the preview is built, so later edits by the user run them
        // again.
        dialog.attachSpinnerListeners();
        dialog.horizontalSpaceSpinner
                .addChangeListener(dialog.spaceChangeListener);
        dialog.verticalSpaceSpinner
                .addChangeListener(dialog.spaceChangeListener);
    }
}
