/*
 * Applies the color of a clicked swatch button to the spine preview and records it in the wizard
 * data. One instance serves every swatch, because the color is read from whichever button fired
 * the event.
 */
package com.gallarel.dlog.wizard;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;

public final class SpineColorSwatchListener implements ActionListener
{
    private SpineOptionsPage spinePage;

    protected SpineColorSwatchListener(final SpineOptionsPage spinePage) {
        this.spinePage = spinePage;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        final Color background;
        this.spinePage.spinePanel.setBackground(background = ((JButton)actionEvent.getSource()).getBackground());
        this.spinePage.colorSwatchPanel.repaint();
        final Map<String, Object> wizardDataMap = this.spinePage.getWizardDataMap();
        wizardDataMap.remove("SpineColor");
        // Stored as the packed int from getRGB; refreshFromWizardData reads it back with new
        // Color(Integer) when the page renders again.
        wizardDataMap.put("SpineColor", background.getRGB());
    }
}
