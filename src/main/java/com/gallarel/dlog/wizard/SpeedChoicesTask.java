package com.gallarel.dlog.wizard;

import com.gallarel.util.BackgroundTask;

import java.awt.Component;

/**
 * Fills in the speed choices of the burner page in the background
 * 
 */
public final class SpeedChoicesTask extends BackgroundTask {
  private BurnOutputOptionsPanel page;

  /**
   * The component is handed to the BackgroundTask base. Callers pass the page itself.
   */
  public SpeedChoicesTask(BurnOutputOptionsPanel thing, Component component) {
    super(component);

    page = thing;
  }

  @Override
  protected final void doWork() {
    page.populateSpeedChoices();
  }
  
  @Override
  protected final void onDone() {
  }
}
