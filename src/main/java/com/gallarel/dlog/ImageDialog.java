package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

/**
 * Modal form showing a picture from /images/dlg/ with an accept and a cancel button; accepted
 * tells which of them closed it.
 */
public final class ImageDialog extends FormDialog {

	public ImageDialog(Frame owner, String imageName, String okText, String cancelText) {
		super(owner, imageName, okText, cancelText);
	}

	/**
	 * Runs inside the FormDialog constructor, before it packs and shows the dialog; the dialog is
	 * made modal so that the caller reads accepted only after it closes.
	 */
	@Override
	protected final void initialize(String imageName, String okText, String cancelText) {
		setModal(true);
		setTitle(Messages.getString("AppName"));
		setResizable(false);
		JLabel picture = new JLabel(new ImageIcon(getClass().getResource("/images/dlg/" + imageName)));
		getContentPane().add(picture, BorderLayout.CENTER);
		JButton okButton = new JButton(okText);
		okButton.addActionListener(new DialogOkListener(this));
		JButton cancelButton = new JButton(cancelText);
		cancelButton.addActionListener(new DialogCloseListener(this));
		UiUtils.equalizePreferredSize(new JComponent[] { okButton, cancelButton });
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
	}
}
