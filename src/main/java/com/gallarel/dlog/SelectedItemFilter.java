/*
 * Separator renderer that asks for a separator only beside values equal to the dialog's
 * lastPreset. While lastPreset is null, no value gets a separator.
 */
package com.gallarel.dlog;

import javax.swing.ListCellRenderer;

final class SelectedItemFilter extends SeparatorCellRenderer {
	private NewProjectDialog dialog;

	SelectedItemFilter(NewProjectDialog dialog, ListCellRenderer renderer) {
        super(dialog, renderer);
		this.dialog = dialog;
	}

    @Override
    protected final boolean shouldSeparate(Object renderer) {
    	if (this.dialog.lastPreset != null && this.dialog.lastPreset.equals(renderer))
             return true;
		        return false;
    }
}
