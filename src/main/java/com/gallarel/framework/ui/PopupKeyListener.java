/*
 * Key adapter whose constructor takes a ModalOverlay and keeps no state.
 */
package com.gallarel.framework.ui;

import java.awt.event.KeyAdapter;

final class PopupKeyListener extends KeyAdapter
{
    PopupKeyListener(ModalOverlay parent)
    {
        
    }
}
