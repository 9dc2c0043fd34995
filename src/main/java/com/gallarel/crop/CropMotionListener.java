/*
 * Forwards mouse drags on a CropPanel to its dragTo method so the selection follows the pointer;
 * plain moves do nothing.
 */
package com.gallarel.crop;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class CropMotionListener extends MouseMotionAdapter
{

    CropMotionListener(CropPanel state)
    {
        panel = state;
    }

    private CropPanel panel;


    public final void mouseMoved(MouseEvent e)
    {

    }

    public final void mouseDragged(MouseEvent e)
    {
        panel.dragTo(e);

    }

}
