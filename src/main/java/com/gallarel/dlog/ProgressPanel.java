package com.gallarel.dlog;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A small animated status icon that shows the user that content is being loaded.
 */
public final class ProgressPanel extends JPanel {

    private JLabel iconLabel = new JLabel();
    /**
     * The animated image is loaded once per panel and attached to the label only while progress is
     * shown.
     */
    private Icon progressIcon = new ImageIcon(getClass().getResource("/images/progress.gif"));

    /**
     * Constructor for the field.
     * <p>
     * @param embellishmentsDialog Handle to container dialog
     */
    public ProgressPanel(EmbellishmentsDialog embellishmentsDialog) {
        add(iconLabel);
    }

    /**
     * Sets display size.
     * <p>
     * @return Fixed size of the progress field.
     */
    @Override
    public final Dimension getPreferredSize() {
        // Always 16 by 16, with or without the icon, so showing or hiding it does not shift the
        // layout.
        return new Dimension(16, 16);
    }

    /**
     * Turns on progress indicator from an external module.
     */
    final void showProgress() {
        iconLabel.setIcon(progressIcon);
    }

    /**
     * Turns off progress indicator from an external module.
     */
    final void hideProgress() {
        // Removing the icon leaves an empty label in the same fixed space.
        iconLabel.setIcon(null);
    }
}
