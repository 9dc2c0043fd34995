package com.gallarel.dlog.wizard;

final class OutputDirCommitter implements Runnable {
	private FocusRefreshListener host;

	OutputDirCommitter(FocusRefreshListener host) {
		this.host = host;
	}

	public final void run() {
		String typedName = host.owner.fileNameField.getText();
		String normalizedName;
		// The field is rewritten only if normalizing changed the text. The value stored comes from
		// getOutputFile.
		if (!(normalizedName = host.owner.ensureExtension(typedName)).
							contentEquals(typedName)) {
			host.owner.fileNameField.setText(normalizedName);
		}

		host.owner.putWizardData("OutputDir",
				host.owner.getOutputFile());
	}
}
