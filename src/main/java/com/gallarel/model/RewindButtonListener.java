/*
 * Rewinds the player given at construction each time its action fires, without reading anything
 * from the event.
 */
package com.gallarel.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Rewind button listener
 */
final class RewindButtonListener implements ActionListener
{
    private QuickTimePlayer player;

    RewindButtonListener(QuickTimePlayer newPlayer)
    {
        player = newPlayer;
    }

    /**
     * Rewind the "player"
     */
    public final void actionPerformed(ActionEvent e)
    {
        player.rewind();
    }

}
