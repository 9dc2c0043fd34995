/*
 * Selects all the text of a focused JTextField; the owner passed to the constructor is not stored.
 */
package com.gallarel.dlog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

final class SelectAllOnFocusListener2 extends FocusAdapter
{
	 SelectAllOnFocusListener2(LinkEditorDialog owner)
	{
		super();
		
	}
    public final void focusGained(FocusEvent e)
	{
        ((JTextField)e.getComponent()).selectAll();
    }
}
