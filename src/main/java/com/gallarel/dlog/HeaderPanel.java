/*
 * Builds a dialog header with a title at top left, a wrapping description beneath it and an icon
 * on the right beside both rows, above a one-pixel shadow line. Colors and fonts come from
 * resource injection, which must run before the constructor reads those fields. The setters
 * replace the title, description or icon after construction.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.gallarel.framework.ui.WrappingLabel;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public final class HeaderPanel extends JPanel {

	private JLabel titleLabel;
	private WrappingLabel descriptionLabel;
	private JLabel iconLabel;

	@InjectedResource(key = "HeaderPanel.background")
	private Color headerBackground;

	@InjectedResource(key = "HeaderPanel.foreground")
	private Color headerForeground;

	@InjectedResource(key = "HeaderPanel.titleFont")
	private Font titleFont;

	@InjectedResource(key = "HeaderPanel.descriptionFont")
	private Font descriptionFont;

	public HeaderPanel(String title, String description, Icon icon) {
		super(new GridBagLayout());
		// Fills the @InjectedResource fields; the background, color and font calls below read
		// them, so this must come first.
		ResourceInjector.get().inject(this);

		try {
			titleLabel = new JLabel(title);
			// Starts empty so that setDescription applies its html wrapping to the first text too.
			descriptionLabel = new WrappingLabel("");
			setDescription(description);

			iconLabel = new JLabel("", icon, JLabel.CENTER);

			setBackground(headerBackground);
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager
					.getColor("controlShadow")));

			titleLabel.setFont(titleFont);
			titleLabel.setForeground(headerForeground);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.insets = new Insets(8, 8, 5, 0);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			add(titleLabel, gbc);

			descriptionLabel.setFont(descriptionFont);
			descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0,
					0, 10));
			descriptionLabel.setForeground(headerForeground);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 0.5;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.insets = new Insets(0, 20, 10, 0);
			add(descriptionLabel, gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			// Spans rows 0 and 1 so the icon sits beside both the title and the description.
			gbc.gridheight = 2;
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.insets = new Insets(8, 0, 0, 8);
			gbc.ipadx = 3;
			add(iconLabel, gbc);

			Box spacer = Box.createHorizontalBox();
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 2;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.SOUTH;
			// This empty spacer in row 2 takes the extra vertical space, keeping the title and
			// description at the top.
			gbc.weighty = 0.5;
			add(spacer, gbc);
		} catch (Throwable t) {
			JOptionPane.showMessageDialog(null, t.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public final void setTitle(String title) {
		titleLabel.setText(title);
	}

	public final void setDescription(String description) {
		// Text that does not already start with <html> is wrapped, e.g. "Blur" becomes
		// "<html>Blur</html>"; a null argument throws NullPointerException.
		if (!description.startsWith("<html>")) {
			description = "<html>".concat(description.concat("</html>"));
		}

		descriptionLabel.setText(description);
	}

	public final void setIcon(Icon icon) {
		iconLabel.setIcon(icon);
	}

}
