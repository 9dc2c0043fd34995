/*
 * Modal dialog that puts a header panel over a directories-only JFileChooser and reports the
 * directory the user picks. A pick is recorded in two ways: the approve action with a selection,
 * or navigating into a directory that ProjectFileManager.isProjectDir accepts, which acts as an
 * immediate approval. Both paths set chosenFile and result to 1 and hide the dialog. Any other
 * chooser action, such as cancel, hides the dialog and leaves both values as they were. Callers
 * show the dialog, then read result and getChosenFile once it closes.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

public class ImageFileChooserDialog2 extends JDialog implements ActionListener, PropertyChangeListener
{
	private String title;
	private String approveText;
	private String subtitle;
	private File chosenFile;
	private String initialDirectory;
	private JFileChooser fileChooser;
	/**
	 * Starts at 0 and is set to 1 only when a directory is chosen; nothing shown here resets it
	 * afterwards.
	 */
	public int result ;

	private static Logger logger = Logger
		.getLogger(ImageFileChooserDialog2.class);
	
	public ImageFileChooserDialog2(Frame owner, String title,
			String initialDirectory, String approveText, String subtitle)
	{
		// The title argument goes into the header panel; the window title is always the
		// application name, and true makes the dialog modal.
		super(owner, Messages.getString("AppName"), true); //$NON-NLS-1$

		this.title = title;
		this.initialDirectory = initialDirectory;
		result = 0;
		this.approveText = approveText;
		this.subtitle = subtitle;

		// Any exception while building the content is reported to the user, and the dialog stays
		// constructed, possibly without some of its parts.
		try
		{
			HeaderPanel hp = new HeaderPanel(title, subtitle,
					new ImageIcon(getClass().getResource(
						"/images/dlg/album.png"))); //$NON-NLS-1$
			getContentPane().add(hp, BorderLayout.NORTH);

			// Create the "Choose a file" dialog
			//
			fileChooser = new JFileChooser(initialDirectory);
			fileChooser.setFileView(new ProjectFileView(
				ImageFileChooserDialog2.this));
			fileChooser.setMultiSelectionEnabled(false);
			// Directories only, so both the selected file and chosenFile are directories.
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			// Disable the "All files" option. - THis disables also the '*' type
			fileChooser.setAcceptAllFileFilterUsed(false);
			fileChooser.addChoosableFileFilter(new ExtensionFileFilter(
				Messages.getString("proj_nodot_ext"), //$NON-NLS-1$
				UiUtils
					.formatKeys(
						"dialog.open.filter", new String[] { "AppName" }))); //$NON-NLS-1$ //$NON-NLS-2$

			fileChooser.setApproveButtonText(approveText);
			fileChooser.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
				10));
			// Registering this dialog for both action and property events is what drives the two
			// ways a pick is recorded.
			fileChooser.addActionListener(this);
			fileChooser.addPropertyChangeListener(this);
			getContentPane().add(fileChooser, BorderLayout.CENTER);

			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException ex)
			{
				// eat it
			}
			// pack sizes the dialog before setLocationRelativeTo centres it over the owner, so the
			// centring uses the final size.
			pack();
			setLocationRelativeTo(getOwner());
			addWindowListener(new HideOnCloseListener(
				ImageFileChooserDialog2.this));
		}
		catch (Exception ex)
		{
			ErrorReporter.showException(ex);
		}

	}

	public final File getChosenFile()
	{
		return chosenFile;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */
	public void actionPerformed(ActionEvent e)
	{
		File file = fileChooser.getSelectedFile();

		// ApproveSelection is the command JFileChooser sends for its approve button; a null
		// selection or any other command records nothing.
		if (file != null && e.getActionCommand().contentEquals("ApproveSelection"))
			// approve button pressed = Open button pressed
		{
			chosenFile = file;
			result = 1;
		}

		// The dialog closes on every chooser action, including cancel.
		setVisible(false);
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{

		// This is JFileChooser's current-directory property, and the new value is the directory
		// just entered.
		if (evt.getPropertyName().equals("directoryChanged"))
		{
			File file = (File) evt.getNewValue();
			logger.debug(file.getName());
			
			// Entering a recognised project directory ends the dialog as if it had been approved,
			// without pressing the button.
			if(file != null && ProjectFileManager.isProjectDir(file))
			{
				result = 1;
				chosenFile = file;
				
				setVisible(false);
			}
			
		}
	}
}
