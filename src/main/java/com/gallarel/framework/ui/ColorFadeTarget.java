/*
 * Drives a TaskButton color fade from a timing animation, moving the button's shared startOffset
 * up or down and recomputing its base RGB as category color plus delta times offset.
 */
package com.gallarel.framework.ui;

import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * <p>
 ***<br>
 *  	Helper for TaskButton - fade a color change
 ***<br>
 * </p>
 */
final class ColorFadeTarget extends TimingTargetAdapter {
	private TaskButton target;
	private float startFraction;
	private boolean forward; 

	ColorFadeTarget( TaskButton target, boolean forward) {
		this.target = target;
		this.forward = forward;
	}

	public final void timingEvent(float f) {
		
		// For example, startFraction 0.3 running backward at f 0.5 gives -0.2, which is clamped to
		// 0.
		target.startOffset = startFraction + (f * ((forward) ? 1 : -1));
		
		// Clamp to [0, 1]
		if (target.startOffset > 1) {
			target.startOffset = 1; 
		} else if (target.startOffset < 0) { 
			target.startOffset = 0; 
		}

		target.baseRed   = (int) (target.categoryColor.getRed()   + (target.redDelta   * target.startOffset ));
		target.baseGreen = (int) (target.categoryColor.getGreen() + (target.greenDelta * target.startOffset ));
		target.baseBlue  = (int) (target.categoryColor.getBlue()  + (target.blueDelta  * target.startOffset ));
		target.repaint();
	}

	/**
	 * Records the current offset so that an interrupted fade resumes from where it stopped.
	 */
	public final void begin() {
		startFraction = target.startOffset;
	}
}
