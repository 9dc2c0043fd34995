/*
 * Modal, non-resizable dialog for choosing pages for a card preview. A header shows the title and
 * page name, a page selection panel fills the centre, and Cancel and OK sit at the bottom right.
 * Property changes from the chooser go to a NavigationEnabler bound to this dialog and the preview
 * panel. OK starts disabled, and its state object is handed to the chooser. Either button only
 * hides the dialog, and the caller reads confirmed afterwards to tell OK from Cancel.
 */
package com.gallarel.preview;

import com.gallarel.dlog.PageSelectionPanel;
import com.gallarel.dlog.HeaderPanel;
import com.gallarel.imagemeta.PageImageButtons;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jdesktop.fuse.ResourceInjector;

public final class PreviewDialog2 extends JDialog implements ActionListener
{
	//ctor
	public PreviewDialog2(CardPreviewPanel previewContext, 
										Frame owner, int numPages, String pageName)
	{
		super(owner);
		// Because the dialog is modal, setVisible(true) blocks the caller until one of the buttons
		// hides the dialog.
		this.setModal(true);
		this.setResizable(false);		
		numberOfPages = numPages;

		//do resource ops
		ResourceInjector.get().inject(this);
		
		HeaderPanel header = new HeaderPanel(
				Messages.getString("preview.card.title.pages"),//$NON-NLS-1$
				pageName,
				new ImageIcon(getClass().getResource("/images/dlg/share-card.png"))); //$NON-NLS-1$
		getContentPane().add(header, BorderLayout.NORTH);		

		//the cancel button
		cancelButton = new JButton(Messages.getString("Cancel")); //$NON-NLS-1$
        cancelButton.addActionListener(this);

        //setup the OK btn
        okButton = new JButton(Messages.getString("OK")); //$NON-NLS-1$
        okButton.addActionListener(this);

		//now create the buttons panel
		Box buttonsPanel = Box.createHorizontalBox();		
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 6, 10));
		buttonsPanel.add(Box.createHorizontalGlue());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(Box.createHorizontalStrut(5));
		buttonsPanel.add(okButton);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

		//button state manager
		okButtonState = new PageImageButtons(okButton, null);
		// OK stays disabled until something re-enables it through okButtonState.
		okButtonState.setButtonsEnabled(false);

		JPanel mainPanel = new JPanel(new BorderLayout());		
		pageChooser = new PageSelectionPanel(okButtonState);
		pageChooser.addPropertyChangeListener(
				new NavigationEnabler(this,previewContext));
		mainPanel.add(pageChooser, BorderLayout.CENTER);		
		getContentPane().add(mainPanel, BorderLayout.CENTER);

		//setup handlers
		new DialogCloseAction(this, okButton);
		//finish
		pack();
		// This must follow pack() so that the final size is used when centring over the owner.
		setLocationRelativeTo(this.getParent());
	}

//events
	public final void actionPerformed(final ActionEvent e)
	{
		// Hiding rather than disposing returns control to the blocked caller, which then checks
		// confirmed.
		if(e.getSource().equals(okButton)) //accept and close
		{
			confirmed = true;
			setVisible(false);
		}
		else if(e.getSource().equals(cancelButton)) //is this cancel
		{
			// Cancel leaves confirmed false.
			setVisible(false);
		}
	}

	//members
	public  boolean confirmed = false;
	protected PageSelectionPanel pageChooser;
	//actions
	private JButton okButton;
	private JButton cancelButton;
	PageImageButtons okButtonState;

	/**
	 * The initial 3 is always overwritten by numPages, because field initializers run before the
	 * constructor body.
	 */
	int numberOfPages = 3;
}
