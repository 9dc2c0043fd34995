package com.gallarel.dlog.wizard;

final class OutputDirCommitter implements Runnable {
	private FocusRefreshListener host;

	OutputDirCommitter(FocusRefreshListener host) {
		this.host = host;
	}

	public final void run() {
		String s = host.owner.outputDirField.getText();
		String s1;
		// The field is rewritten only if normalizing changed the text. The value stored comes from
		// getOutputDir.
		if (!(s1 = host.owner.normalizeOutputDir(s)).
							contentEquals(s)) {
			host.owner.outputDirField.setText(s1);
		}

		host.owner.putWizardData("OutputDir",
				host.owner.getOutputDir());
	}
}
