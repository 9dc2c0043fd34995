package com.gallarel.framework.ui;

/**
 * Where one album image of an AlbumSelector3D is drawn: its index, bounds and distance from the
 * centre. Candidates sort farthest from the centre first, so the centre image is drawn on top.
 */
final class PlacementCandidate implements Comparable<PlacementCandidate> {
	private final int slot;
	private final double x;
	private final double y;
	private final int width;
	private final int height;
	/** Distance from the centre in spacing steps; negative left of the centre. */
	private final double value;
	/** Hover emphasis, 0 when the selector is flat. */
	private final double trueValue;

	PlacementCandidate(AlbumSelector3D owner, int slot, double x, double y, int width, int height,
			double value, double trueValue) {
		this.slot = slot;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.value = value;
		this.trueValue = trueValue;
	}

	/** Index of the image in the selector. */
	final int getSlot() {
		return slot;
	}

	/** Opacity: 1 at the centre, fading by half per unit of distance. */
	final double getOpacity() {
		double alpha = 1.0 - Math.abs(value) / 2.0 + trueValue / 2.0;
		return Math.max(0.0, Math.min(1.0, alpha));
	}

	/** Left edge. */
	final double getX() {
		return x;
	}

	/** Top edge. */
	final double getY() {
		return y;
	}

	/** Drawn width. */
	final int getWidth() {
		return width;
	}

	/** Drawn height. */
	final int getHeight() {
		return height;
	}

	public final int compareTo(PlacementCandidate other) {
		return Double.compare(Math.abs(other.value), Math.abs(this.value));
	}
}
