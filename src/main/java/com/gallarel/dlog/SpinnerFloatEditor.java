package com.gallarel.dlog;

import java.beans.PropertyChangeEvent;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Spinner editor for a model that holds scaled Integers while its text field holds inch Floats;
 * the owner converts between the two in both directions.
 */
final class SpinnerFloatEditor extends JSpinner.NumberEditor {
	private PrintWizardDialog owner;

	public SpinnerFloatEditor(PrintWizardDialog o, JSpinner spinner) {
		// The formatter made from this pattern is replaced below, when the RangeFormatter factory
		// is installed on the text field.
		super(spinner, "#0.00#\"");
		SpinnerNumberModel model;
		NumberFormatter formatter;
		DefaultFormatterFactory factory;
		JFormattedTextField ftf;
		String maxString, minString;
		int columns;
		owner = o;

		model = (SpinnerNumberModel) spinner.getModel();
		formatter = new RangeFormatter(o, model, o.decimalFormat);

		factory = new DefaultFormatterFactory(formatter);

		ftf = getTextField();
		ftf.setFormatterFactory(factory);

		try {
			// Width fits the longer of the formatted minimum and maximum, so every value in range
			// is fully visible. On a ParseException the default width stays.
			minString = formatter.valueToString(o.toInchFloat((Integer) model.getMinimum()));
			maxString = formatter.valueToString(o.toInchFloat((Integer) model.getMaximum()));
			columns = Math.max(minString.length(), maxString.length());
			ftf.setColumns(columns);
		} catch (ParseException pe) {
		}
		ftf.setValue(o.toInchFloat((Integer) spinner.getValue()));
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		// The model changed, so show its Integer as an inch Float.
		JSpinner spinner = (JSpinner) e.getSource();
		getTextField().setValue(owner.toInchFloat((Integer) spinner.getValue()));
	}


	/**
	 * Called when the JFormattedTextField's value changes.
	 * If the new value is acceptable it is set as the
	 * SpinnerNumberModel's value, otherwise the
	 * JFormattedTextField is reset to the current value
	 * of the SpinnerNumberModel.
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		JSpinner spinner;

		spinner = getSpinner();
		if (spinner == null) {
			return;
		}

		Object source = e.getSource();
		String name = e.getPropertyName();
		if ((source instanceof JFormattedTextField) && "value".equals(name)) {
			// Taken before the edit is applied, so a rejected edit can be reverted to the model's
			// value.
			Float lastValidValue = owner.toInchFloat((Integer) spinner.getValue());

			/*
			 * Try to set the model's value to the value returned by
			 * the JFormattedTextField.
			 */
			try {
				// On success, return and skip the revert. An IllegalArgumentException from the
				// conversion or the model falls through to it.
				spinner.setValue(owner.toScaledInteger((Float) getTextField().getValue()));
				return;
			} catch (IllegalArgumentException iae) {
				PrintWizardDialog.log.debug(iae);
			}

			/*
			 * The value was not acceptable to the SpinnerNumberModel,
			 * so revert the JFormattedTextField to the last valid value.
			 */
			try {
				((JFormattedTextField) source).setValue(lastValidValue);
			} catch (IllegalArgumentException iae2) {
			}
		}
	}


}
