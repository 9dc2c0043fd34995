/*
 * Gaussian curve scaled so its peak at x = 0 is exactly 1.0; sampleClamped evaluates
 * exp(-x²/(4σ²)) and limits it to [-1, 1].
 */
package com.gallarel.math;

public final class GaussianKernel extends SeriesBase {

	private double sigma;
	private double maxY;
	private double maxXY;
	private double maxXX;

	public GaussianKernel(double sigma) {
		setSigma(sigma);
	}

	public final void setSigma(double sigma) {
		this.sigma = sigma;

		// Two passes normalise the peak: sigma 2 first gives maxXY 1.2533, which becomes maxY, so
		// the second pass yields maxXY 1.0.
		maxY = 1.0;
		updateCoefficients();
		maxY = gaussianAt(0.0);
		updateCoefficients();
	}

	private void updateCoefficients() {

		final double PI_2 = 6.283185307179586;
		maxXY = Math.sqrt(PI_2) / sigma / maxY;
		maxXX = 4 * this.sigma * this.sigma;
	}


	public final double sampleClamped(double x) {
		double y = gaussianAt(x);
		if (y > 1.0) y = 1.0;
		else if (y < -1.0) y = -1.0;
		return y;
	}

	private double gaussianAt(double x) {
		return maxXY * Math.exp(-x * x / maxXX);
	}
}
