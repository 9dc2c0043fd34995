/*
 * Central factory of theme-styled painters, panels, buttons and slider labels, reached through one
 * eager instance. On Windows the constructor reorders the ImageIO registry so the JDK's PNG and
 * JPEG readers and writers rank ahead of the CLib ones; then ResourceInjector fills the annotated
 * color, size, inset and flag fields. Most factory methods read those fields, so they only work
 * after construction. Several painters combine a repeating backgroundTile image with a fill in a
 * cacheable CompoundPainter, and createButton attaches one static RolloverStyler shared by all
 * buttons.
 */
package com.gallarel.ui;

import com.gallarel.framework.ComponentFactory;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.UiUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.imageio.spi.IIORegistry;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;

import org.apache.batik.ext.awt.LinearGradientPaint;
import org.apache.batik.ext.awt.MultipleGradientPaint;
import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.util.PaintUtils;
import org.jdesktop.swingx.painter.AbstractAreaPainter;
import org.jdesktop.swingx.painter.AbstractLayoutPainter.VerticalAlignment;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.RectanglePainter;
import org.jdesktop.swingx.painter.effects.ShadowPathEffect;

@SuppressWarnings("serial")
public final class ThemePainters implements ComponentFactory {
	
	/**
	 * Built while the class initializes, before the static logger and listener fields exist, so
	 * the constructor must not use those two fields.
	 */
	private static final ThemePainters INSTANCE = new ThemePainters();
	
	private static final Logger logger = Logger.getLogger(ThemePainters.class);
	
	public static synchronized ThemePainters getInstance() {
        return INSTANCE;
    }

	private ThemePainters() {
		// prefer the JDK's own PNG and JPEG image providers over the CLib ones
		if (UiUtils.isWindows()) {
			IIORegistry registry = IIORegistry.getDefaultInstance();
			final String readerCategory = "javax.imageio.spi.ImageReaderSpi";
			final String writerCategory = "javax.imageio.spi.ImageWriterSpi";

			// Scans every registry category and acts only on the reader and writer categories,
			// matched by class name.
			Iterator<Class<?>> it = registry.getCategories();
			while (it.hasNext()) {
				Class category = it.next();
				if (category.getName().contentEquals(readerCategory)) {
					try {
						// setOrdering(category, j, n) ranks the JDK provider j ahead of the CLib
						// provider n, and only when both are registered. If Class.forName cannot
						// load one of the four names, the catch logs it and skips the rest of this
						// category, so a missing CLib PNG class also leaves the JPEG order
						// unchanged.
						Object n = registry.getServiceProviderByClass(
								Class.forName("com.sun.media.imageioimpl.plugins.png.CLibPNGImageReaderSpi"));
						Object j = registry.getServiceProviderByClass(
								Class.forName("com.sun.imageio.plugins.png.PNGImageReaderSpi"));
						if (n != null && j != null) {
							registry.setOrdering(category, j, n);
						}
						n = registry.getServiceProviderByClass(
								Class.forName("com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageReaderSpi"));
						j = registry.getServiceProviderByClass(
								Class.forName("com.sun.imageio.plugins.jpeg.JPEGImageReaderSpi"));
						if (n != null && j != null) {
							registry.setOrdering(category, j, n);
						}
					} catch (ClassNotFoundException e) {
						ErrorReporter.logStackTrace(e);
					}
				} else if (category.getName().contentEquals(writerCategory)) {
					try {
						Object n = registry.getServiceProviderByClass(
								Class.forName("com.sun.media.imageioimpl.plugins.png.CLibPNGImageWriterSpi"));
						Object j = registry.getServiceProviderByClass(
								Class.forName("com.sun.imageio.plugins.png.PNGImageWriterSpi"));
						if (n != null && j != null) {
							registry.setOrdering(category, j, n);
						}
						n = registry.getServiceProviderByClass(
								Class.forName("com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageWriterSpi"));
						j = registry.getServiceProviderByClass(
								Class.forName("com.sun.imageio.plugins.jpeg.JPEGImageWriterSpi"));
						if (n != null && j != null) {
							registry.setOrdering(category, j, n);
						}
					} catch (ClassNotFoundException e) {
						ErrorReporter.logStackTrace(e);
					}
				}
			} // while 
		} // if
		// Runs on every platform after the reordering; until it returns, the annotated fields hold
		// Java defaults such as null, 0 and false.
		ResourceInjector.get().inject(this);
	} // ThemePainters()
	
	/**
	 * Stops of createShadowPainter's gradient at 0, 0.7 and 1; gradientMiddle alone is also the
	 * flat fill of createTilePainter.
	 */
	@InjectedResource(key="common.gradientStart")
	private Color gradientStart;
	
	@InjectedResource(key="common.gradientMiddle")
	private Color gradientMiddle;
	
	@InjectedResource(key="common.gradientEnd")
	private Color gradientEnd;
	
	/**
	 * Top and bottom colors of the button gradient built in createGlowPainter.
	 */
	@InjectedResource(key="common.buttonGradientStart")
	private Color buttonGradientStart;
	
	@InjectedResource(key="common.buttonGradientEnd")
	private Color buttonGradientEnd;
	
	@InjectedResource(key="common.panelBackground")
	private Color panelBackground;
	
	/**
	 * Border color off Windows; borderColor is used on Windows, in both createBackgroundPainter
	 * and createGlowPainter.
	 */
	@InjectedResource(key="common.borderColorMac")
	private Color borderColorMac;
	
	@InjectedResource(key="common.borderColor")
	private Color borderColor;
	
	@InjectedResource(key="controlPanel.gradientStart")
	private Color controlPanelGradientStart;
	
	@InjectedResource(key="controlPanel.gradientEnd")
	private Color controlPanelGradientEnd;
	
	/**
	 * Foreground of every tick label that styleSlider creates.
	 */
	@InjectedResource(key="controlPanel.textColor")
	private Color controlPanelTextColor;
	
	@InjectedResource(key="common.panelRoundness")
	private int panelRoundness;
	
	@InjectedResource(key="common.toolbarPanelRoundness")
	private int toolbarPanelRoundness;
	
	@InjectedResource(key="common.buttonRoundness")
	private int buttonRoundness;	
	
	/**
	 * Margins of createBackgroundPainter's rectangle, applied as top, left, bottom and right.
	 */
	@InjectedResource(key="common.panelInsets")
	private Insets panelInsets;
	
	/**
	 * Chooses rounded or square corners for the background and glow rectangles.
	 */
	@InjectedResource(key="common.roundedPanels")
	private boolean roundedPanels;
	
	/**
	 * Border stroke width of the background and glow rectangles; createPanel and createFramedPanel
	 * take their own width instead.
	 */
	@InjectedResource(key="common.borderWidth")
	private float borderWidth;
	
	@InjectedResource(key="TreeDialog.rulerLabelColor")
	protected Color rulerLabelColor;
	
	@InjectedResource(key="TreeDialog.statusTextColor")
	protected Color statusTextColor;

	@InjectedResource(key="TreeDialog.chevronGradientStart")
	protected Color chevronGradientStart;
	
	@InjectedResource(key="TreeDialog.chevronGradientEnd")
	protected Color chevronGradientEnd;
	
	@InjectedResource(key="common.buttonForeground")
	protected Color buttonForeground;
	
	@InjectedResource(key="common.buttonOverForeground")
	protected Color buttonOverForeground;

	@InjectedResource(key="controlPanel.titleColor")
	protected Color controlPanelTitleColor;

	@InjectedResource(key="controlPanel.titleFont")
	protected Font controlPanelTitleFont;

	@InjectedResource(key="common.canvasDesktopColor")
	protected Color canvasDesktopColor;

	@InjectedResource(key="common.toolbarGradientStart")
	protected Color toolbarGradientStart;
	
	@InjectedResource(key="common.toolbarGradientEnd")
	protected Color toolbarGradientEnd;
	
	@InjectedResource(key="common.textHighlight")
	protected Color textHighlight;
	
	@InjectedResource(key="common.toolbarBackground")
	protected Color toolbarBackground;
	
	@InjectedResource(key="common.useToolbarBackground")
	protected boolean useToolbarBackground;
	
	// various painter / paper / background ...
	public final AbstractPainter createShadowPainter(int offset) {
	    // The 0 to 1000 gradient line is rotated -75 degrees about its midpoint (500, 500), so the
	    // colors change along a steep diagonal; NO_CYCLE keeps the end colors beyond that span.
	    AffineTransform gradientTransform = AffineTransform.getRotateInstance(Math.toRadians(-75), 500, 500);
	    Point2D.Float start = new Point2D.Float(0, 0);
	    Point2D.Float end = new Point2D.Float(1000, 0);
	    float[] dist = {0.0f, 0.7f, 1.0f};
	    Color[] colors = {gradientStart, gradientMiddle, gradientEnd};

	    Paint p = new LinearGradientPaint(start, end, dist, colors
        ,MultipleGradientPaint.NO_CYCLE, MultipleGradientPaint.SRGB, gradientTransform);
	    
	    // Stays null if the tile image cannot be loaded or a painter fails to build; the error is
	    // shown and the caller receives null.
	    AbstractPainter mp = null;
	    
	    try {
	    	Painter ip = new org.jdesktop.swingx.painter.ImagePainter(UiUtils.loadImage("backgroundTile"));
	    	((ImagePainter) ip).setHorizontalRepeat(true);
	    	((ImagePainter) ip).setVerticalRepeat(true);
	    	((ImagePainter) ip).setCacheable(true);
	    	Painter cp = new MattePainter(p);
	    	((MattePainter) cp).setCacheable(true);
	    	// The tile is painted first and the gradient matte over it.
	    	mp = new CompoundPainter(ip, cp);
	    	mp.setCacheable(true);
	    } catch (Exception e) {
	    	ErrorReporter.showException(e);
	    }
	    return mp;
	} // createShadowPainter()
	
	
	public final org.jdesktop.swingx.painter.AbstractPainter createBackgroundPainter() {
		// Inset by panelInsets, rounded by panelRoundness when roundedPanels is set, filled with
		// panelBackground and bordered borderWidth wide in the platform's border color.
		RectanglePainter mp = new RectanglePainter(panelInsets.top, panelInsets.left, 					
				panelInsets.bottom, panelInsets.right, panelRoundness, panelRoundness,
				roundedPanels, panelBackground, borderWidth, UiUtils.isWindows() ? borderColor : borderColorMac);
		mp.setCacheable(true);
		return mp;
	} // createBackgroundPainter()

	public final org.jdesktop.swingx.painter.AbstractPainter createTilePainter() {
	    AbstractPainter mp = null;
	    
	    try {
	    	Painter ip = new org.jdesktop.swingx.painter.ImagePainter(UiUtils.loadImage("backgroundTile"));
	    	((ImagePainter) ip).setHorizontalRepeat(true);
	    	((ImagePainter) ip).setVerticalRepeat(true);
	    	((ImagePainter) ip).setCacheable(true);
	    	// Same layering and null-on-failure as createShadowPainter, with the flat
	    	// gradientMiddle color in place of the gradient.
	    	Painter cp = new MattePainter(gradientMiddle);
	    	((MattePainter) cp).setCacheable(true);
	    	mp = new CompoundPainter(ip, cp);
	    	mp.setCacheable(true);
	    } catch (Exception e) {
	    	ErrorReporter.showException(e);
	    }
	    return mp;
	} // createTilePainter()
	
	public final AbstractPainter createPanel(boolean rounded, int roundness, Paint fillPaint, Paint borderPaint, float borderWidth) {
		// Zero insets, so the shadowed rectangle spans the whole painted area.
		return createShadowPanelPainter(rounded, roundness, fillPaint, borderPaint, borderWidth, new Insets(0, 0, 0, 0));
	} // createPanel()
	
	private AbstractPainter createShadowPanelPainter(boolean rounded, int roundness, 
			Paint fillPaint, Paint borderPaint, float borderWidth, Insets insets) {
		RectanglePainter bkgrPainter = new RectanglePainter(insets.top, insets.left, 
				insets.bottom, insets.right, roundness, roundness,
				rounded, fillPaint, borderWidth, borderPaint);
		
		// Shadow 15 pixels wide in dark grey at alpha 200, shifted 2 pixels right and 10 down;
		// GlowShadowEffect does the stroking.
		GlowShadowEffect effect = new GlowShadowEffect();
		effect.setEffectWidth(15) ;
        effect.setBrushColor(new Color(64, 64, 64, 200));
        effect.setOffset(new Point(2, 10));
        bkgrPainter.setPaintStretched(true);
        bkgrPainter.setAreaEffects(effect);
        CompoundPainter mp = null;
    
	    try {
	    	Painter ip = new ImagePainter(UiUtils.loadImage("backgroundTile"));
	    	
	    	((ImagePainter) ip).setHorizontalRepeat(true);
	    	((ImagePainter) ip).setVerticalRepeat(true);
	    	((ImagePainter) ip).setCacheable(true);
	    	// The rectangle and its shadow are painted first and the repeating tile on top, and
	    	// setClipPreserved(true) keeps the compound from resetting the clip between the two.
	    	// The catch takes any Throwable, so even an Error while loading the tile yields a null
	    	// painter after it is shown.
	    	mp = new CompoundPainter(bkgrPainter, ip);
	    	mp.setClipPreserved(true);
	    	mp.setCacheable(true);
	    } catch (Throwable t) {
	    	ErrorReporter.showException(t);
	    }
	    return mp;
	} // createShadowPanelPainter()

	public final JXPanel createFramedPanel(boolean rounded, int roundness, 
			Paint fillPaint, Paint borderPaint, float borderWidth) {
		return createPanelWithInsets(rounded, roundness, 
				fillPaint, borderPaint, borderWidth, new Insets(0, 0, 0, 0));
	} // createFramedPanel()
	
	public final JXPanel createPanelWithInsets(boolean rounded, int roundness, 
			Paint fillPaint, Paint borderPaint, float borderWidth, Insets insets) {
		JXPanel panel = new JXPanel();
		// The same insets pad the children through this empty border and set the rectangle's
		// margins, so content lines up with the painted shape.
		panel.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
		panel.setSize(0, 0);
		// Not opaque, so whatever the painter leaves unpainted, such as the margins and the area
		// outside rounded corners, shows the parent.
		panel.setOpaque(false);
		panel.setBackgroundPainter(createShadowPanelPainter(rounded, roundness, fillPaint, borderPaint, borderWidth, insets));
		return panel;
	} // createPanelWithInsets()
	
	public final AbstractPainter createBorderPainter(final int height) {
		return createGlowPainter(height, buttonRoundness);
	} // createBorderPainter()
	
	public final AbstractPainter createGlowPainter(final int height, int roundness) {
		// Vertical gradient from buttonGradientStart at y 0 to buttonGradientEnd at y height; the
		// cyclic flag repeats it in alternating direction when the area is taller.
		Paint paint = new GradientPaint(0, 0, buttonGradientStart, 0, height, buttonGradientEnd, true);
		RectanglePainter fillPainter = new RectanglePainter(0,0,0,0,roundness,roundness,
				roundedPanels, paint, borderWidth, UiUtils.isWindows() ? borderColor : borderColorMac);
		fillPainter.setStyle(AbstractAreaPainter.Style.FILLED);
		fillPainter.setPaintStretched(true);
		// Translucent white band, alpha 120 and no border, over the top 30 percent of the height
		// and the full width; for height 30 it is Math.round(9.0f), so 9 pixels tall.
		RectanglePainter highlightPainter = new RectanglePainter(new Insets(0,0,0,0), 0, Math.round(height * 0.3f), 
				roundness, roundness, roundedPanels, PaintUtils.setAlpha(Color.white, 120), 0, null);
		highlightPainter.setVerticalAlignment(VerticalAlignment.TOP);
		highlightPainter.setFillHorizontal(true);
		
		CompoundPainter mp = new CompoundPainter();
		mp.setCacheable(true);
		mp.setClipPreserved(true);
		mp.setPainters(fillPainter, highlightPainter);
		return mp;
	} // createGlowPainter()
	
	public final JXButton createButton(String title) {
		final JXButton b = new JXButton(title);
		b.setOpaque(false);
		b.setFocusPainted(false);
		b.setForeground(buttonForeground);
		// The gradient span is fixed here from the preferred height, which already reflects the
		// title.
		b.setBackgroundPainter(createBorderPainter(b.getPreferredSize().height));
		// All buttons share one static RolloverStyler for item and change events, and on Mac for
		// mouse events too.
		b.addItemListener(listener);
		b.addChangeListener(listener);
		if (UiUtils.isMac()) {
			b.addMouseListener(listener);
		}
		return b;
	} // createButton()
	
	public final void styleSlider(JSlider slider, Font font, int labelEvery) {
		JLabel helper = new JLabel("20");// fetch a standard sized value
		helper.setFont(font);
		FontMetrics fm = helper.getFontMetrics(font);
		// Labels go at minimum, then every labelEvery up to maximum. A range of 0 to 100 with step
		// 25 labels 0, 25, 50, 75 and 100; step 30 gives 0, 30, 60 and 90, with none at 100.
		// labelEvery must be positive, or the loop never passes maximum.
		Dictionary<Integer, JLabel> table = new Hashtable<Integer, JLabel>();
		int minimum = slider.getMinimum();
		int maximum = slider.getMaximum();
		int height = fm.getHeight();
		for(int i = minimum; i <= maximum; i += labelEvery) {
			JLabel label = new JLabel(String.valueOf(i));
			label.setFont(font);
			label.setSize(fm.stringWidth(label.getText()), height);
			label.setForeground(controlPanelTextColor);
			table.put(new Integer(i), label);
		}
		// Replaces the slider's label table; refreshSliderLabels can later resize these labels to
		// their current font metrics.
		slider.setLabelTable(table);
	} // styleSlider()
	
	public static void refreshSliderLabels(JSlider slider) {
		// The slider must already have a label table. Each label is resized to its text width and
		// font height, and only when its size differs from those.
		Dictionary<Integer, JLabel> table = slider.getLabelTable();
		for (Enumeration<JLabel> labels = table.elements(); labels.hasMoreElements();) {
			JLabel label = labels.nextElement();
			Font font = label.getFont();
			FontMetrics fm = label.getFontMetrics(font);
			Dimension size = label.getSize();
			int width = fm.stringWidth(label.getText());
			int height = fm.getHeight();
			if (size.height != height || size.width != width) {
				label.setSize(width, height);
			}
		}
	} // refreshSliderLabels()
	
	// **************************
	// Inner classes 
	// **************************
	private static RolloverStyler listener = new RolloverStyler();
	
	// shadow effect that strokes the shape's bounds in growing widths behind the content already painted
	private final class GlowShadowEffect extends ShadowPathEffect {
		/**
		 * Instead of a blur, strokes the shape's bounding rectangle brushSteps times with ever
		 * wider round strokes, each at alpha 1/brushSteps. With 10 steps and effect width 15,
		 * widths run 0, 1.5, 3 up to 13.5, so overlap darkens the glow nearest the rectangle.
		 */
		@Override
	    protected void paintBorderGlow(final Graphics2D g2, Shape shape, final int w, final int h) {
	        final int brushSteps = getBrushSteps();
	        final float step = 1f / brushSteps;
	        g2.setPaint(getBrushColor());
	        Point2D offset = getOffset();
	        g2.translate(offset.getX(), offset.getY());
	        int effectWidth = getEffectWidth();
	        Rectangle2D border2D = shape.getBounds2D();
	        // Width and height shrink by the offset, so with offset (2, 10) the translated
	        // rectangle still ends at the original right and bottom edges.
	        border2D.setRect(border2D.getX(), border2D.getY(), border2D.getWidth() - offset.getX(), border2D.getHeight() - offset.getY());
	        
	        // draw behind what is already painted
	        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, step));
	        // The DST_OVER composite puts every stroke behind pixels already drawn, so the glow
	        // shows only where the content left transparency.
	        for (float i = 0; i < brushSteps; i += 1f) {
	            final float newWidth = i * effectWidth / brushSteps;
	            g2.setStroke(new BasicStroke(newWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
	            g2.draw(border2D);
	        }
	        // Restores the origin shifted above, so the caller's later drawing is not offset.
	        g2.translate(-offset.getX(), -offset.getY());
	    }
	}
	
}
