/*
 * Sets the owning recording dialog's stopped flag on any action; nothing here resets it, so later
 * actions leave it true.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the RecordingDialog as stopped.
 */
final class StopRecordingListener implements ActionListener
{
    private RecordingDialog owner;

    StopRecordingListener(RecordingDialog owner)
    {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent e) {
	owner.stopped = true;
    }
}
