package com.gallarel.util;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import com.gallarel.canvas.Thumbnails;

/**
* Panel that displays an image file scaled to keep its aspect ratio,
* over an optional background image.
* Scaled images can be cached by path.
*/
public final class ImagePanel extends JPanel {
	
	/**
	 * Cache of scaled images by path.
	 */
	private final Map imageCache = new HashMap();
	
	/**
	 * The full path on storage device of the image to be displayed.
	 */
	public String imagePath;
	
	/**
	 * The image to be displayed.
	 */
	public BufferedImage image;
	
	/**
	 * The natural size of the image.
	 */
	public Dimension imageSize;
	
	/**
	 * Opacity (0 to 1) with which the image is painted.
	 */
	private float opacity = 1.0f;

	/**
	 * Is scaling done such that aspect ratio is maintained yet image covers
	 * all the panel (may clip). If cover is disabled, scaling will never cause clipping.
	 */
	private boolean cover = false;

	/**
	 * An optional image painted beneath the image, stretched over the whole panel.
	 */
	private BufferedImage backgroundImage;
	
	/**
	 * Constructs a panel for displaying an image.
	 */
	public ImagePanel() {
		this.imagePath = null;
		this.backgroundImage = null;
	}
	
	/**
	 * Evicts entire content.
	 */
	public final void clearCache() {
		this.imageCache.clear();
	}

	/**
	 * Loads an image for future display, scaled to the panel.
	 * With useCache the cache is queried first and the result stored in it.
	 * 
	 * @param newImagePath a path to an image, null for none
	 * @param useCache whether to use the cache
	 */
	public final void setImage(String newImagePath, boolean useCache) {
		
		this.imagePath = newImagePath;
		
		if (useCache) {
			// A hit takes imageSize from the cached scaled copy. The key is the path only, so the
			// copy keeps the size computed when it was stored.
			this.image = (BufferedImage) this.imageCache.get(newImagePath);
			if (this.image != null) {
				this.imageSize = new Dimension(this.image.getWidth(), this.image.getHeight());
				return;
			}
		}
		
		this.image = null;
		
		if (newImagePath != null) {
			
			File imageFile = new File(newImagePath);
			if (imageFile.exists()) {
				String fullPath = imageFile.getAbsolutePath();
				
				// The panel's larger side is requested for both dimensions.
				int largest = Math.max(getWidth(), getHeight());
				BufferedImage square = 
					Thumbnails.loadImageSized(fullPath, largest, largest);
				if (square == null) {
					square = Thumbnails.loadImageScaled(fullPath, 2, false);
				}
				// Both loaders failed. Clearing imagePath makes paintComponent draw nothing.
				if (square == null) {
					this.image = null; 
					this.imagePath = null;
					return;
				}
				
				// Must be set before computeBounds, which reads it.
				this.imageSize = new Dimension(square.getWidth(), square.getHeight());
				
				this.image = null; // throw away reference
				Rectangle bounds = computeBounds();				
				// a working copy of the image, scaled to the computed bounds
				if (bounds.width > 0 && bounds.height > 0) {
				this.image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);				
				Graphics2D g2 = this.image.createGraphics();
				g2.drawImage(square, 0, 0, bounds.width, bounds.height, null);
                g2.dispose();
                // Only the scaled copy is kept.
                square.flush();
				} else {
					this.image = square;
				}
				
				// cache it
				if (useCache) {
					this.imageCache.put(newImagePath, this.image);
				}
			} else {
				this.imagePath = null;
			}
		}
	}

	@Override
	public final void paintComponent(Graphics g) {

		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		Rectangle bounds = getBounds();
		
		// getBounds is relative to the parent; painting uses the panel's own coordinates.
		bounds.x = 0;
		bounds.y = 0;
		
		// paint backdrop
		if (this.backgroundImage != null) {
			g2.drawImage(this.backgroundImage, bounds.x, bounds.y, bounds.width, bounds.height, null);
		}
		
		
		// paint image, supports transparency
		if (this.imagePath != null) {
			
			// must preserve to restore graphics context state
			Composite originalComp = null;
			
			if (this.opacity < 1f) {
				originalComp = g2.getComposite();
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.opacity));
			}

			Rectangle realBounds = computeBounds();

			// A copy scaled at load time is stretched again if the panel has since been resized.
			g2.drawImage(this.image, realBounds.x, realBounds.y, realBounds.width, realBounds.height, null);
			
			// Restored so later painting with this Graphics is not faded.
			if (originalComp != null) {
				// restore
				g2.setComposite(originalComp);
			}
		}
	}

	/**
	 * Sets value of {@link #cover}.
	 */
	public final void setCover(boolean cover) {
		this.cover = cover;
	}


	/**
	 * Sets the optional image to be painted into the background beneath imagePath.
	 * 
	 * @param image the background image
	 */
	public final void setBackgroundImage(BufferedImage image) {
		this.backgroundImage = image;
	}
	
    /**
     * Computes bounds of image, centered in the panel and keeping the
     * aspect ratio. With cover the panel is filled (the image may be clipped),
     * otherwise the image fits inside the panel.
     * 
     * @return the bounds of image.
     */	
	private Rectangle computeBounds() {
		
		// Example: a 200x100 image in a 400x300 panel gives height 200 first. With cover it is
		// raised to 300, width becomes 600 and x is -100. Without cover it stays 400x200 at y 50.
		Rectangle bounds = getBounds();
		
		if (this.imageSize != null) {
            // First compute height, maintain aspect ratio
			double aspect = this.imageSize.getHeight() / this.imageSize.getWidth();
			int width = bounds.width;
			int height = (int)(aspect * width);
			
            // Check if we've exceeded or fallen short 
			// based on cover feature
			if (this.cover ? height < bounds.height : height > bounds.height) {
				// If so, scale width to fit height
				height = bounds.height;
				width = (int) (height / aspect);
			}

            // Center the image
			bounds.x = (bounds.width  - width)  / 2;
			bounds.y = (bounds.height - height) / 2;
			bounds.width = width;
			bounds.height = height;
		}
		
		return bounds;
	}
}
