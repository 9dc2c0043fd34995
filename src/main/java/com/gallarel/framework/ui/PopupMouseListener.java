/*
 * Mouse adapter whose constructor takes a ModalOverlay and keeps no state.
 */
package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;

final class PopupMouseListener extends MouseAdapter
{
    PopupMouseListener(ModalOverlay parent)
    {
        
    }
}
