package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the month chosen in the calendar preview's combo box.
 */
final class MonthComboListener implements ActionListener
{
    private CalendarPanel viewer;

    MonthComboListener(CalendarPanel viewer)
    {
        this.viewer = viewer;
    }

    public final void actionPerformed(ActionEvent evt)
    {
        // Events fired while the months are rebuilt or synced with the pages are ignored.
        if (!viewer.updatingMonths)
        {
            // Front (entry 0) is page -1, month k is page 2k - 1, and Back follows the last month.
            int monthIndex = viewer.monthCombo.getSelectedIndex();
            viewer.gallery.selectIndex((monthIndex << 1) - 1);
            viewer.gallery.repaint();
        }
    }
}
