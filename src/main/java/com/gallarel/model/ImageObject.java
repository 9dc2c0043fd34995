package com.gallarel.model;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.SelectionTransformer;
import com.gallarel.preview.MediaManager;
import com.gallarel.preview.PageNavigator;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.FixReport;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.swing.JPanel;

import org.jdom.Element;

public class ImageObject extends TransformablePageObject {

	/** Copy of the loaded image, used as the source for cropping */
	public BufferedImage displayImage = null;

	/** The loaded image that is drawn */
	public BufferedImage hiresImage = null;

	private String filePath = null;

	/** Where drawing position should be within the source image */
	public int subX, subY;

	/** Size of the shown region of the source image */
	public int subWidth, subHeight;

	/**
	 * Mirrored in the "dropShadow" property.
	 */
	public boolean dropShadow;

	/**
	 * Null until addToPanel has loaded an image.
	 */
	public Rectangle subRect;

	/**
	 * Values below 0 or from 1 upward draw the image opaque.
	 */
	public float imageOpacity = 1.0f;

	public Shadow shadow;

	public boolean hasMatte;

	public Outline matte;

	/** Stack of effects to be applied to the hires image. */
	public Stack effectStack = new Stack();

	public boolean jpeg = false;

	private int imageType = BufferedImage.TYPE_INT_ARGB;

	public boolean effectsModified = false;

	public boolean cropped = false;

	private ShapeObject shapeObject = new ShapeObject(null);
	
	public Color backgroundColor;

	/**
	 * Created once, by the first addToPanel.
	 */
	public HiresImageUpdater hiresLoader;

	/** Properties as they were when editing began; restore(key) takes values back from it. */
	private Map savedProperties;

	public ImageObject(StoryItem storyItem) {
		super(storyItem);
	}

	/**
	 * Keeps a copy of the properties before the photo is chosen or cropped, so that a cancelled
	 * edit can put them back with restore.
	 */
	public final void prepareForEdit() {
		savedProperties = new Hashtable(properties);
	}

	/**
	 * Puts back the value the property had when prepareForEdit was called; a property that was
	 * not set then is removed.
	 */
	public final void restore(String key) {
		String value = (String) savedProperties.get(key);
		if (value == null)
			removeProperty(key);
		else
			setProperty(key, value);
	}

	/**
	 * Adds a surface to paint on. Any caches that are necessary for fast
	 * recreation can be initialized at this point.
	 * 
	 * @param component
	 *            the component that all updates to this page item perform upon.
	 * @throws MalformedURLException
	 */
	@Override
	public final void addToPanel(final JPanel component)
			throws MalformedURLException {
		pageCanvas = (PageCanvas) component;
		String imagePath;
		if (backgroundColor == null){
			backgroundColor = new Color(0x404040);
		}
		// selected marks the object as already loaded, so later calls return at once. It is set at
		// the end of loading and in print mode, and initialize() clears it. Early returns before
		// that point leave it false, so loading is retried.
		if (selected) {
			return;
		}
		// Create hires loader for this object
		if (hiresLoader == null) {
			hiresLoader = new HiresImageUpdater(this);
		}

		// Determine what image to use for screen display
		if (displayImage != null) {
			displayImage.flush();
			displayImage = null;
		}

		// check if we need to load file from the objects directory or
		// from the temporary directory.
		ProjectFileManager fileManager = ProjectFileManager.getProject(page).folders;
		// Modified objects are read from the temp directory, others from the objects directory.
		// cropToBoundsAspect, fitToBounds and fileExists apply the same rule.
		if (modified) {
			imagePath = fileManager.getTempDir();
		} else {
			imagePath = fileManager.getObjectsDir();
		}

		// get the filename of the display image
		String displayFilename = getProperty("displayFile");

		// get the bounds (needed for visual objects)
		Rectangle bounds = getBounds2();

		// add a matte
		matte = new Outline();
		matte.setExtraWidth(bounds.width);
		matte.setExtraHeight(bounds.height);
		// Is a matte set?
		hasMatte = getBoolean("matte");
		if (hasMatte) {
			matte.setColor(new Color(getInt("mattered"), getInt("mattegreen"),
					getInt("matteblue")));
			matte.setWidth(getInt("mattewidth"));
		}
		int matteWeight = 0;
		if (hasMatte && matte != null) {
			// The matte lies on both sides, so its width counts twice. A 5 pixel matte makes the
			// shadow 10 pixels wider and taller than the bounds.
			matteWeight = matte.getWidth() << 1;
		}

		// add a shadow
		dropShadow = getBoolean("dropShadow");
		shadow = new Shadow();
		shadow.setWidth(bounds.width + matteWeight);
		shadow.setHeight(bounds.height + matteWeight);
		if (getBoolean("shadow")) { // a shadow is set, use saved field values
			// from file
			shadow.setColor2(new Color(getInt("shadowred"),
					getInt("shadowgreen"), getInt("shadowblue")));
			shadow.setOffset(new Point(getInt("offsetx"), getInt("offsety")));
			shadow.setOpacity((float) getDouble("shadowopacity"));
			shadow.setBlurRadius((float) getDouble("blur"));
		}

		// determine the source for the image. If it can't be found,
		// display 'No Image Available' placeholder
		String fileName = getProperty("fileName");
		// An empty file name falls back to the display file. With neither, both images are cleared
		// and nothing else is set up.
		if (fileName == null || fileName.contentEquals("")) {
			// Check if we have a visual
			if (displayFilename == null) {
				hiresImage = null;
				displayImage = null;
				return;
			}
			fileName = displayFilename;
		}

		// check to see if the object resides in temp dir or object dir
		File imageFile = new File(imagePath, fileName);

		if (!imageFile.exists()) {
			return;
		}

		// During printing the image file is loaded directly.
		if (pageCanvas.printMode) {
			hiresImage = null;
			hiresImage = Thumbnails.loadImage(imageFile.getAbsolutePath(), 0);
			// Print mode skips the display copy and crop fields. draw() then paints this image at
			// its native size.
			this.selected = true;
			return;
		} else {
			// keep the path of the image file
			if (imageFile.getAbsolutePath().toLowerCase().endsWith("jpg")) {
				this.jpeg = true;
			}
			filePath = imageFile.getAbsolutePath();
		}

		// If there is no transform, set from the user specified bounds.
		if (getProperty("startX") == null) {
			this.cropToBoundsAspect();
			bounds = getBounds2();
		}

		// enlarge the matte and shadow shapes for the calculated matte offset
		matte.setExtraWidth(bounds.width);
		matte.setExtraHeight(bounds.height);
		shadow.setWidth(bounds.width + matteWeight);
		shadow.setHeight(bounds.height + matteWeight);

		// If a shadow is not set, see if a default from preferences should be
		// used.
		if (!getBoolean("shadow")) {
			// if there is a main window running, check the preferences file for
			// defaults.
			if (AppLauncher.mainWindow != null) {
				String pref = AppPreferences.save().getValue2("shadowopacity");
				if (pref != null) {
					int opacity = Integer.valueOf(pref).intValue();
					shadow.setOpacity(opacity / 100.0f);
				} else {
					shadow.setOpacity(0.65f);
				}
				pref = AppPreferences.save().getValue2("blur");
				if (pref != null) {
					int blur = Integer.valueOf(pref).intValue();
					shadow.setBlurRadius(blur / 100.0f);
				} else {
					shadow.setBlurRadius(0.07f);
				}
				pref = AppPreferences.save().getValue2("shadow");
				if (pref != null) {
					shadow.setColor2(new Color((Integer.valueOf(pref)
							.intValue())));
				} else {
					shadow.setColor2(Color.BLACK);
				}

				Point p = new Point(3, 4);
				pref = AppPreferences.save().getValue2("offsetx");
				if (pref != null) {
					p.x = (Integer.valueOf(pref));
				}
				pref = AppPreferences.save().getValue2("offsety");
				if (pref != null) {
					p.y = (Integer.valueOf(pref));
				}
				shadow.setOffset(p);
			}
		}

		shapeObject.clearCache();

		// A missing property always means fully opaque, whatever getDouble returned.
		this.imageOpacity = (float) this.getDouble("imageopacity");
		if (getProperty("imageopacity") == null)
			this.imageOpacity = 1.0f;

		// Get the system properties
		String os = System.getProperty("os.name");

		// Use premultiplied ARGB images on Mac.
		if (os.startsWith("Mac")){
			imageType = BufferedImage.TYPE_INT_ARGB_PRE;
		}

		// load the image from the kept file path
		imageFile = new File(filePath);
		hiresImage = null;
		hiresImage = Thumbnails.loadImageScaled(imageFile.getAbsolutePath(),
				this.imageType, false);

		// make a copy of the loaded image
		displayImage = null;
		// An independent copy of the loaded image. crop() always cuts from this copy, so repeated
		// crops are relative to the full image while hiresImage holds only the cut region.
		displayImage = new BufferedImage(hiresImage.getWidth(), hiresImage
				.getHeight(), imageType);
		Graphics2D gg = this.displayImage.createGraphics();

		gg.drawImage(this.hiresImage, null, null);
		gg.dispose();

		// if a subimage is used, set the subimage parameters and crop it
		if (this.getBoolean("SubImage")) {
			this.subX = this.getInt("sX");
			this.subY = this.getInt("sY");
			this.subWidth = this.getInt("sW");
			this.subHeight = this.getInt("sH");
			cropped = true;
		} else {
			this.subX = 0;
			this.subY = 0;
			this.subWidth = this.hiresImage.getWidth();
			this.subHeight = this.hiresImage.getHeight();
			cropped = false;
		}

		// check to see if all of the image is being drawn
		if (this.subX == 0 && this.subY == 0
				&& this.subWidth == this.hiresImage.getWidth()
				&& this.subHeight == this.hiresImage.getHeight()) {

			// all of the image so no subimage needs to be drawn
			cropped = false;
			this.setBoolean("SubImage", false);
		}

		// save a rectangle showing which portion is shown
		subRect = new Rectangle(this.subX, subY, this.subWidth, this.subHeight);

		selected = true;
	}

	/**
	 * Writes every shadow value into properties and sets "shadow", so the next load uses these
	 * values instead of preference defaults. shadow must exist.
	 */
	public final void setDropShadow(boolean shdw) {
		dropShadow = shdw;
		Color c = shadow.getColor();
		Point offset = shadow.getOffset();
		setBoolean("dropShadow", dropShadow);
		setBoolean("shadow", true);
		setInt("shadowred", c.getRed());
		setInt("shadowgreen", c.getGreen());
		setInt("shadowblue", c.getBlue());
		setDouble("shadowopacity", shadow.getOpacity());
		setDouble("blur", shadow.getBlurRadius());
		setInt("offsetx", offset.x);
		setInt("offsety", offset.y);

	}

	public final void setMatte(boolean mat) {
		hasMatte = mat;
		setBoolean("matte", hasMatte);
		if (matte != null) {
			Color c = matte.getColor();
			setInt("mattered", c.getRed());
			setInt("mattegreen", c.getGreen());
			setInt("matteblue", c.getBlue());
			setInt("mattewidth", matte.getWidth());
		}
	}

	public final void setShadowSize(int w, int h) {
		if (shadow != null) {
			int matteWeight = 0;
			if (hasMatte && matte != null) {
				matteWeight = matte.getWidth() << 1;
			}
			shadow.setWidth(w + matteWeight);
			shadow.setHeight(h + matteWeight);
		}
		shapeObject.clearCache();
	}

	public final void setMatteSize(int w, int h) {
		if (matte != null) {
			matte.setExtraWidth(w);
			matte.setExtraHeight(h);
		}
	}

	public final void setImageOpacity(float op) {
		this.imageOpacity = op;
		setDouble("imageopacity", op);
	}

	/**
	 * Coordinates are in displayImage pixels. subRect must exist, so addToPanel has to have
	 * completed first. A region outside the image makes getSubimage throw.
	 */
	public final void crop(int x, int y, int width, int height) {
		hiresImage = null;
		hiresImage = displayImage.getSubimage(x, y, width, height);
		setBoolean("SubImage", true);
		setInt("sX", x);
		subX = x;
		setInt("sY", y);
		subY = y;
		setInt("sW", width);
		subWidth = width;
		setInt("sH", height);
		subHeight = height;
		subRect.x = x;
		subRect.y = y;
		subRect.width = width;
		subRect.height = height;
	}

	/**
	 * Crops the image around its centre to match the aspect of the bounds. Bounds 200x100 with a
	 * 400x400 image trim 200 rows, giving (0,100,400,200). Bounds 100x200 trim 200 columns
	 * instead, giving (100,0,200,400).
	 */
	public final void cropToBoundsAspect() {
		String fileName = getProperty("fileName");
		if (fileName == null || fileName.contentEquals("")) {
			return;
		}

		ProjectFileManager fileManager = ProjectFileManager.getProject(page).folders;
		String imagePath;
		if (modified) {
			imagePath = fileManager.getTempDir();
		} else {
			imagePath = fileManager.getObjectsDir();
		}

		// check to see if the object resides in temp dir or object dir
		File imageFile = new File(imagePath, fileName);

		if (!imageFile.exists()) {
			return;
		}

		Dimension d = null;
		try {
			d = Thumbnails.readImageSize(imageFile.getAbsolutePath());
		} catch (Exception re) {
			// A size read failure is reported and leaves the existing crop untouched.
			ErrorReporter.showException(re);
			return;
		}

		Rectangle bounds = getBounds2();
		int imgWidth = d.width;
		int imgHeight = d.height;
		int destWidth = 0;
		int destHeight;
		float ratioDest = (float) bounds.height / (float) bounds.width;
		float ratioImg = (float) imgHeight / (float) imgWidth;
		int adjustedSize = Math
				.round(ratioImg * (float) bounds.width);

		// Use the final image size to see how much the image will be cropped
		destHeight = Math.max(0, imgHeight - Math.round(imgWidth * ratioDest));

		// check the final aspect for sanity
		if (adjustedSize < bounds.height) {
			adjustedSize = bounds.height;
			destWidth = Math.round(adjustedSize / ratioImg);
			destWidth = imgWidth - Math.round(imgHeight / ratioDest);
			destHeight = 0;
		}

		// Nothing to trim, so the stored crop properties are removed rather than saved as a
		// full-size crop.
		if (destHeight == 0 && destWidth == 0) {
			subX = 0;
			subY = 0;
			subWidth = imgWidth;
			subHeight = imgHeight;
			cropped = false;
			removeProperty("SubImage");
			removeProperty("sX");
			removeProperty("sY");
			removeProperty("sW");
			removeProperty("sH");
			if (subRect != null) {
				subRect.setBounds(subX, subY, subWidth, subHeight);
			}
		} else {
			// Half the trimmed amount is taken from each side. An odd amount such as 201 gives
			// subY 100, so the extra pixel comes off the far edge.
			subX = destWidth / 2;
			subY = destHeight / 2;
			subWidth = imgWidth - destWidth;
			subHeight = imgHeight - destHeight;
			cropped = true;
			this.setBoolean("SubImage", true);
			setInt("sX", subX);
			setInt("sY", subY);
			setInt("sW", subWidth);
			setInt("sH", subHeight);
			if (subRect != null) {
				subRect.setBounds(subX, subY, subWidth, subHeight);
			}
		}
	}

	/**
	 * Shrinks the bounds to the image's aspect and centres it within them. Bounds 300x200 with a
	 * 600x300 image become 300x150, moved down by 25. An image smaller in both directions keeps
	 * its own size, centred.
	 */
	public final void fitToBounds() {
		String fileName = getProperty("fileName");
		if (fileName == null || fileName.contentEquals("")) {
			return;
		}

		ProjectFileManager fileManager = ProjectFileManager.getProject(page).folders;
		String imagePath;
		if (modified) {
			imagePath = fileManager.getTempDir();
		} else {
			imagePath = fileManager.getObjectsDir();
		}

		// check to see if the object resides in temp dir or object dir
		File imageFile = new File(imagePath, fileName);

		if (!imageFile.exists()) {
			return;
		}

		Dimension d = null;
		int imgWidth, imgHeight = 0;
		try {
			d = Thumbnails.readImageSize(imageFile.getAbsolutePath());
			imgWidth = d.width;
			imgHeight = d.height;
		} catch (Exception re) {
			// Unlike cropToBoundsAspect, a failure here is silent.
			return;
		}

		Rectangle bounds = getBounds2();
		int relH = imgHeight - bounds.height;
		int relW = imgWidth - bounds.width;

		// Scale a larger image down to the bounds, keeping its aspect ratio.
		if (relH > 0 || relW > 0) {
			double ratio = ((double) imgHeight) / ((double) imgWidth);
			// Each side is kept at least 1 pixel.
			long newHeight = Math.max((int)(bounds.width * ratio), 1);
			long newWidth=bounds.width;
			if (newHeight > bounds.height){
				newWidth = Math.max((int)(bounds.height/ratio),1);
				newHeight=bounds.height;
			}
			imgHeight = (int)newHeight;
			imgWidth = (int)newWidth;
		}

		// Center the image in the bounds. Shrink as necessary to adjust.
		bounds.x += (bounds.width - imgWidth) / 2;
		bounds.y += (bounds.height - imgHeight) / 2;
		bounds.width = imgWidth;
		bounds.height = imgHeight;
		setBounds(bounds);
		return;
	}

	/**
	 * Returns null to leave the object out. Otherwise the loader is synced to the current hires
	 * file name before serializing.
	 */
	@Override
	public final Element toXmlBrief(final boolean includeObjectsUnavailable) {
		// Skip objects without an image to display.
		if (includeObjectsUnavailable && !getBoolean("runtimeImage")
				&& getProperty("displayFile") == null) {
			return null;
		}

		if (this.hiresLoader != null) {
			this.hiresLoader.setFileName(getProperty("hiresFileName"));
		}
		return super.toXml("image");
	}

	/**
	 * Check if the <code>fileName</code> attribute exists as a real file.
	 * Removes the <code>fileName</code> attribute if the file is not found.
	 * 
	 * @return whether the file exists
	 */
	public final boolean fileExists() {

		// check if we need to load file from the objects directory or
		// from the temporary directory.
		ProjectFileManager fileManager = ProjectFileManager.getProject(page).folders;
		String imagePath;
		if (modified) {
			imagePath = fileManager.getTempDir();
		} else {
			imagePath = fileManager.getObjectsDir();
		}

		String fileName = this.getProperty("fileName");
		if (fileName == null || fileName.contentEquals("")) {
			return false;
		}

		File imageFile = new File(imagePath, fileName);
		if (!imageFile.exists()) {
			this.removeProperty("fileName");
			return false;
		}
		return true;
	}

	public final void resize(int w, int h) {
		Rectangle bounds = getBounds2();
		updateBounds(bounds.x, bounds.y, w, h);
	}

	public final void setRect(Rectangle r) {
		updateBounds(r.x, r.y, r.width, r.height);
	}

	/**
	 * Order matters: bounds, then handles, then shadow and matte sizes, then the window refresh. A
	 * main window must exist.
	 */
	private void updateBounds(int x, int y, int width, int height) {
		Rectangle newBounds = getBounds2();
		newBounds.x = x;
		newBounds.y = y;
		newBounds.width = width;
		newBounds.height = height;
		setBounds(newBounds);
		this.updateHandles(newBounds);
		setShadowSize(newBounds.width, newBounds.height);
		setMatteSize(newBounds.width, newBounds.height);
		AppLauncher.mainWindow.refresh();
	}

	public final void applyImageOpacity(float op) {
		this.imageOpacity = op;
		setDouble("imageopacity", op);
	}

	public final void rotate(int angle) {
		setInt("rotation", angle);
		if (hitTester != null)
			hitTester.setRotation(angle);
	}

	public final void updateHandles(Rectangle bounds) {
		if (this.hitTester != null) {
			this.hitTester.clearHandles();
			this.hitTester.setBounds(bounds);
			this.layoutHandles();
		}
	}

	/**
	 * Sets the bounding rectangle for displaying a cropped version of the high
	 * resolution image.
	 * 
	 * @param r
	 *            Target shape of crop.
	 */
	public final void setCrop(Rectangle r) {
		// The properties are cleared when the rectangle covers the whole image or the object is
		// not cropped. The fields are updated in every case.
		if (
		// all of the image so no subimage needs to be drawn
		(hiresImage != null && r.x == 0 && r.y == 0
				&& r.width == hiresImage.getWidth() && r.height == hiresImage
				.getHeight())
				|| !cropped) {
			this.removeProperty("SubImage");
			this.removeProperty("sX");
			this.removeProperty("sY");
			this.removeProperty("sW");
			this.removeProperty("sH");
		} else {
			// only a subimage needs to be drawn
			this.setBoolean("SubImage", true);
			setInt("sX", r.x);
			setInt("sY", r.y);
			setInt("sW", r.width);
			setInt("sH", r.height);
		}
		// set the variables, subX, subY, subWidth, and subHeight because they
		// save time during the drawing operation.
		subX = r.x;
		subY = r.y;
		subWidth = r.width;
		subHeight = r.height;
		if (subRect != null)
			subRect.setBounds(subX, subY, subWidth, subHeight);
	}

	@Override
	public final void draw(final Graphics gc) {
		if (this.pageCanvas.printMode) {
			gc.drawImage(this.hiresImage, 0, 0, null);
			return;
		}

		Graphics2D g2 = (Graphics2D) gc;

		// save the old rendering hints
		RenderingHints savedHints = g2.getRenderingHints();
		RenderingHints hints = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		Shape outline = null;
		if (getProperty("type") != null) {
			outline = this.shapeObject.buildShape(this);
		}

		// set the image rectangle and rotation angle
		Rectangle r = getBounds2();
		int angle = getInt("rotation");

		// create a transform for this image. The transform is null
		// except with non-zero angles.
		final AffineTransform oldTransform = g2.getTransform();
		AffineTransform t = null;

		// rotate the graphics if necessary
		if (angle != 0) {
			t = AffineTransform
					.getRotateInstance(Math.toRadians(angle), r.x + r.width / 2,
							r.y + r.height / 2);
			g2.transform(t);
			// Kept for reportProblems and the Windows texture path. It is the rotated bounds and stays null
			// when there is no rotation.
			this.clipShape = (new GeneralPath(r)).createTransformedShape(t);
		} else
			clipShape = null;

		// If the high resolution image is not loaded, a placeholder
		// will be drawn.
		if (this.hiresImage == null) {
			// With ready set and no image, nothing is drawn, not even hit regions.
			if (!ready) {
				g2.setRenderingHints(hints);
				if (dropShadow) {
					int ggr = 0;
					if (hasMatte && matte != null)
						ggr = matte.getWidth();
					if (outline != null) {
						if (hasMatte && matte != null)
							setInt("outlineThickness", matte.getWidth());
						shapeObject.paintShadow(gc, outline, this);
						removeProperty("outlineThickness");
					} else {
						// The shadow includes the matte on both sides, so its origin moves up and
						// left by one matte width.
						drawShadow(gc, r.x - ggr, r.y - ggr);
					}
				}

				// MATTE
				if (this.hasMatte && matte != null) {
					if (outline == null) {
						matte.paint(gc, r.x, r.y);
					} else {
						if (this.matte.getWidth() > 0) {
							int join = getInt("join");
							// The stroke is centred on the outline and the image is later clipped
							// to it. Doubling the width leaves exactly one matte width visible
							// outside the shape.
							BasicStroke bs = new BasicStroke(
									this.matte.getWidth() << 1,
									BasicStroke.CAP_BUTT, join);
							Stroke st = g2.getStroke();
							g2.setStroke(bs);
							g2.setColor(matte.getColor());
							g2.fill(outline);
							g2.draw(outline);
							g2.setStroke(st);
						}
					}
				}
				if (outline != null) {
					g2.clip(outline);
				}
				g2.setColor(backgroundColor);
				g2.fillRect(r.x, r.y, r.width, r.height);
				
				g2.setColor(Color.WHITE);
				// Clip and rotation are dropped so the placeholder text is drawn level and uncut.
				// The rotation is reapplied afterwards for the hit regions.
				if (outline != null)
					g2.setClip(null);
				if (angle != 0)
					g2.setTransform(oldTransform);

				String houroglass = Messages.getString("NoImageLine2");
				Font fr = new Font("SansSerif", Font.PLAIN, 12);
				gc.setFont(fr);
				FontMetrics frMetrics = gc.getFontMetrics();
				int fontSize = 12;
				// Shrinks the font from 12 down to no less than 9 until the second line fits
				// within the width minus 10. All three lines share that line's margin.
				while (frMetrics.stringWidth(houroglass) > r.width - 10
						&& fontSize > 9) {
					fontSize--;
					fr = new Font("SansSerif", Font.PLAIN, fontSize);
					gc.setFont(fr);
					frMetrics = gc.getFontMetrics();
				}

				int xMargin = (r.width - frMetrics.stringWidth(houroglass)) / 2;

				gc
						.drawString(Messages.getString("NoImageLine1"),
								r.x + xMargin, r.y + (r.height / 2) - 8);
				gc.drawString(Messages.getString("NoImageLine2"), r.x + xMargin,
						r.y + (r.height / 2) + 5);
				gc.drawString(Messages.getString("NoImageLine3"), r.x + xMargin,
						r.y + (r.height / 2) + 18);

				g2.setColor(Color.BLACK);
				if (angle != 0)
					g2.transform(t);
			}
		} else {
			Composite saveComp = null;
			hints.put(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			if (ready) {
				hints.put(RenderingHints.KEY_RENDERING,
						RenderingHints.VALUE_RENDER_QUALITY);
			}
			g2.setRenderingHints(hints);

			// DROP SHADOW
			if (dropShadow) {
				int ggr = 0;
				if (hasMatte && matte != null)
					ggr = matte.getWidth();
				if (outline != null) {
					if (hasMatte && matte != null)
						setInt("outlineThickness", matte.getWidth());
					shapeObject.paintShadow(gc, outline, this);
					removeProperty("outlineThickness");
				} else {
					drawShadow(gc, r.x - ggr, r.y - ggr);
				}
			}

			// MATTE
			if (this.hasMatte && matte != null) {
				if (outline == null) {
					matte.paint(gc, r.x, r.y);
				} else {
					if (this.matte.getWidth() > 0) {
						int join = getInt("join");
						BasicStroke bs = new BasicStroke(
								this.matte.getWidth() << 1,
								BasicStroke.CAP_BUTT, join);
						Stroke st = g2.getStroke();
						g2.setStroke(bs);
						g2.setColor(matte.getColor());
						g2.fill(outline);
						g2.draw(outline);
						g2.setStroke(st);
					}
				}

			}

			// Only opacities from 0 up to but not including 1 get a composite. Negative values and
			// 1 draw opaque.
			if (this.imageOpacity >= 0.0f && this.imageOpacity < 1.0f) {
				saveComp = g2.getComposite();
				g2.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, this.imageOpacity));
			}

			if (outline != null) {
				g2.clip(outline);
			}

			BufferedImage img = this.hiresImage;
			if (this.cropped) {

				// The clamped values are written back to the fields, so the stored crop shrinks to
				// fit the loaded image.
				if (this.subX < 0)
					this.subX = 0;
				if (this.subY < 0)
					this.subY = 0;
				if (this.subX + this.subWidth > this.hiresImage.getWidth()) {
					this.subWidth = this.hiresImage.getWidth() - subX;
				}
				if (this.subY + this.subHeight > this.hiresImage.getHeight()) {
					this.subHeight = this.hiresImage.getHeight() - subY;
				}
				if (this.subWidth <= 0 || this.subHeight <= 0)
					return;

				try {
					img = this.hiresImage.getSubimage(this.subX, this.subY,
							this.subWidth, this.subHeight);
				} catch (Exception ex) {
					ErrorReporter.showException(ex, "Problem getting subImage at: "+
							r.x + "," + r.y);
				}

			}
			// Applies only to rotated images on Windows. There the image is painted as a texture
			// fill of the bounds instead of with drawImage.
			if (UiUtils.isWindows() && clipShape != null) {
				Rectangle imgBounds = r;
				TexturePaint tp = new TexturePaint(img, imgBounds);
				g2.setPaint(tp);
				g2.fill(imgBounds);
			} else {
				g2.drawImage 
					(img, r.x, r.y, r.width, r.height, null);
			}
			if (outline != null)
				g2.setClip(null);
			if (saveComp != null)
				g2.setComposite(saveComp);
		}

		// draw hit regions
		if (isAttached() && !ready) {
			hitTester.paint(g2);
		}
		// reset to the old rendering hints
		g2.setTransform(oldTransform);
		g2.setRenderingHints(savedHints);
	}

	/**
	 * Fades the shadow with the image: a stored shadow opacity of 0.65 under an image opacity of
	 * 0.8 becomes 0.65 - 0.2 = 0.45, and never drops below 0. The stored property is used, not the
	 * shadow's current value.
	 */
	private void drawShadow(Graphics gc, int ggrX, int ggrY) {

		// Reduce the shadow opacity for a partly transparent image.
		float sShadowOpacity = (float) getDouble("shadowopacity");
		float shadowOpacity = shadow.getOpacity();
		float op = (float) this.getDouble("imageopacity");
		if (op >= 0.0f && op < 1.0f && getProperty("imageopacity") != null) {
			float adjustedOpacity = sShadowOpacity - (1.0f - op);
			if (adjustedOpacity < 0.0f)
				adjustedOpacity = 0.0f;
			shadow.setOpacity(adjustedOpacity);
		}

		Point offset = new Point(getInt("offsetx"), getInt("offsety"));
		int angle = getInt("rotation");
		AffineTransform xt = AffineTransform.getRotateInstance(Math
				.toRadians(-angle));

		// adjust shadow based on rotation
		xt.transform(offset, offset);
		Point oldOffset = shadow.getOffset();
		shadow.setOffset(offset);
		// draw shadow
		shadow.paintShadow(gc, ggrX, ggrY);

		// restore original values
		shadow.setOpacity(shadowOpacity);
		shadow.setOffset(oldOffset);

	}

	/**
	 * Locked objects ignore the call. The selection handles are created once and report to the
	 * canvas. Detaching disposes them, which also saves a modified image.
	 */
	@Override
	public final void setAttached(boolean active) {
		if (this.isLocked())
			return;
		if (isAttached() == active)
			return;
		super.setAttached(active);
		if (active == true) {
			if (this.hitTester == null) {

				int rotate = getInt("rotation");

				this.hitTester = new SelectionTransformer(this.pageCanvas,
						getBounds2());
				if (rotate != 0) {
					this.hitTester.setRotation(rotate);
				}
				this.hitTester.addObserver(this.pageCanvas);

				this.layoutHandles();
			}

		} else
			this.discardHandles();
	}

	@Override
	public final void applyBounds(Rectangle r) {
		if (this.hitTester != null) {
			this.hitTester.clearHandles();
			this.hitTester.setBounds(r);
			this.layoutHandles();
		}
		this.setRect(r);
	}

	@Override
	public final void applyRotation(int angle) {
		this.rotate(angle);
	}

	public final ShapeObject getShapeObject() {
		return shapeObject;
	}

	/**
	 * Pushes the incoming <code>FileEncryptor</code> onto the effects stack.
	 * 
	 * @param eff
	 *            the incoming <code>FileEncryptor</code>.
	 */
	public final void addEffect(FileEncryptor eff) {
		// Marks the image as changed, so the next detach writes it out and queues the effects.
		this.effectsModified = true;
		effectStack.push(eff);
	}

	/**
	 * Creates an effect from the given arguments and pushes it onto the
	 * effects stack.
	 */
	public final void addEffect(int type, int strength) {
		this.effectsModified = true;
		FileEncryptor fe = new FileEncryptor(type, strength);
		effectStack.push(fe);
	}

	/**
	 * Reset all the effects and clear the effect stack.
	 */
	public final void clearEffects() {
	    log.debug("clearEffectStack called...");
		// Each effect is reset before the stack is emptied.
		Iterator effectits = effectStack.iterator();
		while (effectits.hasNext()) {
			FileEncryptor fe = (FileEncryptor) effectits.next();
			fe.reset();
		}
		effectsModified = false;
		log.debug("clearing effects stack...");
		effectStack.clear();
	}

	/**
	 * Discard high resolution images related to this object and empty the
	 * effects stack.
	 * 
	 */
	@Override
	public final void initialize() {
		// Save the current crop
		if (this.hiresImage != null) {
		    log.debug("ImageObject.clean()");
			setCrop(new Rectangle(this.subX, subY, subWidth, subHeight));
		}

		if (log.isDebugEnabled() && effectStack.size()>0){
		    log.debug("Clearing effects stack of " + effectStack.size() + " effects...");			
		}
		// The superclass is called directly, so the lock check in setAttached is bypassed.
		super.setAttached(false);
		discardHandles();
		// Empty the effects stack.
		effectStack.clear();
		hiresImage = null;
		displayImage = null;
		filePath = null;
		if (shadow != null)
			shadow.invalidate();
		shadow = null;
		this.shapeObject.initialize();
		matte = null;
		this.selected = false;
		if (hiresLoader != null) {
			hiresLoader.setFileName(null);
		}
	}

	/**
	 * Replaces the image of this object with the given one and saves it to
	 * the objects directory.
	 * 
	 * @param image
	 *            the new target image
	 */
	public final void saveImage(BufferedImage image) {

		// Discard any old images.
		initialize();

		// Make sure temporary images are trashed
		PageNavigator.collectGarbage();

		removeProperty("displayFile");
		removeProperty("fileName");

		// write the image to the objects directory.
		ProjectFileManager fileManager = ProjectFileManager.getProject(page).folders;

		if (jpeg) {
			File newFile = new File(FileUtil.createUniqueFileName(fileManager
					.getObjectsDir(), ".jpg"));
			setProperty("fileName", newFile.getName());
			Thumbnails.saveJpeg(image, newFile.getAbsolutePath());
			filePath = newFile.getAbsolutePath();
		} else {
			File newFile = new File(FileUtil.createUniqueFileName(fileManager
					.getObjectsDir(), ".png"));
			setProperty("fileName", newFile.getName());
			Thumbnails.writePng(image, newFile.getAbsolutePath());
			filePath = newFile.getAbsolutePath();
		}

		// hiresImage stays null, so draw() shows the placeholder until the object is loaded again.
		displayImage = image;
	}

	/**
	 * A missing or unreadable file is a required fix and makes the result false. Being off the
	 * page is only an optional fix and leaves the result unchanged. The file is always looked up
	 * in the objects directory.
	 */
	@Override
	public final boolean reportProblems(FixReport sb) {
		boolean isValid = true;
		String fileName = getProperty("fileName");
		String originalFile= getProperty("originalFile");
		String displayName="";
		if (originalFile != null){
			File f = new File(originalFile);
			displayName = f.getName();
		}

		if (fileName != null) {
			String objectDir = ProjectFileManager.getProject(page).folders.getObjectsDir();
			String objectPath = objectDir + File.separator + fileName;
			boolean good = MediaManager.fileExists(objectPath);
			if (!good) {
				sb
						.addRequiredFix("Photo: " + displayName + " (" + fileName
								+ ")<br>"
								+ "<font color=\"red\">File is missing from the project folder.</font>");
				isValid = false;
			} else {
				good = MediaManager.isPlayableMedia(objectPath);
				if (!good) {
					sb
							.addRequiredFix("Photo: " + displayName + " (" + fileName
									+ ")<br>"
									+ "<font color=\"red\">Format is unreadable or corrupted.</font>");
					isValid = false;
				}
			}
		}

		// Check if this object is off the page
		Rectangle bounds = this.getBounds2();

		int rotate = this.getInt("rotation");
		// Access the rotated rectangle
		if (clipShape == null && rotate != 0) {
			AffineTransform t = AffineTransform.getRotateInstance(Math.toRadians(rotate),
					bounds.x+bounds.width/2,bounds.y+bounds.height/2);
			clipShape = (new GeneralPath(bounds))
					.createTransformedShape(t);
			
		}

		if (clipShape != null) {
			bounds = clipShape.getBounds();
			if (log.isDebugEnabled()){
				log.debug ("Checking rotated image bounds: "+bounds.x + ","+ bounds.y + "," +bounds.width+"," + bounds.height);
			}
		}

		if (MediaManager.isOutside(bounds)) {
			sb.addOptionalFix("Photo - "+ displayName+  ": This object is partly or completely off the page.");

		}
		return isValid;
	}

	private void discardHandles() {
		if (hitTester != null) {
			hitTester.deleteObservers();
			hitTester.dispose();
			hitTester = null;
			// Detaching writes out any effect changes.
			saveModifiedImage();
		}
	}
	
	/**
	 * Output the changes made to the temporary image, if one exits.
	 */
	public final void saveModifiedImage (){
		log.debug("Saving modified image...");
		if (this.effectsModified && (this.hiresImage != null)) {
			this.effectsModified = false;
			this.removeProperty("fileName");

			ProjectFileManager fileManager = ProjectFileManager.getProject(page).folders;
			// write out the contents of the image we just made
			// get the name of the image file to be written
			if (jpeg) {
				File newFile = new File(FileUtil.createUniqueFileName(
						fileManager.getObjectsDir(), ".jpg"));
				setProperty("fileName", newFile.getName());
				Thumbnails.saveJpeg(hiresImage, newFile.getAbsolutePath());
				filePath = newFile.getAbsolutePath();
			} else {
				File newFile = new File(FileUtil.createUniqueFileName(
						fileManager.getObjectsDir(), ".png"));
				setProperty("fileName", newFile.getName());
				Thumbnails.writePng(hiresImage, newFile.getAbsolutePath());
				filePath = newFile.getAbsolutePath();
			}
			log.debug("Adding effects to hires image thread...");
			// Process hires image with selected effects
			hiresLoader.queueEffects(effectStack,false);
		}

	}
	/**
	 * Handle ids run 1 to 7 clockwise from the top middle, with 8 at the top left. hitTester must
	 * exist.
	 */
	private void layoutHandles() {
		// register the eight resize handles around the bounds
		Rectangle r = getBounds2();
		hitTester.addHandle(new Point(r.x, r.y), 8);
		hitTester.addHandle(new Point(r.x + r.width / 2, r.y),
				1);
		hitTester.addHandle(new Point(r.x + r.width, r.y),
				2);
		hitTester.addHandle(new Point(r.x + r.width, r.y + r.height / 2),
				3);
		hitTester.addHandle(new Point(r.x + r.width, r.y + r.height),
				4);
		hitTester.addHandle(new Point(r.x + r.width / 2, r.y + r.height),
				5);
		hitTester.addHandle(new Point(r.x, r.y + r.height),
				6);
		hitTester.addHandle(new Point(r.x, r.y + r.height / 2),
				7);
	}

	@Override
	public String toString() {
		Rectangle r = getBounds2();
		StringBuffer sb = new StringBuffer("");
		sb.append("Image Object" + "\n");
		sb.append("Original File is " + getProperty("fileName") + "\n");
		sb.append("Boundary Rectangle is " + r.toString() + "\n");
		if (subRect != null)
			sb.append("Sub rectangle is " + subRect.toString());
		// Side effect: the crop fields are reloaded from the properties.
		if (this.getBoolean("SubImage")) {
			subX = this.getInt("sX");
			subY = this.getInt("sY");
			subWidth = this.getInt("sW");
			subHeight = this.getInt("sH");
		}
		sb.append("Sub Image is " + subX + ":" + subY + ":" + subWidth + ":"
				+ subHeight + "\n");
		return sb.toString();
	}

	/**
	 * Renders at full quality from the hires file, waiting for the loader first. An interrupted
	 * wait is ignored, and a file that fails to load stops rendering with an exception.
	 */
	@Override
	public final void renderForOutput(final Graphics gc) {
		if (this.getBoolean("multimediaObject")) {
			return;
		}

		// check for empty filename.
		String fnam = getProperty("fileName");
		if (fnam == null || fnam.contentEquals("")) {
			return;
		}

		final Graphics2D g2 = (Graphics2D) gc;
		final AffineTransform oldTransform = g2.getTransform();
		RenderingHints savedHints = g2.getRenderingHints();
		Shape s = g2.getClip();

		Shape outline = null;
		if (getProperty("type") != null) {
			outline = this.shapeObject.buildShape(this);
		}

		// wait for the hires image to arrive
		if (this.hiresLoader != null && this.hiresLoader.isRunning()) {
			try {
				this.hiresLoader.waitForCompletion();
			} catch (InterruptedException ie) {
				// do nothing
			}
		}

		// Load the hires image; rendering cannot continue without it.
		BufferedImage img = this.loadImage(getProperty("hiresFileName"));
		if (img == null) {
			throw new RuntimeException(
					"A problem was encountered while trying to render image object with filename\n\t"
							+ getProperty("hiresFileName")
							+ "\nThe rendering process cannot " + "continue.");
		}

		// set the image rectangle and rotation angle
		Rectangle r = getBounds2();
		int angle = getInt("rotation");

		// create a transform for this image. The transform is null
		AffineTransform t;

		// rotate the graphics if necessary
		if (angle != 0) {
			t = AffineTransform
					.getRotateInstance(Math.toRadians(angle), r.x + r.width / 2,
							r.y + r.height / 2);
			g2.transform(t);
		}
		Composite saveComp = null;
		RenderingHints hints = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		hints.put(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		hints.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHints(hints);

		// DROP SHADOW
		if (dropShadow) {
			int ggr = 0;
			if (hasMatte && matte != null)
				ggr = matte.getWidth();
			if (outline != null) {
				if (hasMatte && matte != null)
					setInt("outlineThickness", matte.getWidth());
				shapeObject.paintShadow(gc, outline, this);
				removeProperty("outlineThickness");
			} else {
				drawShadow(g2, r.x - ggr, r.y - ggr);
			}
		}

		if (this.hasMatte && matte != null) {
			// Restores the extra size using the actual bounds.
			matte.setExtraWidth(r.width);
			matte.setExtraHeight(r.height);
			if (outline == null) {
				matte.paint(gc, r.x, r.y);
			} else {
				if (this.matte.getWidth() > 0) {
					int join = getInt("join");
					BasicStroke bs = new BasicStroke(this.matte.getWidth() << 1,
							BasicStroke.CAP_BUTT, join);
					Stroke st = g2.getStroke();
					g2.setStroke(bs);

					g2.setColor(matte.getColor());
					g2.fill(outline);
					g2.draw(outline);
					g2.setStroke(st);
				}
			}
			matte.setExtraWidth(getBounds2().width);
			matte.setExtraHeight(getBounds2().height);
		}

		if (this.imageOpacity >= 0.0f && this.imageOpacity < 1.0f) {
			saveComp = g2.getComposite();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					this.imageOpacity));
			// Copy an opaque image into a translucent one.
			if (!img.getColorModel().hasAlpha()) {
				BufferedImage bi = g2.getDeviceConfiguration()
						.createCompatibleImage(img.getWidth(), img.getHeight(),
								Transparency.TRANSLUCENT);
				Graphics bg = bi.getGraphics();
				bg.drawImage(img, 0, 0, null);
				bg.dispose();
				img = bi;
			}
		}

		if (outline != null) {
			g2.clip(outline);
		}

		if (this.cropped) {

			if (this.subX + this.subWidth > this.hiresImage.getWidth()) {
				this.subWidth = this.hiresImage.getWidth() - subX;
			}
			if (this.subY + this.subHeight > this.hiresImage.getHeight()) {
				this.subHeight = this.hiresImage.getHeight() - subY;
			}
			if (this.subWidth <= 0 || this.subHeight <= 0)
				return;

			// Scale the crop region from the loaded image to the rendered
			// image.
			double ratioX = (double) img.getWidth()
					/ (double) this.hiresImage.getWidth();
			double ratioY = (double) img.getHeight()
					/ (double) this.hiresImage.getHeight();

			Rectangle subregion;

			// Reposition print subimage based on ratio of hires image
			// to preview image metrics.
			subregion = new Rectangle(this.subX, subY, this.subWidth,
					this.subHeight);
			subregion.x = Math.round(subregion.x * (float) ratioX);
			subregion.y = Math.round(subregion.y * (float) ratioY);
			subregion.width = Math.round(subregion.width * (float) ratioX);
			subregion.height = Math.round(subregion.height * (float) ratioY);

			// for debugging
			if (log.isDebugEnabled()) {
				log.debug("Image is cropped. Crop bounds: " 
					+ "x=" + this.subX +
					" y=" + subY + " width=" + this.subWidth + " height=" + this.subHeight);
				log.debug("Image is cropped. adjusted crop bounds: " 
					+ "x=" + subregion.x +
					" y=" + subregion.y + " width=" + subregion.width + " height=" + subregion.height);
			}

			BufferedImage bi;
			try {
				bi = img.getSubimage(subregion.x, subregion.y, subregion.width,
						subregion.height);
				g2.drawImage(bi, r.x, r.y, r.width, r.height, null);
				bi.flush();
				bi = null;
			} catch (Exception e) {
				ErrorReporter.logStackTrace(e);
			}
		} else {
			g2.drawImage(img, r.x, r.y, r.width, r.height, null);
		}

		// reset to the old rendering hints
		g2.setTransform(oldTransform);
		// The clip is restored from the saved shape, because clip() above narrows it.
		g2.setClip(s);
		g2.setRenderingHints(savedHints);
		if (saveComp != null)
			g2.setComposite(saveComp);
		img.flush();
		img = null;

	}

	/**
	 * Saves the given image under a new unique name in the objects directory
	 * and stores that name as the <code>hiresFileName</code> property.
	 * 
	 * @param image
	 *            the image to save
	 * @return file name of unique saved file
	 */
	public final synchronized String saveHiresImage(BufferedImage image) {

		log.debug ("Saving provided image as the hires image");
		ProjectFileManager fileManager = ProjectFileManager.getProject(page).folders;

		File newFile;

		if (jpeg) {
			newFile = new File(FileUtil.createUniqueFileName(fileManager
					.getObjectsDir(), ".jpg"));
			log.debug("Saving jpeg image: " + newFile.getName());
			Thumbnails.saveJpeg(image, newFile.getAbsolutePath());
		} else {
			newFile = new File(FileUtil.createUniqueFileName(fileManager
					.getObjectsDir(), ".png"));
			log.debug("Saving png image: " + newFile.getName());
			Thumbnails.writePng(image, newFile.getAbsolutePath());
		}
		log.debug("Saving HIRESFILENAME property: " + newFile.getName());
		removeProperty("hiresFileName");
		setProperty("hiresFileName", newFile.getName());
		return newFile.getName();

	}

}
