/*
 * Modal, fixed-size dialog that lists a project's backup files in two read-only tables: one row
 * for the project backup, which is named after the parent of the project directory with the .sb_
 * extension, and five rows for bk1.sb$ to bk5.sb$. The tables stay empty until loadBackupFiles is
 * called, so callers build the dialog, load a project, show it, and then read confirmed and
 * getSelectedFile. The selection and button listeners all receive this dialog, and the
 * package-private fields are left open for them. Escape is bound to a close action on the root
 * pane.
 */
package com.gallarel.dlog;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import com.gallarel.util.Messages;

public final class RestoreXmlDialog extends JDialog {
	/**
	 * One row by four columns, holding the single project backup entry.
	 */
	JTable projectBackupTable = new JTable(new ReadOnlyTableModel(RestoreXmlDialog.this,1,4));
	private JLabel openXmlLabel = new JLabel();
	private JLabel closeBackupLabel = new JLabel();
	/**
	 * Five rows by four columns: row i-1 holds bkI.sb$, so bk3.sb$ goes in row 2.
	 */
	JTable backupTable = new JTable(new ReadOnlyTableModel(RestoreXmlDialog.this,5,4));
	private JButton closeButton = new JButton();
	private JButton okButton = new JButton();
	/**
	 * Not set in this class; it stays null unless a listener given this dialog assigns it.
	 */
	File selectedFile;
	File projectDir;
	/**
	 * False until something outside the shown constructor sets it, so closing without confirming
	 * leaves it false.
	 */
	public boolean confirmed = false;
	private JEditorPane warningPane = new JEditorPane();
	
    public RestoreXmlDialog()
    {
		try
		{
    		this.setModal(true);
    		this.setSize(new Dimension(400, 373));
    		this.setResizable(false);
			this.setTitle(Messages.getString("RestoreXmlDialog.BackupFiles")); 		//$NON-NLS-1$
			// With a null layout every component is placed by its setBounds rectangle, and the
			// dialog is made non-resizable to match.
			this.getContentPane().setLayout( null );
			projectBackupTable.setBorder(BorderFactory.createEtchedBorder());
			projectBackupTable.setShowGrid(false);
			projectBackupTable.setBounds(new Rectangle(7, 48, 385, 16));
			projectBackupTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Each table has its own selection listener, so a pick in either table is handled
			// separately.
			projectBackupTable.getSelectionModel().addListSelectionListener( new FileSelectionListener2(RestoreXmlDialog.this) );
			openXmlLabel.setText(Messages.getString("RestoreXmlDialog.RestoreOpenXML")); 	//$NON-NLS-1$
			openXmlLabel.setBounds(new Rectangle(7, 11, 265, 25));
			closeBackupLabel.setText(Messages.getString("RestoreXmlDialog.RestoreCloseBackup")); //$NON-NLS-1$
			closeBackupLabel.setBounds(new Rectangle(7, 71, 195, 28));
			backupTable.setBorder(BorderFactory.createEtchedBorder());
			backupTable.setShowHorizontalLines(false);
			backupTable.setShowVerticalLines(false);
			backupTable.setBounds(new Rectangle(6, 99, 385, 82));
			backupTable.setShowGrid(false);
			backupTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			backupTable.setAlignmentX((float) 0.5);
			backupTable.getSelectionModel().addListSelectionListener( new FileSelectionListener(RestoreXmlDialog.this) );
			closeButton.setBounds(new Rectangle(210, 191, 82, 26));
			closeButton.setText(Messages.getString("Close")); //$NON-NLS-1$
			closeButton.addActionListener( new CloseDialogListener3(RestoreXmlDialog.this) );
			okButton.setBounds(new Rectangle(306, 190, 76, 27));
			okButton.setText(Messages.getString("OK")); //$NON-NLS-1$
			okButton.addActionListener(new ConfirmListener2(RestoreXmlDialog.this) );
			// The Escape key in the input map and the "close" entry in the action map share the
			// same key string, which is what links them.
			CloseAction2 theCloseAction2 = new CloseAction2(this);
			this.getRootPane().getActionMap().put("close", theCloseAction2);
			int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
			// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape work whichever child has focus.
			InputMap theInputMap = this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			theInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
			warningPane.setEditable(false);
			warningPane.setOpaque(false);
			warningPane.setContentType("text/html");
			warningPane.setText(Messages.getString("RestoreXmlDialog.ProjectWarning"));
			warningPane.setBounds(new Rectangle(8, 225, 383, 138));
			this.getContentPane().add(openXmlLabel, null);
			this.getContentPane().add(projectBackupTable, null);
			this.getContentPane().add(closeBackupLabel, null);
			this.getContentPane().add(backupTable, null);
			this.getContentPane().add(closeButton, null);
			this.getContentPane().add(okButton, null);
			this.getContentPane().add(warningPane, null);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}		
    }
    
    
    /**
     * Fills columns 1 to 3 (name, date and time, size) of each row whose file exists; column 0 is
     * never written here, and rows for missing files keep whatever they held before.
     */
    public final void loadBackupFiles(String projectName) {
    	projectDir = new File(projectName);
    	// projectName is the project directory and must have a parent: for a project directory
    	// .../trip/data, the file looked for is .../trip/data/trip.sb_.
    	File backupFile = new File(projectName,projectDir.getParentFile().getName()+".sb_"); //$NON-NLS-1$
    	if(backupFile.exists()) {
    		// Last-modified time shown in the default locale's short date and short time styles.
    		String backupInfo = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, Locale.getDefault()).format(new Date(backupFile.lastModified()));
			// The long length is cast to int, so a size above 2,147,483,647 bytes would appear
			// wrapped.
			Integer bfSize = new Integer((int) backupFile.length());
			projectBackupTable.setValueAt(backupFile.getName(), 0, 1);
			projectBackupTable.setValueAt(backupInfo, 0, 2);
			projectBackupTable.setValueAt(bfSize.toString(), 0, 3);    			
    	}

    	// now, the bk#.sb$ files
    	for(int i=1;i<6;++i) {
    		// Only bk1.sb$ through bk5.sb$ are checked, matching the five rows of backupTable.
    		String backupFileName = "bk" + i + ".sb$";
    		backupFile = new File(projectDir, backupFileName); 			//$NON-NLS-1$
    		
    		if(backupFile.exists()) {
    			String backupInfo = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, Locale.getDefault()).format(new Date(backupFile.lastModified()));
    			Integer bfSize = new Integer((int) backupFile.length());
    			// File number i maps to row i-1, so each file keeps a fixed row even when earlier
    			// files are missing.
    			backupTable.setValueAt(backupFile.getName(), i-1, 1);
    			backupTable.setValueAt(backupInfo, i-1, 2);
    			backupTable.setValueAt(bfSize.toString(), i-1, 3);    			
    		}
    	}
    }


	/**
	 * Null until a file has been selected.
	 */
	public final File getSelectedFile() {
		return selectedFile;
	}

}
