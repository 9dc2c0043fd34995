/*
 * Shows a paint as two swatch buttons side by side: a 100x60 source swatch on the west, fixed to
 * the paint passed in, and a 250x60 live swatch in the center. Both draw only through a foreground
 * MattePainter, with content-area fill turned off. As a change or property listener of the
 * chooser, the component refills the live swatch from the chooser's current selected color or its
 * gradient.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicButtonUI;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;

import com.gallarel.util.UiUtils;

@SuppressWarnings("serial")
final class ColorSwatchComponent extends JComponent implements PropertyChangeListener, ChangeListener
{


	private JXButton swatchButton;
	private MattePainter fillPainter;
	private Dimension swatchSize; 
	private PaintChooserDialog colorSelector;

	public ColorSwatchComponent(PaintChooserDialog colorSelector, Paint p)
	{
		super();
		this.swatchButton = new JXButton();
		this.swatchSize = new Dimension(250, 60);
		this.colorSelector = colorSelector;
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(350, 60));
		this.setBorder(BorderFactory.createEmptyBorder(0,1,0,1));
		
		MattePainter sourcePainter = null;
		Dimension size = new Dimension(100,60);
		// A plain Color fills either size as is. Any other paint is rescaled by
		// UiUtils.scaleGradient to each swatch's own rectangle: 250x60 for the live swatch and
		// 100x60 for the source swatch.
		if (p instanceof Color)
		{
			this.fillPainter = new MattePainter(p);
			sourcePainter = new MattePainter(p);
		}
		else
		{
			this.fillPainter = new MattePainter(UiUtils.scaleGradient(p, new Rectangle(swatchSize)));
			sourcePainter = new MattePainter(UiUtils.scaleGradient(p, new Rectangle(size)));
		}

		Border b = BorderFactory.createLineBorder(Color.BLACK, 1); 
		BasicButtonUI basicUI = new BasicButtonUI();
		
		JXButton sourceButton = new JXButton();
		sourceButton.setUI(basicUI);
		sourceButton.setBorder(b);
		sourceButton.setForegroundPainter(new CompoundPainter(new Painter[] {sourcePainter}));
		sourceButton.setPreferredSize(size);
		sourceButton.setContentAreaFilled(false);
		sourceButton.setFocusable(false);
		sourceButton.setOpaque(true);
		sourceButton.setMargin(new Insets(0,0,0,0));
		
		
		// Both buttons share one BasicButtonUI instance and one black line border.
		swatchButton.setUI(basicUI);
		swatchButton.setBorder(b);
		swatchButton.setForegroundPainter(new CompoundPainter(new Painter[] {fillPainter}));
		swatchButton.setPreferredSize(swatchSize);
		swatchButton.setContentAreaFilled(false);
		swatchButton.setFocusable(false);
		swatchButton.setOpaque(true);
		swatchButton.setMargin(new Insets(0,0,0,0));
		
		this.add(sourceButton, BorderLayout.WEST);
		
		this.add(swatchButton, BorderLayout.CENTER);

	}
	
	public final void stateChanged(ChangeEvent e)
	{
		// A null mode counts as color mode, so the selection model's color is used until gradient
		// mode is set.
		if (colorSelector.mode == null || !colorSelector.mode.contentEquals(PaintChooserDialog.GRADIENT_MODE))
		{
			fillPainter.setFillPaint(colorSelector.getSelectionModel().getSelectedColor());
		}
		else
		{
			fillPainter.setFillPaint(UiUtils.scaleGradient(colorSelector.paint, new Rectangle(swatchSize)));
		}
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public final void propertyChange(PropertyChangeEvent evt)
	{
		// Delegates to stateChanged with a null event, which it never reads, then repaints the
		// live swatch.
		stateChanged(null);
		swatchButton.repaint();
	}

}
