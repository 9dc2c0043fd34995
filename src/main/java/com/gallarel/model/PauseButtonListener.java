/*
 * Pauses the player given at construction each time its action fires; nothing from the event
 * itself is read or used.
 */
package com.gallarel.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pause button listener - pauses playback
 */
final class PauseButtonListener implements ActionListener
{
    private QuickTimePlayer player;

    PauseButtonListener(QuickTimePlayer newPlayer)
    {
        player = newPlayer;
    }

    /**
     * Pause the "player"
     */
    public final void actionPerformed(ActionEvent e)
    {
        player.pause();
    }

}
