/*
 * A line border with fixed insets: 3 pixels on the top, left and right, and the line thickness at
 * the bottom. Its line color can be changed after construction.
 */
package com.gallarel.model;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.LineBorder;

final class PaddedLineBorder extends LineBorder
{
	private Insets insets;

	public PaddedLineBorder(final RichTextPane richTextPane, Color lineColor)
	{
		super(lineColor);

		this.insets = new Insets(3, 3, this.thickness, 3);
	}

	public final void setLineColor(Color lineColor)
	 {
		this.lineColor = lineColor;
	 }

	 @Override
	 public final Insets getBorderInsets(Component c)
	 {
		 return this.insets;
	 }
}
