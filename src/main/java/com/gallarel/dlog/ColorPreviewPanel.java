/*
 * Shows a preview panel with a title and a large centred sample text, both first drawn in the
 * chooser dialog's current color. As a change listener, it redraws the sample in the dialog's
 * latest color on each change, while the title is reset to the first color ever given to this
 * panel's setForeground, so the title keeps showing the earlier color.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ColorPreviewPanel extends JComponent implements
			ChangeListener {

	private JLabel titleLabel;
	private JLabel sampleLabel;

	private Color color;
	private PaintChooserDialog colorSource;

	public ColorPreviewPanel(PaintChooserDialog source, String additionalText) {
		titleLabel = new JLabel();
		sampleLabel = new JLabel();

		colorSource = source;
		setLayout(new BorderLayout());
		add(titleLabel, "North");
		add(sampleLabel, "Center");

		// Null or empty extra text falls back to the localized sample string.
		if ((additionalText == null) || (additionalText.length() <= 0)) {
			sampleLabel.setText(com.gallarel.util.Messages
					.getString("SampleText"));
		} else {
			sampleLabel.setText(additionalText);
		}

		titleLabel.setText("Previous text color");

		setPreferredSize(new Dimension(350, 60));
		setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
		sampleLabel.setFont(new Font(sampleLabel.getFont().getName(),
				Font.PLAIN, 18));
		sampleLabel.setForeground(source.getColor());
		sampleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setFont(sampleLabel.getFont());
		titleLabel.setForeground(source.getColor());
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(350, 60);
	}

	@Override
	public final void setForeground(Color color) {
		super.setForeground(color);
		// Only the first call is remembered; later calls change the component foreground but not
		// the stored color.
		if (this.color == null) {
			this.color = color;
		}

	}

	public final void stateChanged(ChangeEvent changeEvent) {
		titleLabel.setForeground(color);
		sampleLabel.setForeground(colorSource.getColor());
	}
}
