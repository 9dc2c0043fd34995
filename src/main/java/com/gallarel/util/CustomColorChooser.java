/*
 * Builds a colour chooser panel of clickable swatches from an injected resource string of
 * '|'-separated entries. Each entry is either BLANK, an empty spacer cell, or a list split by
 * UiUtils.splitList whose first three items are red, green and blue and whose fourth is the
 * tooltip. buildChooser parses the string once into a 14-column grid. Clicking a swatch pushes its
 * colour into the chooser's selection model through actionPerformed. The panel has no icons and
 * updateChooser does nothing, so the grid does not follow the model's current colour.
 */
package com.gallarel.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.plaf.basic.BasicButtonUI;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Chooser for custom colors.
 */
public final class CustomColorChooser extends AbstractColorChooserPanel
		implements ActionListener {
	/**
	 * All the custom colors.
	 */
	@InjectedResource(key = "CustomColorPanel.customColors")
	private String customColors;

	/**
	 * Injection must run first because customColors stays null until the injector fills it; a null
	 * or empty value leaves the swatch grid empty.
	 */
	@Override
	protected final void buildChooser() {
		// inject the custom colors
		ResourceInjector.get().inject(this);

		// setup the panel
		setLayout(new BorderLayout(0, 5));

		// create the heading
		JLabel top = new JLabel(Messages.getString("CustomColorsMsg"));
		top.setHorizontalAlignment(SwingConstants.CENTER);

		// create the panel to hold the color swatches
		JPanel panel = new JPanel();
		// Zero rows with 14 columns lets the grid grow by as many rows as the entries need.
		panel.setLayout(new GridLayout(0, 14, 3, 3));

		// add the swatches
		if (customColors != null && customColors.length() > 0) {
			// prepare the swatch look
			Border b = BorderFactory.createLineBorder(Color.BLACK, 1);
			Dimension d = new Dimension(30, 30);
			BasicButtonUI ui = new BasicButtonUI();

			// cycle through the color components
			StringTokenizer st = new StringTokenizer(customColors, "|"); //$NON-NLS-1$
			while (st.hasMoreTokens()) {
				String s = st.nextToken();

				// handle blank component
				if ("BLANK".contentEquals(s)) {
					// A BLANK token takes one 30x30 cell, so later swatches shift along the grid.
					JPanel p = new JPanel();
					p.setPreferredSize(d);
					p.setOpaque(true);
					panel.add(p);
					continue;
				}

				// create this color
				String[] colorInfo = UiUtils.splitList(s);
				// A non-numeric or out-of-range component makes parseInt or the Color constructor
				// throw.
				Color c = new Color(Integer.parseInt(colorInfo[0]),
						Integer.parseInt(colorInfo[1]),
						Integer.parseInt(colorInfo[2]));

				// prepare the swatch
				JButton swatch = new JButton();
				swatch.setUI(ui);
				swatch.setBorder(b);
				swatch.setBackground(c);
				swatch.setForeground(c);
				swatch.setPreferredSize(d);
				swatch.setContentAreaFilled(false);
				swatch.setFocusable(false);
				swatch.setOpaque(true);
				swatch.setMargin(new Insets(0, 0, 0, 0));
				swatch.addActionListener(this);
				swatch.setToolTipText(colorInfo[3]);
				panel.add(swatch);
			}

			// set the size of the swatch panel
			int rows = (panel.getComponentCount() + 13) / 14;
			panel.setPreferredSize(new Dimension(468, 33 * rows));
		}

		// finish setup
		add(top, BorderLayout.NORTH);
		add(panel, BorderLayout.CENTER);
	}

	public final void actionPerformed(ActionEvent e) {
		// The swatch's background is the colour it was built with.
		getColorSelectionModel().setSelectedColor(
				((JButton) e.getSource()).getBackground());

	}

	@Override
	public final String getDisplayName() {
		return Messages.getString("CustomerPanelName");
	}

	@Override
	public final Icon getLargeDisplayIcon() {
		return null;
	}

	@Override
	public final Icon getSmallDisplayIcon() {
		return null;
	}

	@Override
	public final void updateChooser() {
	}
}
