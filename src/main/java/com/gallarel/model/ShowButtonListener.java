package com.gallarel.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles show button actions
 */
final class ShowButtonListener implements ActionListener
{
    private QuickTimePlayer player;

    ShowButtonListener(QuickTimePlayer newPlayer)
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
