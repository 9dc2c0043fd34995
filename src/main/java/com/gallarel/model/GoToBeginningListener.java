package com.gallarel.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles go-to-beginning button actions
 */
final class GoToBeginningListener implements ActionListener
{
    private QuickTimePlayer player;

    GoToBeginningListener(QuickTimePlayer newPlayer)
    {
        player = newPlayer;
    }

    /**
     * Send the "player" to the beginning
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Each click moves the player given at construction back to its beginning.
        player.goToBeginning();
    }

}
