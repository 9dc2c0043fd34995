package com.gallarel.preview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener for the arrows of the calendar preview. The up arrows turn back and the down arrows
 * turn forward, between the front (-1) and the last page.
 */
final class ArrowMouseListener extends MouseAdapter
{
    private CalendarPanel viewer;

    ArrowMouseListener(CalendarPanel viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public final void mouseClicked(MouseEvent ev)
    {
        Object source = ev.getSource();
        if ((source == viewer.downArrow || source == viewer.downArrowHint)
            && viewer.gallery.currentIndex() < viewer.pageCount - 1)
        {
            viewer.gallery.nextPage();
        }
        else if ((source == viewer.upArrow || source == viewer.upArrowHint)
            && viewer.gallery.currentIndex() >= 0)
        {
            viewer.gallery.previousPage();
        }
    }
}
