package com.gallarel.preview;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageSizing;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Random;
import java.util.Timer;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Animated transitions between pages.
 */
public class TransitionView extends JComponent
{
	// Size of animated panel in pixels.
	private Dimension size;
	// Bitmap with the 2D content of the pane.
	private BufferedImage fromImage;
	// Image of the to page
	private BufferedImage toImage;
	// Graphics object of fromImage.
	private Graphics2D bufferGraphics;
	// Transition durations in milliseconds.
	private long transitionTime = 600L;
	// Flags indicating whether a transition animation is currently active.
	boolean running = false;
	// Used transition effect.
	private int transitionType;
	// Transition starting and ending times.
	long startTime, duration;
	// Timer for frame animation rendering
	private Timer timer = new Timer();
	// RNG for random number generation
	private Random random = new Random();
	// Slide animation offsets
	private int[] offsets;
	// Bounding square of the circle effects.
	private Rectangle2D bounds;
	// Menu image
	private BufferedImage menuImage = null;
	// Set once loading the menu image has been tried
	private boolean menuImageTried = false;
	// Reference to book viewer panel for mode detection
	private BookViewPanel book;
	// Delay between animation frames
	private long frameDelay = 0;
	private static Logger logger = Logger.getLogger(TransitionView.class);

	/**
	 * Creates new transition slider/animator pane.
	 */
	public TransitionView()
	{
		// The width comes from PageSizing.scaledDpi and the height is fixed at 600. Many paint
		// cases hardcode 600 and its half, 300, so they must change together.
		int size = PageSizing.scaledDpi;
		int imagewidth = size;
		int imageheight = 600;

		this.size = new Dimension(imagewidth, imageheight);
		// There is one offset per pixel row, used by the interlaced slide.
		offsets = new int[imageheight];
		fromImage = new BufferedImage(imagewidth, imageheight, BufferedImage.TYPE_INT_ARGB);
		bufferGraphics = (Graphics2D) fromImage.getGraphics();
		transitionType = 1;

		// Translate into bounds of render square and calculate
		// bounding rectangle for circle transition effects.
		double sqrt = Math.sqrt(Math.pow(this.size.width / 2.0, 2) + Math.pow(this.size.height / 2.0, 2)); // Hypotenuse
		// The bounds square is centred on the panel, and its side is the panel diagonal, so a
		// circle or arc drawn in it covers every corner. Example: 800x600 gives a half-diagonal of
		// 500 and bounds of (-100, -200, 1000, 1000).
		double top_left_x = ((double) this.size.width / 2) - sqrt;
		double top_left_y = ((double) this.size.height / 2) - sqrt;
		bounds = new Rectangle2D.Double(top_left_x, top_left_y, sqrt * 2, sqrt * 2);

		// No layout manager
		try
		{
			setLayout(null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Calibrate rendering/frame delay speed
		calibrateFrameDelay();
	}

	/**
	 * Set transition. Type 12 picks a random transition other than the current one.
	 *
	 * @param type Transition type (0-15)
	 */
	public final void setTransition(int type)
	{
		if (type == 12) // 12 is random
		{
			// Test for same as last and re-generate in that case
			type = random.nextInt(15) + 1; // 1-15 only
			if (type == transitionType)
			{
				type = 12;
			}
		}
		if (type == 12)
		{
			setTransition(type); // Recurse if same as previous
		}
		else
		{
			// Values outside the handled cases are stored as given and painted as a fade.
			transitionType = type;
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("Transition: " + transitionType);
		}
	}

	/**
	 * Gets optimal size for this component.
	 *
	 * @return Optimal size for this component
	 */
	@Override
	public Dimension getPreferredSize()
	{
		return size;
	}

	/**
	 * Sets book view panel reference for mode detection.
	 *
	 * @param book Book viewer panel
	 */
	public final void setBook(BookViewPanel book)
	{
		this.book = book;
	}

	/**
	 * Sets to image.
	 *
	 * @param image Image of the page to transition to
	 */
	public final void setToImage(BufferedImage image)
	{
		this.toImage = image;
	}

	/**
	 * Draw to buffer.
	 *
	 * @param image Image to draw to from image buffer
	 */
	public final void drawToBuffer(BufferedImage image)
	{
		bufferGraphics.drawImage(image, 0, 0, null);
	}

	/**
	 * Calibrates rendering frame rate
	 */
	private void calibrateFrameDelay()
	{
		BufferedImage image = new BufferedImage(PageSizing.scaledDpi, 600, BufferedImage.TYPE_INT_ARGB);
		Graphics graphics = image.getGraphics();
		long start, end, total = 0;
		int iterations = 20;
		for (int i = 0; i < iterations; i++)
		{
			start = System.currentTimeMillis();
			paintComponent(graphics);
			end = System.currentTimeMillis();
			total += (end - start);
		}
		// The delay is the average idle paint time plus 10%, truncated. Example: 100 ms over 20
		// paints gives 5.5, which becomes 5. It is raised to at least 1, because Timer.schedule
		// rejects a period of zero.
		frameDelay = (long) ((float) total / iterations * 1.1f); // Add 10 percent
		if (frameDelay <= 0)
		{
			frameDelay = 1;
		}
		graphics.dispose();
	}

	/**
	 * Processes start transition commands.
	 */
	public final void startTransition()
	{
		TimedRepaintTask task = new TimedRepaintTask(this);
		duration = transitionTime;
		// startTime is set before running, so paintComponent never sees running with a stale
		// start.
		startTime = System.currentTimeMillis();
		running = true;
		timer.schedule(task, 0, frameDelay);
	}

	/**
	 * Stops any running transitions.
	 */
	public final void stopTransition()
	{
		if (running)
		{
			startTime = -1;
			duration = -1;

			running = false;
			if (toImage != null) // Render final frame
			{
				// The last frame goes into fromImage, so the idle paint and the next transition
				// start from the destination page.
				bufferGraphics.drawImage(toImage, 0, 0, null);
			}
			toImage = null;
		}
	}

	/**
	 * Renders some paint for animation
	 *
	 * @param graphics Paint context graphics
	 */
	@Override
	public void paintComponent(Graphics graphics)
	{
		Graphics2D g2d = (Graphics2D) graphics;

		if (running)
		{
			// This is elapsed time as a fraction of duration, clamped to 0..1. Example: 300 ms
			// into 600 ms gives 0.5.
			float amount = (float) (System.currentTimeMillis() - startTime) / this.duration;

			if (amount > 1.0f)
			{
				amount = 1.0f;
			}

			if (amount < 0.0f)
			{
				amount = 0.0f;
			}

			switch (transitionType)
			{
				case 0:
					g2d.drawImage(toImage, 0, 0, null);
					// Type 0 shows the destination at once and ends the transition on its first
					// frame.
					stopTransition();
					break;

				case 1:
					paintFade(g2d, amount);
					break;

				case 2: {
					g2d.drawImage(fromImage, 0, 0, null);
					// Slide in to next view
					int leftOffset = (int) (amount * PageSizing.scaledDpi);
					final int imageWidth = PageSizing.scaledDpi;
					int left, right, top, i;
					for (i = 0; i < offsets.length; i += 2)
					{
						// Even rows come in from the left and odd rows from the right. Example:
						// width 800 at amount 0.25 puts even rows at -600 and odd rows at +600.
						offsets[i] = Math.min(0, leftOffset - imageWidth);
						if (i + 1 < offsets.length)
						{
							offsets[i + 1] = Math.max(0, -offsets[i]);
						}
					}
					Insets insets = getInsets();
					final int width = PageSizing.scaledDpi;
					for (i = 0; i < offsets.length; i++)
					{
						left = insets.left + offsets[i];
						top = insets.top + i;
						right = left + width;
						g2d.drawImage(toImage, left, top, right, top + 1, 0, i, width, i + 1, null);
					}
					break;
				}

				case 8: {
					g2d.drawImage(fromImage, 0, 0, null);
					// The arc starts at 12 o'clock, and a negative extent sweeps clockwise.
					g2d.clip(new Area(new Arc2D.Double(bounds, 90.0, -(amount * 360.0), Arc2D.PIE)));
					g2d.drawImage(toImage, 0, 0, null);
					break;
				}

				case 9: {
					// Zoom to fill top right to bottom left
					Area zoomFill = new Area();
					GeneralPath path = new GeneralPath();
					// The from image stays only inside the path. In the first half, a diagonal
					// edge sweeps from the top-left corner to the opposite diagonal. In the second
					// half, the remaining bottom-right triangle shrinks into its corner.
					if (amount <= 0.5f) // First half
					{
						amount *= 2f; // Scale into range 0 - 1
						float x = amount * PageSizing.scaledDpi, y = amount * 600f;
						path.moveTo(x, 0f);
						path.lineTo(PageSizing.scaledDpi, 0f);
						path.lineTo(PageSizing.scaledDpi, 600f);
						path.lineTo(0f, 600f);
						path.lineTo(0f, y);
						path.closePath();
					}
					else // Second half
					{
						amount = (amount - 0.5f) * 2f; // Scale into range 0 - 1
						float x = amount * 600f, y = amount * PageSizing.scaledDpi;
						path.moveTo(PageSizing.scaledDpi, x);
						path.lineTo(PageSizing.scaledDpi, 600f);
						path.lineTo(y, 600f);
						path.closePath();
					}
					zoomFill.add(new Area(path));
					g2d.drawImage(toImage, 0, 0, null);
					g2d.clip(zoomFill);
					g2d.drawImage(fromImage, 0, 0, null);
					break;
				}

				case 7: {
					// Zoom from center
					g2d.drawImage(fromImage, 0, 0, null);
					// Sizing from bounds rather than the panel lets the ellipse cover the corners
					// at amount 1.
					int width = (int) (amount * bounds.getWidth());
					int height = (int) (amount * bounds.getHeight());
					int x = (PageSizing.scaledDpi / 2) - (width / 2), y = 300 - (height / 2);
					Ellipse2D.Double ellipse = new Ellipse2D.Double(x, y, width, height);
					g2d.clip(new Area(ellipse));
					g2d.drawImage(toImage, 0, 0, null);
					break;
				}

				case 10: {
					// Reverse zoom to center - it's a trick
					int width = (int) ((1f - amount) * PageSizing.scaledDpi);
					int height = (int) ((1f - amount) * 600);
					int x = (PageSizing.scaledDpi / 2) - (width / 2), y = 300 - (height / 2);
					g2d.drawImage(toImage, 0, 0, null);
					g2d.drawImage(fromImage, x, y, width, height, null);
					break;
				}

				case 11: {
					// Grow from center
					int width = (int) (amount * PageSizing.scaledDpi);
					int height = (int) (amount * 600);
					int x = (PageSizing.scaledDpi / 2) - (width / 2), y = 300 - (height / 2);
					g2d.drawImage(fromImage, 0, 0, null);
					g2d.drawImage(toImage, x, y, width, height, null);
					break;
				}

				case 3: {
					// Wipe up from bottom
					int top = (int) ((1f - amount) * 600), bottom = 600;
					int width = PageSizing.scaledDpi;
					int height = 600;
					g2d.drawImage(fromImage, 0, 0, null);
					// Source and destination rectangles match, so the destination is revealed in
					// place rather than moved.
					g2d.drawImage(toImage, 0, top, width, bottom, 0, top, width, height, null);
					break;
				}

				case 13: {
					// Deflate toward center
					g2d.drawImage(toImage, 0, 0, null);
					int width = (int) ((1f - amount) * (bounds.getWidth()));
					int height = (int) ((1f - amount) * (bounds.getHeight()));
					int x = (PageSizing.scaledDpi / 2) - (width / 2), y = 300 - (height / 2);
					Ellipse2D.Double ellipse = new Ellipse2D.Double(x, y, width, height);
					Area clip = new Area(ellipse);
					g2d.clip(clip);
					g2d.drawImage(fromImage, 0, 0, null);
					break;
				}

				case 4: {
					// Wipe down from top
					int top = 0;
					int bottom = (int) (amount * 600);
					int width = PageSizing.scaledDpi;
					g2d.drawImage(fromImage, 0, 0, null);
					g2d.drawImage(toImage, 0, top, width, bottom, 0, top, width, bottom, null);
					break;
				}

				case 14: {
					// Clockwise curtain
					g2d.drawImage(fromImage, 0, 0, null);
					// CHORD cuts straight between the arc ends, unlike the PIE wedge of type 8.
					g2d.clip(new Area(new Arc2D.Double(bounds, 90.0, -(amount * 360.0), Arc2D.CHORD)));
					g2d.drawImage(toImage, 0, 0, null);
					break;
				}

				case 15: {
					// Counter-clockwise curtain
					g2d.drawImage(fromImage, 0, 0, null);
					g2d.clip(new Area(new Arc2D.Double(bounds, 90.0, amount * 360.0, Arc2D.CHORD)));
					g2d.drawImage(toImage, 0, 0, null);
					break;
				}

				case 5: {
					// Slide right
					int left = 0;
					int right = (int) (amount * PageSizing.scaledDpi);
					int width = right;
					int height = 600;
					g2d.drawImage(fromImage, 0, 0, null);
					g2d.drawImage(toImage, left, 0, right, height, left, 0, width, height, null);
					break;
				}

				case 6: {
					// Slide left
					int left = (int) ((1f - amount) * PageSizing.scaledDpi), right = PageSizing.scaledDpi;
					int width = PageSizing.scaledDpi;
					int height = 600;
					g2d.drawImage(fromImage, 0, 0, null);
					g2d.drawImage(toImage, left, 0, right, height, left, 0, width, height, null);
					break;
				}

				default:
					paintFade(g2d, amount);
					break;

			}
		}
		else
		{
			g2d.drawImage(fromImage, 0, 0, PageSizing.scaledDpi, 600, null);
		}
		// Draw 'menu' here
		if (menuImage == null && !menuImageTried)
		{
			menuImageTried = true;
			try
			{
				// The image is loaded lazily on the first paint, which already happens during
				// calibration. After a failure it stays null and is not retried.
				menuImage = Thumbnails.loadImageFromUrl(getClass().getResource("/images/book/MenuShow.png"), BufferedImage.TYPE_INT_ARGB, false);
			}
			catch (Throwable e)
			{
				ErrorReporter.showException(e);
			}
		}
		// Don't draw if the book is top level
		if (menuImage != null && (book == null || (book != null && !book.isTopLevel)))
		{
			int h = menuImage.getHeight();
			// The menu is anchored to the bottom-left corner.
			g2d.drawImage(menuImage, 0, this.getHeight() - h, null);
		}
	}

	/**
	 * Release a few resources to encourage gc.
	 */
	public final void release()
	{
		timer.cancel();
		bufferGraphics.dispose();
		fromImage = null;
		toImage = null;
		book = null;
		random = null;
	}

	/**
	 * Paints fading transition.
	 *
	 * @param g2d graphics context
	 * @param amount Amount of page flip or fade transition
	 */
	private void paintFade(Graphics2D g2d, float amount)
	{
		// Fade into next
		g2d.drawImage(fromImage, 0, 0, null);
		Composite composite = g2d.getComposite();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, amount));
		if (toImage != null)
		{
			g2d.drawImage(toImage, 0, 0, null);
		}
		// The original composite is restored so that later drawing, such as the menu, is not
		// translucent.
		g2d.setComposite(composite);
	}
}
