package com.gallarel.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button listener - pauses playback
 */
final class CancelButtonListener implements ActionListener
{
    private QuickTimePlayer player;

    CancelButtonListener(QuickTimePlayer newPlayer)
    {
        player = newPlayer;
    }

    /**
     * Pause the "player"
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Each click pauses the player given at construction. Its position is not reset.
        player.pause();
    }

}
