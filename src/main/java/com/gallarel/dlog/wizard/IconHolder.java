/*
 * Keeps only the icon; the other two constructor arguments are not stored.
 */
package com.gallarel.dlog.wizard;

import javax.swing.ImageIcon;

final class IconHolder
{
    ImageIcon icon;

    public IconHolder(PageOrderPanel2 pageOrderPanel2, String s, ImageIcon ii)
    {
        icon = ii;
    }
}
