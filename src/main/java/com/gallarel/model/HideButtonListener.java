package com.gallarel.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hide button listener
 */
final class HideButtonListener implements ActionListener
{
    private QuickTimePlayer player;

    HideButtonListener(QuickTimePlayer newPlayer)
    {
        player = newPlayer;
    }

    /**
     * Rewind the "player"
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Each click rewinds the player given at construction. Nothing is hidden here.
        player.rewind();
    }

}
