/*
 * Modal dialog for choosing a print service. initOverlay builds the form and fills the combo from
 * a static, name-sorted map of every service found. It then shows the details of the preselected
 * printer. Details come from the service's accepting-jobs attribute and from Windows registry
 * values under the key named after the printer. OK sets result to 0 and hides the dialog, while
 * Cancel only hides it. Both first stop any running properties process, and callers then read
 * getSelectedPrinter.
 */
package com.gallarel.dlog;

import com.install4j.api.windows.RegistryRoot;
import com.install4j.api.windows.WinRegistry;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.TreeMap;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

/**
 * With this class, we can select a printer.
 */
public class PrinterSelectionDialog extends OverlayDialog {
	/**
	 * Process that stopPropertiesProcess ends if it is still running when the dialog is confirmed
	 * or cancelled.
	 */
	Process propertiesProcess;

	/**
	 * PROCESSOR_ARCHITECTURE value, read from the machine environment key in the registry during
	 * initOverlay.
	 */
	String architecture;

	/**
	 * the return status of this dialog
	 */
	public int result = 2;

	private static Logger logger = Logger.getLogger(PrinterSelectionDialog.class);

	private JLabel descriptionLabel;
	private JButton okButton;
	private JButton cancelButton;
	private JButton propertiesButton;
	private JLabel nameLabel;
	private JLabel statusLabel;
	private JLabel commentCaptionLabel;
	private JLabel typeCaptionLabel;
	private JLabel whereCaptionLabel;
	private JPanel buttonPanel;
	private JPanel printerPanel;
	private JPanel extraPanel;
	/**
	 * Items are printer names, which are the keys of printersByName.
	 */
	JComboBox printerCombo;
	private JLabel readyLabel;
	private JLabel driverLabel;
	private JLabel portLabel;
	
	/**
	 * Static, so it is shared by all instances, and each loadPrinterNames call rebuilds it. As a
	 * TreeMap it lists the names in natural String order, and a repeated name keeps only the last
	 * service found.
	 */
	static TreeMap printersByName;
	
	
	/**
	 * Creates the PrinterSelectionDialog dialog; it is always modal.
	 * 
	 * @param owner a Frame from which the dialog is displayed
	 * @param modal ignored
	 */
	public PrinterSelectionDialog(Frame owner, boolean modal) {
		super(owner, true);
	}

	/**
	 * Creates the PrinterSelectionDialog dialog; it is always modal.
	 * 
	 * @param dialogOwner a dialog from which the dialog is displayed
	 * @param modal ignored
	 */
	public PrinterSelectionDialog(Dialog dialogOwner, boolean modal) {
		super(dialogOwner, true);
	}

	@Override
	protected final void initOverlay() {
		// The base overlay is set up first, before any component here is created.
		super.initOverlay();
		logger.debug("Init components...");

		PrinterSelectionDialog dialog = this;
		dialog.buttonPanel = new JPanel();
		dialog.okButton = new JButton();
		dialog.cancelButton = new JButton();
		dialog.printerPanel = new JPanel();
		dialog.nameLabel = new JLabel();
		dialog.printerCombo = new JComboBox();
		// The model is filled before any action listener is attached (further down), so the first
		// item selected by the new model triggers no relay.
		dialog.printerCombo.setModel(new DefaultComboBoxModel(loadPrinterNames()));
		dialog.propertiesButton = new JButton();
		dialog.statusLabel = new JLabel();
		dialog.readyLabel = new JLabel();
		dialog.typeCaptionLabel = new JLabel();
		dialog.driverLabel = new JLabel();
		dialog.whereCaptionLabel = new JLabel();
		dialog.portLabel = new JLabel();
		dialog.commentCaptionLabel = new JLabel();
		dialog.descriptionLabel = new JLabel();
		dialog.extraPanel = new JPanel();
		GridBagConstraints gridBagConstraints;

		// Disposes on close and is forced modal again here, whatever the constructor received.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(Messages.getString("PrinterSelectionDialog.PrinterSetup"));
		setModal(true);
		setResizable(false);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPanel.setLayout(new GridBagLayout());

		okButton.setText("OK");
		okButton.addActionListener(new OkRelay(dialog));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		buttonPanel.add(okButton, gridBagConstraints);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new CancelRelay(dialog));

		buttonPanel.add(cancelButton, new GridBagConstraints());

		// OK and Cancel get the same preferred size, so the two buttons line up evenly.
		UiUtils.equalizePreferredSize(new JComponent[] {okButton, cancelButton});
		
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		printerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10), BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), "Printer")));
		// Fixed preferred size, so pack below sizes the printer panel the same whatever the labels
		// hold.
		printerPanel.setPreferredSize(new Dimension(450, 141));
		printerPanel.setLayout(new GridBagLayout());

		nameLabel.setText("Name:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 5, 5);
		printerPanel.add(nameLabel, gridBagConstraints);

		// Each selection change in the combo goes to this relay, the route by which the detail
		// labels follow the chosen printer.
		printerCombo.addActionListener(new GetPrintersRelay(dialog));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		printerPanel.add(printerCombo, gridBagConstraints);

		propertiesButton.setText("Properties...");
		propertiesButton.addActionListener(new PrinterPropertiesRelay(dialog));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		printerPanel.add(propertiesButton, gridBagConstraints);

		statusLabel.setText("Status:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 5, 5);
		printerPanel.add(statusLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		printerPanel.add(readyLabel, gridBagConstraints);

		typeCaptionLabel.setText("Type:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 5, 5);
		printerPanel.add(typeCaptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		printerPanel.add(driverLabel, gridBagConstraints);

		whereCaptionLabel.setText("Where:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 6, 5);
		printerPanel.add(whereCaptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 6, 0);
		printerPanel.add(portLabel, gridBagConstraints);

		commentCaptionLabel.setText("Comment:");
		commentCaptionLabel.setVerticalAlignment(SwingConstants.TOP);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 5, 5);
		printerPanel.add(commentCaptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		printerPanel.add(descriptionLabel, gridBagConstraints);

		// An empty filler with no layout, spanning all three columns with weight, so it takes up
		// the spare space below the detail rows.
		extraPanel.setLayout(null);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		printerPanel.add(extraPanel, gridBagConstraints);

		getContentPane().add(printerPanel, BorderLayout.CENTER);

		pack();

		// With no print services the combo has no selection, and the detail labels stay empty.
		if (printerCombo.getSelectedItem() != null) {
			showPrinterDetails((PrintService) printersByName.get(printerCombo.getSelectedItem()));
		}
		
		architecture = (String) WinRegistry.getValue(RegistryRoot.HKEY_LOCAL_MACHINE,
					"SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "PROCESSOR_ARCHITECTURE");

		// The window listener is added last, once every component and the architecture value are
		// in place.
		addWindowListener(new WindowCloseAdapter2(this));
	}

	/**
	 * While a process runs, exitValue throws IllegalThreadStateException, which sends it to the
	 * catch. The catch destroys the process and clears the field, whereas a process that has
	 * already exited keeps its reference. Any other Throwable from exitValue also leads to
	 * destroy.
	 */
	final void stopPropertiesProcess() {
		if (propertiesProcess != null) {
			try {
				// if this throws an exception, it's alive
				propertiesProcess.exitValue();
			} catch (Throwable t) {
				logger.debug("Printer properties process not dead, stopping it...");
				propertiesProcess.destroy();
				propertiesProcess = null;
			}
		}
	}

	/**
	 * Looks up the service by the name currently shown in the combo.
	 */
	public final PrintService getSelectedPrinter() {
		String selectedItem = (String) printerCombo.getSelectedItem();
		return (PrintService) printersByName.get(selectedItem);
	}

	/**
	 * Selects by name. The combo is not editable, so a name missing from its list leaves the
	 * current selection unchanged.
	 */
	public final void setSelectedPrinter(PrintService service) {
		printerCombo.setSelectedItem(service.getName());
	}
	
	/**
	 * A null flavor and an empty attribute set ask for every print service. If none are found, the
	 * map and the returned array are empty.
	 */
	private static String[] loadPrinterNames() {
		if (printersByName == null) {
			printersByName = new TreeMap();
		} else {
			printersByName.clear();
		}
		
		PrintService[] services =
				PrintServiceLookup.lookupPrintServices(null, new HashPrintRequestAttributeSet());
		
		for (int i = 0; i < services.length; i++) {
			logger.debug(services[i]);
			printersByName.put(services[i].getName(), services[i]);
		}

		// The names come back in sorted key order, which is the order the combo shows.
		return (String[]) printersByName.keySet().toArray(new String[0]);
	}

	/**
	 * Example: a service named X reads "Printer Driver", "Port" and "Description" from the key
	 * ending in Printers\X. Each value is put straight into its label.
	 */
	final void showPrinterDetails(PrintService service) {
		PrinterIsAcceptingJobs accepting =
				service.getAttribute(PrinterIsAcceptingJobs.class);
		// Any attribute value other than ACCEPTING_JOBS is shown as not ready.
		if (accepting.equals(PrinterIsAcceptingJobs.ACCEPTING_JOBS)) {
			readyLabel.setText(Messages.getString("PrinterSelectionDialog.Ready"));
		} else {
			readyLabel.setText(Messages.getString("PrinterSelectionDialog.NotReady"));
		}

		String driver = (String) WinRegistry.getValue(RegistryRoot.HKEY_LOCAL_MACHINE,
					"SYSTEM\\CurrentControlSet\\Control\\Print\\Printers\\" + service.getName(), "Printer Driver");
		driverLabel.setText(driver);

		String port = (String) WinRegistry.getValue(RegistryRoot.HKEY_LOCAL_MACHINE,
				"SYSTEM\\CurrentControlSet\\Control\\Print\\Printers\\" + service.getName(), "Port");
		portLabel.setText(port);

		String description = (String) WinRegistry.getValue(RegistryRoot.HKEY_LOCAL_MACHINE,
				"SYSTEM\\CurrentControlSet\\Control\\Print\\Printers\\" + service.getName(), "Description");
		descriptionLabel.setText(description);
	}

	/**
	 * The properties process is stopped before hiding, so it does not outlive the confirmed
	 * dialog.
	 */
	void okButtonActionPerformed(ActionEvent evt) {
		stopPropertiesProcess();
		result = 0;
		setVisible(false);
	}

	/**
	 * Leaves result as it is, which is 2 unless OK has set it to 0.
	 */
	void cancelButtonActionPerformed(ActionEvent evt) {
		stopPropertiesProcess();
		setVisible(false);
	}

	/**
	 * Reads the name from the event's source combo rather than from the printerCombo field.
	 */
	void printerComboActionPerformed(ActionEvent evt) {
		JComboBox source = (JComboBox) evt.getSource();
		String selectedItem = (String) source.getSelectedItem();
		showPrinterDetails((PrintService) printersByName.get(selectedItem));
	}

	/**
	 * Hands this dialog, as both arguments, to a PrinterPropertiesTask and starts it.
	 */
	void propertiesButtonActionPerformed(ActionEvent evt) {
		PrinterPropertiesTask task = new PrinterPropertiesTask(this, this);
		task.start();
	}
}
