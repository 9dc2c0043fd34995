/*
 * Forwards mouse presses and releases on a CropPanel to beginDrag and endDrag, which start and
 * finish moving the crop selection.
 */
package com.gallarel.crop;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CropMouseAdapter extends MouseAdapter
{

    CropMouseAdapter(CropPanel state)
    {
        panel = state;
    }

    private CropPanel panel;

    public final void mousePressed(MouseEvent e)
    {
        panel.beginDrag(e);

    }

    public final void mouseReleased(MouseEvent e)
    {

        panel.endDrag(e);

    }


}
