package com.gallarel.dlog;

import javax.swing.ListCellRenderer;

// This proxy renderer separates the entry that equals the dialog's last preset.
final class SelectedItemRenderer extends SeparatorCellRenderer {
	private ChangeSizeDialog2 owner;
	
	SelectedItemRenderer(ChangeSizeDialog2 dialog, ListCellRenderer lcr) {
		super(dialog, lcr);
		
		this.owner = dialog;
	}

	@Override
    protected final boolean shouldSeparate(Object obj) {
        // Nothing is separated while lastPreset is null; matching uses equals, not identity.
        if (this.owner.lastPreset != null && this.owner.lastPreset.equals(obj)) {
            return true;
        }
        else {
            return false;
        }
    }
}
