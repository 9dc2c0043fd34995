package com.gallarel.framework.ui;

import com.gallarel.framework.slider.TickSliderUI;

import javax.swing.JSlider;

/**
 * Slider that uses the custom tick slider UI.
 */
public final class CustomSlider extends JSlider {
	
	/**
	 * Nothing in this class changes it.
	 */
	private boolean customUi = true;
	
	
	/**
	 * Installs slider-specific UI painters the first time it is
	 * added to GUIs and also all the subsequent times when updates happen 
	 * due to L&F change
	 */
	@Override
	public final void updateUI() {
		// JSlider calls this from its constructor and on each look-and-feel change, so the tick UI
		// is always reinstalled.
		setUI(TickSliderUI.createUI(this));
	}
	
	
	/**
	 * Checks whether UI delegates were replaced 
	 * @return whether the custom UI is used
	 */
	public final boolean isCustomUi() {
		return customUi;
	}
}
