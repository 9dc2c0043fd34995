package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.UIManager;

import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

/**
 * Modal dialog that hosts a JColorChooser for a PaintChooserDialog, with OK, Cancel, Reset and
 * Add-to-favorites buttons.
 */
final class ColorChooserDialog extends com.gallarel.framework.ui.OverlayDialog {
	private Color selectedColor;
	private JColorChooser chooser;

	final PaintChooserDialog host;

	/**
	 * Creates a modal color chooser dialog.
	 * 
	 * @param owner  the Frame from which the dialog is displayed
	 * @param title  the String containing the dialog's title
	 * @param modal  ignored, the dialog is always modal
	 * @param chooserPane  the color chooser to be placed inside the dialog
	 * @param okActionListener  the ActionListener invoked when the user presses the "Ok" button
	 * @param cancelActionListener  ignored
	 */
	public ColorChooserDialog(PaintChooserDialog h, JFrame owner, String title, boolean modal, JColorChooser chooserPane, ActionListener okActionListener, ActionListener cancelActionListener) {
		// The modal argument is ignored. This dialog is always modal.
		super(owner, title, true);

		host = h;

		buildLayout(chooserPane, okActionListener, null);
	}

	/**
	 * Same as the Frame-owner constructor, but for a dialog owner.
	 */
	public ColorChooserDialog(PaintChooserDialog h, JDialog owner, String title, boolean modal, JColorChooser chooserPane, ActionListener okActionListener, ActionListener cancelActionListener) {
		super(owner, title, true);

		host = h;

		buildLayout(chooserPane, okActionListener, null);
	}

	private void buildLayout(JColorChooser chooserPane, ActionListener okActionListener, ActionListener cancelActionListener) {
		Container contentPane;
		JButton okButton, cancelButton, resetButton, favoritesButton;
		JPanel buttonPanel;

		String okString = UIManager.getString("ColorChooser.okText");
		String cancelString = UIManager.getString("ColorChooser.cancelText");
		String resetString = UIManager.getString("ColorChooser.resetText");

		chooser = chooserPane;

		contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(chooser, BorderLayout.CENTER);
		host.configure(contentPane);

		// Raise color changed events
		chooser.getPreviewPanel().addPropertyChangeListener(new ForegroundChangeListener(host));

		PaintChooserDialog.listenToTabChanges(host);

		host.panelIndex = 0;
		PaintChooserDialog.updateMode(host);

		/*
		 * Create OK button and add the ActionListener okActionListener if non-null.
		 */
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		okButton = new JButton(okString);
		okButton.setActionCommand("OK");
		if (okActionListener != null) {
			okButton.addActionListener(okActionListener);
		}
		okButton.addActionListener(new HideDialogListener(this));
		buttonPanel.add(okButton);

		/*
		 * Create Cancel button.
		 */
		cancelButton = new JButton(cancelString);
		new DialogCloseAction(this, okButton);
		cancelButton.setActionCommand("cancel");
		if (cancelActionListener != null) {
			cancelButton.addActionListener(cancelActionListener);
		}
		cancelButton.addActionListener(new CancelDialogListener(this));
		buttonPanel.add(cancelButton);

		/*
		 * Create Reset button.
		 */
		resetButton = new JButton(resetString);
		resetButton.setMnemonic(KeyEvent.VK_R);
		resetButton.addActionListener(new RevertColorListener(this));
		buttonPanel.add(resetButton);

		// Only the three standard buttons share a size. The favorites button keeps its own and
		// sits after a 20 pixel strut.
		UiUtils.equalizePreferredSize(new JButton[]{okButton, cancelButton, resetButton});

		buttonPanel.add(Box.createHorizontalStrut(20));

		favoritesButton = new JButton(Messages.getString("Add2Favorites"));
		// The Add2FavMNemonic message must not be empty, because charAt(0) throws on an empty
		// string.
		favoritesButton.setMnemonic(Messages.getString("Add2FavMNemonic").charAt(0));
		favoritesButton.setToolTipText(Messages.getString("TT_Add2Fav"));
		favoritesButton.addActionListener(new AddFavoriteColorListener(this));
		buttonPanel.add(favoritesButton);

		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		// Set Laf decorations
		if (JDialog.isDefaultLookAndFeelDecorated()) {
			// Decorate only when default decoration is on and the look and feel supports it.
			boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				getRootPane().setWindowDecorationStyle(JRootPane.COLOR_CHOOSER_DIALOG);
			}
		}

		// Uses the owner's orientation, or the root pane's when there is no owner, so
		// right-to-left layouts match.
		applyComponentOrientation(((getOwner() == null) ? getRootPane() : getOwner()).getComponentOrientation());
		
		// Pack first, so centering uses the final size.
		pack();
		// Center dialog
		setLocationRelativeTo(getOwner());
	}

	@Override
	public final void setVisible(boolean visible) {
		// remember the color selected when the dialog opens so it can be restored
		if (visible) {
			// Captured on every show, so Reset returns to the color from when the dialog was last
			// opened, not from construction.
			selectedColor = host.getSelectionModel().getSelectedColor();
		}
		super.setVisible(visible);
	}

	/**
	 * Until the dialog has been shown once, selectedColor is null.
	 */
	public final void revertColor() {
		chooser.setColor(selectedColor);
	}
}
