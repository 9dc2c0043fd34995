package com.gallarel.dlog.wizard;

final class OutputDirCommitter implements Runnable {
	private FocusRefreshListener host;

	OutputDirCommitter(FocusRefreshListener host) {
		this.host = host;
	}

	public final void run() {
		String s = host.owner.fileNameField.getText();
		String s1;
		// The field is rewritten only if normalizing changed the text. The value stored comes from
		// getOutputFile.
		if (!(s1 = host.owner.ensureExtension(s)).
							contentEquals(s)) {
			host.owner.fileNameField.setText(s1);
		}

		host.owner.putWizardData("OutputDir",
				host.owner.getOutputFile());
	}
}
