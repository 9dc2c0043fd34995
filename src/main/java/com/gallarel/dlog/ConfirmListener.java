package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that calls RecordingDialog2.closeDialog with true for its dialog.
 */
final class ConfirmListener implements ActionListener {
	private RecordingDialog2 dialog;

	ConfirmListener(RecordingDialog2 recordingDialog) {
		dialog = recordingDialog;
	}

	public final void actionPerformed(ActionEvent event) {
		RecordingDialog2.closeDialog(dialog, true);
	}
}
