package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Spinning progress indicator drawn over a translucent background,
 * with fade-in/fade-out and an optional informational message
 * below the spokes.
 */
public class WaitSpinner extends JComponent implements MouseListener { 
	// Animation
	protected Area[] spokes = null;		
	protected Thread animator = null;
	protected boolean active = false;		// whether indicator animation on or off
	/**
	 * Used directly as the spokes' Color alpha when painting, so it must stay within 0..255.
	 */
	protected int progress = 0;				// current progress level, used for spoke shading, etc.
	protected int delay = 300;				// animation time in milliseconds for fade in/out
	
	// Appearance
	private float alpha = 0.7f;				// background transparency
	private String text = "";				// informational message displayed below indicator
	protected int segments = 14;			// number of spokes in the indicator
	protected float textSize = 15f;			// size of informational message
		
	// Transforms
	private RenderingHints hints = null;	
	
	// Busy Period Management
	protected Thread ownerThread = null;	// Thread that manages this tool
	private Timer delayTimer = null;		// timer that delays the start
	
	
	static Logger log = Logger.getLogger(WaitSpinner.class);
	
	/**
	 * Instantiates default progress indicator with no text.
	 */
	public WaitSpinner() {
		this("");
	}

	private WaitSpinner(String shortMes) {
		this(shortMes, 14);
	}
	
	/**
	 * Instantiates default progress indicator with specified text.
	 * @param shortMes Text to display below the indicator.
	 * @param spokes Not used; the indicator always has 14 spokes.
	 */
	public WaitSpinner(String shortMes, int spokes) {
		this(shortMes, 14, 0.7f);
	}
	
	/**
	 * Instantiates customized progress indicator with 
	 * specified text, spokes, and transparency.
	 * @param shortMes Text to display below the indicator.
	 * @param spokes Number of spokes in indicator of a given color.  
	 * @param alpha Global transparency value, between 0 and 1.0.
	 */
	public WaitSpinner(String shortMes, int spokes, float alpha) {
		this( shortMes, spokes, alpha, 15f);
	} 
	
	/**
	 * Instantiates fully customized progress indicator. 
	 * @param shortMes Text to display below the indicator.
	 * @param spokes Number of spokes in indicator of a given color 
	 * @param alpha Global transparency value, between 0 and 1. 
	 * @param textSize Size of the informational text. The default value is 15.
	 */
	private WaitSpinner(String shortMes, int spokes, float alpha, float textSize) {
		this(shortMes, spokes, alpha, textSize, 300);
	}

	/**
	 * Fully customized progress indicator.
	 * @param shortMes Text to display below the indicator.
	 * @param spokes Number of spokes in indicator of a given color.
	 * @param alpha Transparency. 
	 * @param textSize Text size. 
	 * @param delay Not used; the fade delay is always 300 milliseconds. 
	 */
	private WaitSpinner(String shortMes, int spokes, float alpha, float textSize, int delay) {
		this.text = shortMes;
		this.delay = 300;
		// Negative alpha becomes 0. A non-positive text size falls back to 15, and a non-positive
		// spoke count falls back to 14.
		this.alpha = alpha >= 0 ? alpha : 0;
		this.textSize = textSize > 0 ? textSize : 15f;
		this.segments = spokes > 0 ? spokes :  14;
		
		// Configure appearance
		hints = new RenderingHints(
			RenderingHints.KEY_RENDERING,
			RenderingHints.VALUE_RENDER_QUALITY );
		hints.put(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON );
		hints.put(
			RenderingHints.KEY_FRACTIONALMETRICS,
			RenderingHints.VALUE_FRACTIONALMETRICS_ON );
		hints.put(
			RenderingHints.KEY_TEXT_ANTIALIASING,
			RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
	}			
	
	 
	/**
	 * Updates the informational text line on the fly.
	 * @param message Text to display below the indicator.
	 */
	public final void setText(String message) {
		// repaint only schedules a paint, so the text assigned next is what the queued paint
		// draws.
		repaint();
		text = message;
	}

	/**
	 * Starts the fade-in animation, or restarts the delay timer
	 * if one was prepared.
	 */
	public final void start() {		
		// With no prepared timer the indicator shows and fades in at once; otherwise only the
		// timer is restarted and its listener takes over.
		if ( delayTimer == null ) {		
			// A component with a mouse listener receives mouse events itself, even with the empty
			// handlers below, so clicks do not reach components beneath it.
			addMouseListener(this);
			setVisible(true);
			spokes = createSpokes();
			animator = new Thread(new FadeAnimator(this, true));
			animator.start();
		} else { 
			delayTimer.restart();
		}
	}
	
	/**
	 * Starts animation fade out in a background thread
	 */
	public final void fadeOut() {
		if ( animator != null ) {	
			// Stops a running fade-in before the fade-out thread starts. This does nothing unless
			// start() has created an animator.
			animator.interrupt();
			animator = null;
			animator = new Thread(new FadeAnimator(this, false));
			animator.start();
		}
	}
	
	/**
	 * Prepares a non-repeating timer with a delay of 2000 milliseconds.
	 */
	public final void prepareTimer(int delay) {
		// The timer is created once and reused. The delay argument is ignored, and the timer fires
		// a single time after 2000 ms.
		if ( delayTimer == null ) {
			delayTimer = new Timer(
				2000, 
				new WorkerDelayListener(this));
			delayTimer.setRepeats(false);
		}
		// Configures the delay for the watch thread timer
		delayTimer.setDelay(2000);
	}
	
	/**
	 * Sets the thread that owns this indicator.
	 */
	public final synchronized void setOwnerThread(Thread thread) {
		ownerThread = thread;
	}
	
	@Override
	public void setVisible(boolean b) {
		// Hiding while the owner thread is still alive clears the owner
		if ( !b && ownerThread != null && ownerThread.isAlive() ) {
			ownerThread = null;
		}
		log.debug("Setting wait panel visible: " + b);
		super.setVisible(b);
	}
	
	/**
	 * Paints the component with the tools of Java2D.
	 */
	@Override
	public void paintComponent(Graphics g) {		
		if (!active) {
			return;
		}
		Graphics2D g2;
		int w = getWidth();
		g2 = (Graphics2D)g;
		double maxY = 0.0;		
		g2.setRenderingHints(hints);
		// Background alpha scales with progress, e.g. progress 255 and alpha 0.7 give 178. Color
		// rejects values outside 0..255, so alpha must stay within 0..1.
		g2.setColor( new Color(255, 255, 255, (int)(progress * alpha)) );
		g2.fillRect(0, 0, getWidth(), getHeight());				
		// spokes is built by start(), so it must be non-null whenever active is true.
		for (int i = 0; i < spokes.length; i++) {
			// Integer division shades spokes from dark to light: i=0 gives 96, i=1 gives 160, i=3
			// gives 192, approaching 224.
			int level = 224 - 128 / (i + 1);
			g2.setColor(new Color(level, level, level, progress));
			g2.fill(spokes[i]);
			Rectangle2D rect = spokes[i].getBounds2D();
			if (rect.getMaxY() > maxY) {
				maxY = rect.getMaxY();
			}
		}

		if ( text != null && text.length() > 0 ) {
			// Text row
			FontRenderContext context = g2.getFontRenderContext();
			TextLayout layout = new TextLayout(text, getFont(), context);
			Rectangle2D bounds = layout.getBounds();
			g2.setColor(getForeground());		
			// Setting position
			float x = (float)(w - bounds.getWidth()) / 2;
			// Baseline sits below the lowest spoke edge, leaving the leading plus two ascents of
			// space.
			float y = (float)(maxY + layout.getLeading() + 2 * layout.getAscent());
			layout.draw(g2, x, y);
		}
	}

	/**
	 * Spokes are fixed Areas placed around the centre at the size current when this runs; a later
	 * resize does not move them.
	 */
	final Area[] createSpokes() {
		Area[] spokes = new Area[segments];
		Point2D.Double centerPoint =
			new Point2D.Double(getWidth() / 2.0d, getHeight() / 2.0d);
		double fixedAngle = 2.0 * Math.PI / (segments);		

		// A double counter keeps -i * fixedAngle in floating point. It is cast back to int for the
		// array index.
		for (double i = 0.0; i < segments; i++) {
			Rectangle2D.Double body =
				new Rectangle2D.Double(	6, 0, 30, 12);
			Ellipse2D.Double head =
				new Ellipse2D.Double(0, 0, 12, 12);
			Ellipse2D.Double tail =
				new Ellipse2D.Double(30, 0, 12, 12);
			
			Area spoke1 = new Area(body);
			spoke1.add(new Area(head));
			spoke1.add(new Area(tail));

			AffineTransform toCenter = AffineTransform.getTranslateInstance(
				centerPoint.getX(),	centerPoint.getY());
			
			// Pushes the spoke 45 px out from the centre. The -6 centres its 12 px thickness on
			// the axis, so it spans 45..87 px from the centre.
			AffineTransform toBorder = AffineTransform.getTranslateInstance(45.0, -6);
			AffineTransform toWheel =
				AffineTransform.getRotateInstance(-i * fixedAngle, centerPoint.getX(), centerPoint.getY());

			AffineTransform toBorderAndCenter = new AffineTransform();
			// concatenate applies the argument first, so the net shift is (cx + 45, cy - 6).
			toBorderAndCenter.concatenate(toCenter);
			toBorderAndCenter.concatenate(toBorder);
			
			spoke1.transform(toBorderAndCenter);
			// Rotation about the centre comes after positioning. With 14 segments each step is
			// about 25.7 degrees, counter-clockwise on screen.
			spoke1.transform(toWheel);

			spokes[(int)i] = spoke1;
		}
		return spokes;
	}

	public void mouseClicked(MouseEvent e) { }
	public void mousePressed(MouseEvent e) { }
	public void mouseReleased(MouseEvent e) { }
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
}
