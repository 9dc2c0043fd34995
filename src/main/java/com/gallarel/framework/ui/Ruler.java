package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.AppLauncher;
import com.gallarel.model.Project;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.PageSizing;

/**
 * This ruler has the dual property of being colored on
 * transparent background. For this reason it has a setColor
 * method, but instead of setting background color it calls
 * setColor on Graphics when painting itself.
 * 
 *
 */
public final class Ruler  extends JPanel implements Observer, SwingConstants {
			
	private int length;
	private int orientation;
	private Font font;
	private DragPoint model = null;
	private DecimalFormat format = new DecimalFormat("##.#");	
	private int unitStep = 1;
	private int divisions = 8;
	private float scale = 11.0f;
	private float pixelsPerUnit = 1.0f;
	private Color color;
	
	
	/**
	 * Instantiates horizontal or vertical ruler,
	 * using an explicit length measure.
	 * @param length Ruler length in pixels
	 * @param orientation SwingConstants.HORIZONTAL or SwingConstants.VERTICAL
	 */
	public Ruler(int length, int orientation) {	
		this.length = length;
		this.orientation = orientation;
		font = new Font("sans-serif", Font.PLAIN, 9);
		int w, h; 
			// The ruler is 20 px thick across its axis.
			w = orientation == HORIZONTAL ? length : 20;
			h = orientation != HORIZONTAL ? length : 20;
		setPreferredSize(new Dimension(w, h));
		setOpaque(false);
		updateScale();
	}
	
		
	/**
	 * Model that will tell ruler where its mark is to be displayed
	 */
	public final void setModel(DragPoint p) { 
		// p must be non-null. The ruler repaints on every notification from the point.
		model = p;
		model.addObserver(this);
	}
	
	public final DragPoint getModel() { return model; }

	
	public final void setLength(int value) {
		length = value;
		updateScale();
		repaint();
	}
	
	@Override
	public final Dimension getPreferredSize() {
		try {
			// Follows the page canvas along the ruler's axis. Until the main window or canvas
			// exists, the null pointer falls through to the stored size.
			PageCanvas pageCanvas = AppLauncher.mainWindow.getPrimaryView();
			if ( orientation == HORIZONTAL ) {
				return new Dimension(pageCanvas.getWidth(), super.getPreferredSize().height);
			}
			else {
				return new Dimension(super.getPreferredSize().width, pageCanvas.getHeight());
			}
		}
		catch (NullPointerException npe) {
		}
		return super.getPreferredSize();
	}
	
	/**
	 * This method should be called only when ruler is not opaque.
	 * This is because ruler does not use setBackground method on
	 * itself.
	 * @param color Color used to paint the ruler
	 */
	public final void setColor(Color color) {
		this.color = color;
	}
	
	public final void updateScale() {		
		int units;
		String result = null;
		if ( AppPreferences.save() != null )
			result = AppPreferences.save().getValue2( "RulerUnits" );
		// 1 means pixels and 2 means metric; anything else, or no setting, means inches. A
		// non-numeric value makes Integer.valueOf throw.
		units = result != null ? Integer.valueOf( result ) : 0;
						
		// Ruler with pixel units
		if ( units == 1 ) {
			// With length 800 the scale is 8 units, labelled 100 through 800, each split into 10
			// ticks.
			this.scale = (float)length / 100.0f;
			this.unitStep = 100;
			this.divisions = 10;	
		}
		// Ruler with metric units
		else if ( units == 2 ) {
			Dimension pageDim = PageSizing.getPageDimension();
			if ( orientation == HORIZONTAL ) 
				scale = (float)pageDim.width / 300.0f * (2.53999f) / 2.0f;
			else 
				scale = (float)pageDim.height / 300.0f * (2.53999f) / 2.0f;
			this.unitStep = 20;
			this.divisions = 10;	
		}
		// Default ruler setup with inch units
		else {
			Dimension pageDim = PageSizing.getPageDimension();
			if ( orientation == HORIZONTAL ) 
				scale = (float)pageDim.width / 300.0f;
			else 
				scale = (float)pageDim.height / 300.0f;
			this.unitStep = 1;
			this.divisions = 8;							
		}
		// Take the scale from the project's page size
		// (not for pixel units)
		Project project = null;
		if ( AppLauncher.mainWindow != null )
			project = AppLauncher.mainWindow.getProjectManager().project;
		if (   project != null && units != 1	
		   	) 
		{
			// Page size from the project; values of 20 and above
			// are treated as millimeters, smaller ones as inches
			double vacDim;
			if ( orientation == HORIZONTAL ) 
				vacDim = project.getDoubleAttribute("ruler_H_Size"); 
			else 
				vacDim = project.getDoubleAttribute("ruler_V_Size");
			// Inch units: convert millimeters to inches
			if ( units == 0 ) {
				// Values over 20 are taken as millimetres and rounded to 0.1 inch, e.g. 210
				// becomes 8.3. Exactly 20 stays as inches here.
				if ( vacDim > 20 ) { 
					long rounded = Math.round(vacDim * 10d / 25.4);
					vacDim = rounded / 10d;
				}
			}
			// Metric units
			else if ( units == 2 ) { 
				if ( vacDim > 0 ) {
					// Values under 20 are taken as inches and rounded to 0.1 mm, e.g. 8.5 becomes
					// 215.9. The next two divisions turn that into 2 cm units, 10.795.
					if ( vacDim < 20 ) {
						long rounded = Math.round(vacDim * 10d * 25.4);
						vacDim = rounded / 10d;			
					}
					vacDim /= 10d;
					vacDim /= 2d; 
				}
			}			
			// Override
			if ( vacDim > 0 ) {
				scale = (float)vacDim;	
			}
		}				
		// Pixels per tick. Length 800, scale 8.5 and 8 divisions give about 11.76 px.
		this.pixelsPerUnit = length / scale / divisions;
	}
		
	public final void update(Observable o, Object arg) {
		repaint();
	}
		
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		// Get graphics context
		Graphics2D g2 = (Graphics2D)g;		
		g2.setFont(font);
		if ( color != null )
			g2.setColor(color);
		if ( orientation == HORIZONTAL ) {
			g2.drawLine( 0, 1, 0, 10 );	
			
			// Loops over whole units up to the ceiling of scale. Ticks past length are skipped, so
			// a partial last unit is cut off.
			for ( int i = 0; i < scale; i++ ) {
				for ( int j = 1; j <= divisions; j++ ) {
					int coord = Math.round(pixelsPerUnit * (i * divisions + j));
					if ( coord > length ) { continue; }
					// Place line depending on section
					else if ( j == divisions / 2 || j == divisions ) {
						g2.drawLine(coord, 1, coord, 10);
						// Label each full unit
						if ( j == divisions ) {
							String text = format.format((i+1) * unitStep);
							// Shifts the label left 2 px per character to centre it roughly on the
							// tick.
							g2.drawString(text, coord - 2 * text.length(), 19);
						}
					}
					else {
						g2.drawLine(coord, 1, coord, 5);				
					}
				}
			}
			// Mark point on ruler according to model if any
			if ( model != null ) {
				DragPoint point = model;
				int coord = point.pointX;
				// Integer.MIN_VALUE means no mark is shown.
				if ( coord != Integer.MIN_VALUE && coord <= length ) {
					g2.setColor(Color.red);
					g2.drawLine(coord, 1, coord, 18);				
				}
			}
		}
		// Draw vertical ruler
		else {
			g2.drawLine(1, 0, 10, 0);
			
			for ( int i = 0; i < scale; i++ ) {
				for ( int j = 1; j <= divisions; j++ ) {
					int coord = Math.round(pixelsPerUnit * (i * divisions + j));
					if ( coord > length ) { continue; }
					// Place line depending on section
					else if ( j == divisions / 2 || j == divisions ) {
						g2.drawLine(1, coord, 10, coord);
					
						// Label each full unit, one character per line
						if ( j == divisions ) {
							String text = format.format((i+1) * unitStep);
							// Each character takes its own 8 px row, roughly centred on the tick;
							// labels longer than three characters are not drawn.
							if ( text.length() == 1 ) {
								g2.drawString(text, 13, coord + 4);
							}
							else if ( text.length() == 2 ) {
								// Draw with two separate lines
								g2.drawString(text.substring(0, 1), 13, coord);
								g2.drawString(text.substring(1, 2), 13, coord + 8);
							}
							else if ( text.length() == 3 ) {
								g2.drawString(text.substring(0, 1), 13, coord - 4);
								g2.drawString(text.substring(1, 2), 13, coord + 4);
								g2.drawString(text.substring(2, 3), 13, coord + 12);
							}
						}
					}
					else {
						g2.drawLine(1, coord, 5, coord);				
					}
				}
			}
			// Mark point on ruler according to model if any
			if ( model != null ) {
				DragPoint point = model;
				int coord = point.pointY;
				if ( coord != Integer.MIN_VALUE && coord <= length ) {
					g2.setColor(Color.red);
					g2.drawLine(1, coord, 18, coord);				
				}
			}
		}
	}
}
