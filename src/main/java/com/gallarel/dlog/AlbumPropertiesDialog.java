package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

/**
 * Album properties dialog: a header, a single "Project Info" tab and
 * Cancel/OK buttons.
 * 
 * @see AlbumSettingsDialog
 */

@SuppressWarnings("serial")
public final class AlbumPropertiesDialog extends AlbumSettingsDialog {
    
    /**
     * Non-modal dialog with a new parent frame and the application name
     * as title.
     */
    public AlbumPropertiesDialog() {
	// The parent is a new, unowned Frame rather than an existing window.
	super(new Frame(), Messages.getString("AppName"), false);
    }
    
    /**
     * @param parent Frame requesting dialog.  
     * @param title Text to show in OS window decorations.
     * @param modal Whether the dialog is modal.
     */
    public AlbumPropertiesDialog(Frame parent, 
	    String title, 
	    boolean modal) {
	super(parent, title, modal);
    }

    /**
     * Builds the header, the buttons and the Project Info tab.
     * 
     * @see com.gallarel.dlog.AlbumSettingsDialog#initUi()
     */
    @Override
    protected final void initUi() {
	HeaderPanel h = new HeaderPanel(Messages //
		.getString("AlbumProps"), //
		MessageFormat.format(Messages //
			.getString("AlbumPropDlgHdr"), //
			Messages.getString("AppName")), //
		new ImageIcon(getClass().getResource(
			"/images/dlg/albumProperties.png")));

	getContentPane().add(h, BorderLayout.NORTH);

	JPanel buttonPanel = new JPanel(new GridBagLayout());
	cancelButton = new JButton(Messages.getString("Cancel"));
	cancelButton.addActionListener(this);
	GridBagConstraints c = new GridBagConstraints();
	// Cancel takes the spare width (weightx 0.5) and is anchored east, so both buttons sit at the
	// right edge.
	c.anchor = GridBagConstraints.EAST;
	c.weightx = 0.5;
	c.insets = new Insets(10, 0, 10, 5);
	buttonPanel.add(cancelButton, c);
	
	okButton = new JButton(Messages.getString("OK"));
	okButton.addActionListener(this);
	// Runs after both buttons exist, so they end up the same preferred size.
	UiUtils.equalizePreferredSize(new JButton[] { cancelButton, okButton });
	GridBagConstraints d = new GridBagConstraints();
	d.anchor = GridBagConstraints.EAST;
	d.insets = new Insets(10, 0, 10, 10);
	buttonPanel.add(okButton, d);
	this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

	// Ties the dialog's close handling to the OK button.
	new DialogCloseAction(this, okButton);

	JTabbedPane tabs = new JTabbedPane();
	
	tabs.setBorder(new EmptyBorder(new Insets(10, 10, 0, 10) ));
	initTransitionPanel();
	initDiscTypePanel();
	
	createNavPanel();
	initAlbumPanel();
	// The preferred size is fixed before pack(), so the dialog is sized around the 440x330 tab.
	albumPanel.setPreferredSize(new Dimension(440, 330));
	tabs.addTab("Project Info", albumPanel);

	getContentPane().add(tabs, BorderLayout.CENTER);
	// pack() comes last so it measures the header, tabs and buttons together.
	pack();
    }
}
