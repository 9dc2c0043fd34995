/*
 * Number formatter whose bounds live in a spinner model instead of in the formatter. The setters
 * store the given bounds in the model unchanged. The getters cast the model's bounds to Integer
 * and convert them with PrintWizardDialog.toInchFloat. As a result, edits are checked against
 * Float limits, matching the Float value class set in the constructor.
 */
package com.gallarel.dlog;

import java.text.NumberFormat;

import javax.swing.SpinnerNumberModel;
import javax.swing.text.NumberFormatter;

final class RangeFormatter extends NumberFormatter {
	private final SpinnerNumberModel model;
	private PrintWizardDialog owner;

	RangeFormatter(PrintWizardDialog owner, SpinnerNumberModel model, NumberFormat format) {
		super(format);
		this.owner = owner;
		this.model = model;
		setValueClass(Float.class);
	}

	@Override
	public final void setMinimum(Comparable comparable) {
		model.setMinimum(comparable);
	}

	@Override
	public final Comparable getMinimum() {
		// This cast needs the model's minimum to be an Integer; the same holds for the maximum
		// below.
		return PrintWizardDialog.toInchFloat((Integer)model.getMinimum());
	}

	@Override
	public final void setMaximum(Comparable comparable) {
		model.setMaximum(comparable);
	}

	@Override
	public final Comparable getMaximum() {
		return PrintWizardDialog.toInchFloat((Integer)model.getMaximum());
	}
}
