/*
 * Runnable that selects all text in the JFormattedTextField that raised the given focus event; the
 * panel argument is accepted but not kept.
 */
package com.gallarel.framework.panels;

import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;

final class FieldFocusSelectAll implements Runnable
{
    private FocusEvent focusEvt;

    FieldFocusSelectAll(EmbellishEditPanel panel, FocusEvent evt)
    {
        this.focusEvt = evt;
    }

    public final void run()
    {
        ((JFormattedTextField) focusEvt.getSource()).selectAll();
    }
}
