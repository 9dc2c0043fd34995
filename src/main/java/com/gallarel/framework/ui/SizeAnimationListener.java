package com.gallarel.framework.ui;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.jdesktop.animation.timing.TimingTargetAdapter;

import com.gallarel.framework.AppLauncher;
import com.gallarel.util.UiUtils;

/**
 * A timing target that grows the popup panel towards its target size.
 */
public class SizeAnimationListener extends TimingTargetAdapter {
	Dimension targetSize;

	private PopupPanel owner;

	public SizeAnimationListener(PopupPanel owner, Dimension targetSize) {
		super();

		this.owner = owner;
		this.targetSize = targetSize;
	}

	public void timingEvent(float fraction) {
		Dimension dim = new Dimension();
		// The size scales linearly with the fraction. For example, a 400x300 target at 0.5 gives
		// 200x150, rounded to whole pixels.
		dim.width = Math.round(targetSize.width * fraction);
		dim.height = Math.round(targetSize.height * fraction);

		owner.panel.setSize(dim);
		owner.panel.repaint();
	}

	public void begin() {
		// If the checkbox is selected, undo it.
		if (owner.dontShowCheckBox.isSelected()) {
			owner.dontShowCheckBox.setSelected(false);
		}

		// Hide content until we're done animating.
		owner.setChildrenVisible(false);

		// Convert the stored screen location into content pane coordinates,
		// move it below the menu bar and keep the panel inside the window,
		// then add the panel to the palette layer.
		Point p = owner.location;
		JFrame frame = AppLauncher.mainWindow.getFrame();
		// This converts owner.location itself in place, so afterwards the stored point is in
		// content-pane coordinates.
		SwingUtilities.convertPointFromScreen(p, frame.getContentPane());

		int top = (UiUtils.isWindows()) ? 15 : 0;
		int menuHeight = frame.getJMenuBar().getHeight();
		// On Windows, the panel sits at least 15 px down even if the menu bar is shorter.
		menuHeight = Math.max(menuHeight, top);
		p.y += menuHeight;

		// Shifts left so the full-size panel fits. For example, with a content width of 800,
		// target 300 and x 600, x becomes 500. A target wider than the pane gives a negative x.
		if (p.x + this.targetSize.width > frame.getContentPane().getWidth()) {
			p.x = frame.getContentPane().getWidth() - this.targetSize.width;
		}

		// The panel starts at zero size. timingEvent grows it from this fixed location.
		owner.panel.setBounds(p.x, p.y, 0, 0);
		JLayeredPane layeredPane = frame.getLayeredPane();
		layeredPane.add(owner.panel, JLayeredPane.PALETTE_LAYER);
	}

	public void end() {
		owner.setChildrenVisible(true);
		// Children are shown only now and laid out at the final size.
		owner.panel.validate();
		owner.shown = true;
	}
}
