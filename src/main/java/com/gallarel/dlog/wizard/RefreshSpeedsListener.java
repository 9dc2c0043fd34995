package com.gallarel.dlog.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fills in the speed choices again in the background on each action
 * 
 */
final class RefreshSpeedsListener implements ActionListener {
  private BurnOutputOptionsPanel page;

  RefreshSpeedsListener (BurnOutputOptionsPanel thing) {
    page = thing;
  }

  public final void actionPerformed(ActionEvent event) {
    // Starts a fresh SpeedChoicesTask for every action event.
    new SpeedChoicesTask(page, page).start();
  }
}
