/*
 * Opens the print wizard dialog, owned by the dialog that holds the clicked component, or by no
 * owner otherwise. actionPerformed stores the event before delegating, and perform reads that
 * stored event, so perform needs an event recorded first.
 */
package com.gallarel.action;

import com.gallarel.dlog.PrintWizardDialog;
import com.gallarel.util.Messages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class PrintPrinterAction extends BuilderAction {
	@InjectedResource(key = "MB_selectPrinter")
	private ImageIcon printerIcon;

	private ActionEvent event;

	/**
	 * Constructs a new <tt>PrintPrinterAction</tt> object.
	 */
	public PrintPrinterAction() {
		super(Messages.getString("dialog.print.button.printer"));
		// Injection must run before putValue below, because it is what fills printerIcon from the
		// "images" resources.
		ResourceInjector.get("images").inject(this);

		putValue(SMALL_ICON, printerIcon);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		event = evt;
		super.actionPerformed(evt);
	}

	@Override
	public final int perform() {
		Object source = event.getSource();
		// The cast requires the event source to be a Swing component.
		JComponent comp = (JComponent) source;
		Object ancestor = comp.getTopLevelAncestor();

		// the print dialog's owner is either a JDialog or null
		if (ancestor instanceof JDialog) {
			PrintWizardDialog.showPrintDialog((JDialog) comp
					.getTopLevelAncestor());
		} else {
			PrintWizardDialog.showPrintDialog(null);
		}

		return 0;
	}
}
