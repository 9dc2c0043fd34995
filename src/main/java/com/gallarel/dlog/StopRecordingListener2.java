package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stop button listener: asks its recording dialog to stop recording.
 */
final class StopRecordingListener2 implements ActionListener {
	private RecordingDialog2 dialog;

	StopRecordingListener2(RecordingDialog2 recordingDialog) {
		dialog = recordingDialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.stopRequested = true;
	}
}
