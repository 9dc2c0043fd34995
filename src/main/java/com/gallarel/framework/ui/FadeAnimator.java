/*
 * Animates a WaitSpinner in a loop that runs until its thread is interrupted. Each pass it moves
 * the spinner's shared progress value across the spinner's delay, rotates the spokes and repaints.
 * A fade-in stops changing progress at 255 and keeps spinning. A fade-out leaves the loop at 0 and
 * then deactivates, hides and unhooks the spinner.
 */
package com.gallarel.framework.ui;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public final class FadeAnimator implements Runnable {
	
	private WaitSpinner overlay;
	private boolean fadeIn;
	
	protected FadeAnimator(final WaitSpinner overlay, final boolean fadeIn) {
		this.overlay = overlay;
		this.fadeIn = true;
		this.fadeIn = fadeIn;
	}
	
	@Override
	public final void run() {
		final Point2D.Double rotationOrigin = new Point2D.Double(this.overlay.getWidth() / 2.0, this.overlay.getHeight() / 2.0);
		// Splits a full turn (2π) into one step per segment. With 12 segments, each pass turns the
		// spokes 30 degrees about the spinner's center.
		final double increment = 6.283185307179586 / this.overlay.segments;
		final AffineTransform transform = AffineTransform.getRotateInstance(increment, rotationOrigin.getX(), rotationOrigin.getY());
		final long start = System.currentTimeMillis();
		// A delay of 0 jumps straight to the end value. The progress checks below then keep the
		// division by delay from running.
		if (this.overlay.delay == 0) {
			this.overlay.progress = (this.fadeIn ? 255 : 0);
		}
		this.overlay.active = true;
		boolean fade = this.fadeIn;
		// The spokes only turn once fade is false. During a fade-in that happens when progress
		// reaches 255. During a fade-out it is true from the start.
		while (!Thread.interrupted()) {
			if (!fade) {
				for (int j = 0; j < this.overlay.spokes.length; ++j) {
					this.overlay.spokes[j].transform(transform);
				}
			}
			this.overlay.repaint();
			if (this.fadeIn) {
				if (this.overlay.progress < 255) {
					// Progress is scaled from the elapsed time: with a delay of 500 ms, 250 ms
					// elapsed gives 255 × 250 / 500 = 127.
					this.overlay.progress = (int) (255L * (System.currentTimeMillis() - start) / this.overlay.delay);
					if (this.overlay.progress >= 255) {
						this.overlay.progress = 255;
						fade = false;
					}
				}
			} else {
				if (this.overlay.progress > 0) {
					this.overlay.progress = (int) (255L - 255L * (System.currentTimeMillis() - start) / this.overlay.delay);
				}
				if (this.overlay.progress <= 0) {
					this.overlay.progress = 0;
					break;
				}
			}
			try {
				// It sleeps 10 ms while fading in. Otherwise it sleeps 1000 / textSize ms, so a
				// textSize of 20 gives 50 ms between spoke steps.
				Thread.sleep(fade ? 10L : ((int) (1000.0f / this.overlay.textSize)));
			} catch (InterruptedException e) {
				break;
			}
			Thread.yield();
		}
		// When a fade-in thread is interrupted, the spinner stays active and visible.
		if (!this.fadeIn) {
			this.overlay.active = false;
			this.overlay.repaint();
			this.overlay.setVisible(false);
			this.overlay.removeMouseListener(this.overlay);
		}
	}
}
