/*
 * Keeps a PaintChooserDialog in step with its tab selection: on each change it stores the selected
 * index, updates the dialog's mode, then notifies the preview panel.
 */
package com.gallarel.dlog;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {
	private PaintChooserDialog wizard;

	private TabChangeListener(PaintChooserDialog wizard, byte unused) {
		this.wizard = wizard;
	}

	public final void stateChanged(ChangeEvent e) {
		// The event source must be a DefaultSingleSelectionModel, or this cast throws.
		wizard.panelIndex = ((DefaultSingleSelectionModel) e.getSource())
				.getSelectedIndex();
		PaintChooserDialog.updateMode(wizard);
		// Old and new values differ, so the event always fires.
		wizard.getPreviewPanel().firePropertyChange("PanelChange", true, false);
	}

	TabChangeListener(PaintChooserDialog wizard) {
		this(wizard, (byte) 0);
	}
}
