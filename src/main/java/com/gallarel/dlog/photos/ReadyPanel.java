/*
 * Shows a wizard page with one bold 14-point message, centered by a GridBagLayout with default
 * constraints. Construction errors go to ErrorReporter, and the static getDescription supplies the
 * page's description text without building the page.
 */
package com.gallarel.dlog.photos;

import com.gallarel.dlog.wizard.TransparentWizardPage;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

public class ReadyPanel extends TransparentWizardPage {
	public ReadyPanel() {
		super();
		try {
			setPageBackground(Color.WHITE);
			this.setLayout(new GridBagLayout());

			JLabel label = new JLabel(Messages.getString("ReadyPanel.label"));
			label.setFont(label.getFont().deriveFont(Font.BOLD, 14f));
			this.add(label, new GridBagConstraints());
		} catch (Exception e) {
			ErrorReporter.showException(e);
		}
	}

	public static String getDescription() {
		return Messages.getString("ReadyPanel.description");
	}
}
