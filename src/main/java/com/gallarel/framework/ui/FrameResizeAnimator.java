/*
 * Animates a gallery panel's content panel growing from zero to a target size, driven as a timing
 * target. The begin step places the empty panel just below the host's popup button, in the frame's
 * content-pane coordinates, and adds it to a new modal overlay. Each timing event then scales the
 * size by the elapsed fraction. The end step shows the content, focuses cancel and calls
 * chooseFolder.
 */
package com.gallarel.framework.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jdesktop.animation.timing.TimingTargetAdapter;

import com.gallarel.util.UiUtils;

/**
 * class FrameResizeAnimator - Process for resizing the background selector
 */
final class FrameResizeAnimator extends TimingTargetAdapter {

	/**
	 * The panel being resized
	 */
	private GalleryPanel host;

	/**
	 * The target size of the resize action
	 */
	private Dimension targetSize;

	/**
	 * Constructor
	 * 
	 * @param argGp
	 *            The root gallery panel
	 * @param argSize
	 *            The target size
	 */
	public FrameResizeAnimator(final GalleryPanel argGp, final Dimension argSize) {
		this.host = argGp;
		this.targetSize = argSize;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void timingEvent(final float argFraction) {
		final Dimension size = new Dimension();
		// For example, a 400x300 target at fraction 0.5 gives 200x150.
		size.width = Math.round(this.targetSize.width * argFraction);
		size.height = Math.round(this.targetSize.height * argFraction);

		if (host.toLeft) {
			final Rectangle r = host.contentPanel.getBounds();
			// Shifting x left by the growth keeps the right edge fixed, so the panel widens
			// leftward.
			host.contentPanel.setLocation(r.x - (size.width - r.width), r.y);
		}
		host.contentPanel.setSize(size);

		host.contentPanel.repaint();
	}

	/**
	 * {@inheritDoc}
	 */
	public final void begin() {
		GalleryPanel.setContentVisible(host, false);

		Point location = host.popupButton.getLocationOnScreen();
		final JFrame frame = host.host.getFrame();
		SwingUtilities.convertPointFromScreen(location, frame.getContentPane());

		final int pad = (UiUtils.isWindows() ? 15 : 0);
		// On Windows the offset is at least 15 pixels, even with a shorter menu bar.
		final int menuOffset = Math.max(frame.getJMenuBar().getHeight(), pad);
		location.y = location.y + menuOffset + host.popupButton.getHeight();
		if (host.toLeft) {
			location.x += host.popupButton.getWidth();
		}

		// Starts at zero size so the timing events grow it from nothing.
		host.contentPanel.setBounds(location.x, location.y, 0, 0);

		final ModalOverlay glass = new ModalOverlay();
		glass.setVisible(true);
		glass.setAnimator(host.collapseAnimator);

		glass.add(host.contentPanel);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void end() {
		GalleryPanel.setContentVisible(host, true);
		host.contentPanel.validate();
		host.cancelButton.requestFocusInWindow();
		host.chooseFolder();
	}
}
