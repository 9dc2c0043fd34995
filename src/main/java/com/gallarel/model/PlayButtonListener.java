/*
 * Starts playback on the player given at construction whenever its action fires; the event's
 * contents are not used.
 */
package com.gallarel.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles play button actions
 */
final class PlayButtonListener implements ActionListener
{
    private QuickTimePlayer player;

    PlayButtonListener(QuickTimePlayer newPlayer)
    {
        player = newPlayer;
    }

    /**
     * Start the "player"
     */
    public final void actionPerformed(ActionEvent e)
    {
        player.play();
    }

}
