/*
 * Supplies the fill-color paint chooser for the color-fill panel base class.
 */
package com.gallarel.action;

import com.gallarel.dlog.PaintChooserDialog;

import java.awt.Color;

import org.apache.batik.ext.awt.MultipleGradientPaint;

public class FillColorChooser extends ColorFillPanelBase
{
	/**
	 * Presets the chooser with the stored color and, when a gradient string is stored, with the
	 * gradient parsed from it; with no gradient, null is passed instead.
	 */
	@Override
	protected final PaintChooserDialog createChooserPane()
	{
		MultipleGradientPaint p = null;
		if (this.gradient != null) {
			p = com.gallarel.util.UiUtils.parseGradient(this.gradient);
		}
		return this.appWindow.getDialogFactory().createPaintChooser(
				this.appWindow.getFrame(),
				com.gallarel.util.Messages.getString("FillColorTitle"),
				new Color(this.color), p, null, true);
	}
}
