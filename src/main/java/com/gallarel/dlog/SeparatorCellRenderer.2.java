package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

/**
 * Wraps another renderer and puts a separator under each entry for which shouldSeparate returns
 * true.
 */
public abstract class SeparatorCellRenderer implements ListCellRenderer {
	private ListCellRenderer delegate;
	/**
	 * One panel and one separator serve every call, so a returned panel is valid only until the
	 * next call.
	 */
	private JPanel panel = new JPanel(new BorderLayout());
	private JSeparator separator = new JSeparator();

	public SeparatorCellRenderer(ChangeSizeDialog2 owner, ListCellRenderer c) {
		delegate = c;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {

		Component result = delegate.getListCellRendererComponent(list, value, index, selected, hasFocus);
		// entries that need a separator are wrapped in a panel with a separator below them

		if (index != -1) {
			// Index -1 is a closed combo box's own display area, which never gets a separator.
			if (shouldSeparate(value)) {
				// Removes the previous call's component before this one is added.
				panel.removeAll();
				panel.add(result, BorderLayout.CENTER);
				panel.add(separator, BorderLayout.SOUTH);
				return panel;
			}
		}

		return result;
	}
	
	protected abstract boolean shouldSeparate(Object value);
}
