package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PageSelectorListener
    implements ActionListener
{
    private PreviewPanel calendar;

    PageSelectorListener(PreviewPanel calendar)
    {
        this.calendar = calendar;
    }
    

    public final void actionPerformed(ActionEvent evt)
    {
        // Events fired while the selector is being rebuilt are ignored.
        if (!calendar.selectorUpdating)
        {
            // the page index is the selector index << 1 (e.g., * 2) -1 for zero base.
            int monthSelectIndex = calendar.pageSelector.getSelectedIndex();
            // Front (index 0) maps to -1. Entry 3 maps to page 5. With n entries, Back (index n +
            // 1) maps to 2n + 1.
            int pageSelectIndex = (monthSelectIndex << 1) - 1;
            calendar.pageProvider.selectIndex(pageSelectIndex);
            calendar.pageProvider.repaint();
        }
    }
}
