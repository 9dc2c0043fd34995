/*
 * Draws the owner page's spine text rotated to run down the panel, using the selected font at half
 * the chosen size and the chosen color. Nothing is drawn while the no-spine-text box is checked.
 */
package com.gallarel.dlog.wizard;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

final class SpinePreviewPanel extends JPanel {
    private SpineOptionsPage owner;

    SpinePreviewPanel(SpineOptionsPage owner) {
        super();

        this.owner = owner;
    }

    @Override
    public final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        if (!(owner.noSpineTextBox.isSelected())) {
            Graphics2D graphics2D = (Graphics2D) graphics;
            AffineTransform affineTransform = graphics2D.getTransform();
            // A 90 degree rotation maps (x, y) to (-y, x), so drawing at (6, -7) starts 7 px from
            // the left and 6 px down, with the text running downward.
            graphics2D.transform(AffineTransform.getRotateInstance(Math.toRadians(90)));
            String spineText = owner.spineTextField.getText();
            String fontName = (String) owner.spineFontCombo.getSelectedItem();
            // Size items must be numeric strings; "24" gives a 12 point preview font.
            int fontSize = Integer.parseInt((String) owner.spineFontSizeCombo.getSelectedItem());
            Font font = new Font(fontName, Font.PLAIN, fontSize / 2);
            Font previewFont = font.deriveFont((float) fontSize / 2);
            owner.spinePanel.setFont(previewFont);
            owner.spinePanel.setForeground(owner.spineColor);
            graphics2D.drawString(spineText, 6, -7);
            // Restores the unrotated transform for later painting.
            graphics2D.setTransform(affineTransform);
        }
    }
}
