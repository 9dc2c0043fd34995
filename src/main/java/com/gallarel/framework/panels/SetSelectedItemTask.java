/*
 * Background task that selects the item's string form in the owner's font-name combo while
 * TextStyleController's edit lock is set. Listeners that check isEditLocked, like the slider
 * listeners here, therefore skip creating edits for this programmatic change.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.TextStyleController;
import com.gallarel.util.BackgroundTask2;

final class SetSelectedItemTask extends BackgroundTask2
{
    private TextEditPanel owner;
    private Object item;

    SetSelectedItemTask(TextEditPanel owner, Object item)
    {
        super();
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final Object compute()
    {
        TextStyleController.instance.setEditLocked(true);
        this.owner.fontNameCombo.setSelectedItem(this.item.toString());
        TextStyleController.instance.setEditLocked(false);
        return null;
    }
}
