package com.gallarel.model;

import com.gallarel.preview.MediaManager;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.util.FixReport;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JPanel;

import org.jdesktop.swingx.util.GraphicsUtilities;
import org.jdom.Element;

/**
 * Page background painted one of three ways: type 1 is a color fill, type 4 a gradient, and any
 * other type an image. draw() paints on screen; renderForOutput() paints at the size of the caller's
 * clip and loads the hires file each time.
 */
public class BackgroundObject extends PageObject {
	
	private BufferedImage backgroundImage = null;
	public float opacity = 1.0F; 
	private int imageQuality = 2;
	
	public BackgroundObject(StoryItem s) {
		super(s);
	}
	
	@Override
	public final void addToPanel(JPanel p) { 
		this.pageCanvas = (PageCanvas)p;
		// The selected flag marks the image as loaded, so later calls skip loading. initialize()
		// clears it to force a reload.
		if (this.selected)
			return;
		
		opacity = (float) getDouble("imageopacity");
		// This must come after the getDouble call. It replaces whatever value a missing property
		// produced with full opacity.
		if (getProperty("imageopacity")==null) opacity = 1.0F;
		
		int type = getInt("type");
		// Type 1 is a plain color fill; everything else except gradients is image based
		if (type != 1) {
			String fileName, fileDir;
			ProjectFileManager fileMan = ProjectFileManager.getProject(page).folders;
			// Modified backgrounds read their file from the temp dir. All others read from the
			// objects dir.
			if(modified) {
				fileDir = fileMan.getTempDir();
			} else
				fileDir = fileMan.getObjectsDir();
			// If background, don't bother trying to load a blank file name... 
			fileName = this.getProperty("fileName");
			if(fileName == null || fileName.length() == 0)
				return; // Done.

			// See if the image file exists; bail if not...
			File fullPath = new File(fileDir, fileName);
			if(!fullPath.exists())
				return; // Nothing to do!

			// Ok, at this point we think we have something to try to load. Do the deed...
			backgroundImage = null;
			backgroundImage = Thumbnails.loadImageScaled(fullPath.getAbsolutePath(), this.imageQuality, false);
		}
		// Only reached once loading was attempted. The early returns above leave selected false,
		// so the next call tries again.
		selected = true;
	}
	
	/**
	 * @return the XML Element that represents this background, or null when the flag is set.
	 * @param fullDetail when true, no element is supplied for this object.
	 */
	@Override
	public final Element toXmlBrief(boolean fullDetail) { 
		return (fullDetail ? null : super.toXml("background"));
	}
	
	@Override
	public final void draw(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		
		Composite origComp = null;
		// Only opacity in [0, 1) installs a composite. A non-null origComp records that it must be
		// restored at the end.
		if (opacity>=0F && opacity<1F){
			origComp = g2.getComposite();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		}
		
		if (getInt("type") == 1) {
			Color bkColor = new Color(getInt("fillColor"));
			Color old = g2.getColor();
			g2.setColor(bkColor);
			g2.fillRect(0, 0, com.gallarel.util.PageSizing.scaledDpi, 600);
			g2.setColor(old);
		} else if (getInt("type") == 4) {
			// Paint the gradient fill... 
			g2.setPaint(UiUtils.scaleGradient(UiUtils.parseGradient(getProperty("GradientDefinition")), new Rectangle(0, 0, com.gallarel.util.PageSizing.scaledDpi, 600)));
			g2.fillRect(0, 0, com.gallarel.util.PageSizing.scaledDpi, 600);
		} else if (backgroundImage != null) { // Image exists... 
			// Cue up a rectangle to represent the part of the screen that the image should be
			// scaled to fill. This rectangle MAY BE MODIFIED (AKA BABY-FACED) by PANZOOM TRANSFORMS...
			Rectangle r = new Rectangle(0, 0, com.gallarel.util.PageSizing.scaledDpi, 600);

			// Check if there are any baby face settings, such as the panzoom settings...
			int x0, y0, wf, hf;
			// Pan/zoom settings. sX and sY shift the target area and sW and sH grow it. For
			// example, sX=-50 and sW=100 give x=-50 and width scaledDpi+100.
			x0 = getInt("sX");
			y0 = getInt("sY");
			wf = getInt("sW");
			hf = getInt("sH");

			r.x += x0;
			r.y += y0;
			r.width += wf;
			r.height += hf;
			
			if(ready) {			
				RenderingHints rendHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				rendHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				rendHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g2.setRenderingHints(rendHints);
			}
			
			if(this.getBoolean("tileBackground")) {
				Dimension imgDim = null;
				try {
					String fName = getProperty("hiresFileName");
					ProjectFileManager fileMan = ProjectFileManager.getProject(page).folders;
					String fileDir = fileMan.getObjectsDir();
					// The tile size comes from the hires file's real dimensions, not from the
					// scaled image held in memory; until the hires copy is made (on its own
					// thread, right after the background is chosen) from the original it copies.
					imgDim = Thumbnails.readImageSize(fName != null ? fileDir + File.separator + fName : getProperty("originalFile"));
				} catch (Exception e) {}
				// When no file size can be read, the size of the image held in memory stands in.
				if (imgDim == null)
					imgDim = new Dimension(backgroundImage.getWidth(), backgroundImage.getHeight());
				
				Dimension dim = com.gallarel.util.PageSizing.getPageDimension();
				Rectangle rect = new Rectangle(dim.width, dim.height);
				Rectangle anchorRect = computeTileRect(imgDim.width, imgDim.height, rect);
				
				// The rectangle is computed in page units and then scaled once by the width ratio
				// for both axes. The compound *= truncates: x=15 with a scale of 0.5 gives 7.
				float avgScale = PageSizing.getWidthRatio(0);
				anchorRect.width = Math.round(anchorRect.width * avgScale);	anchorRect.height = Math.round(anchorRect.height * avgScale);
				anchorRect.x *= avgScale;	anchorRect.y *= avgScale;
				
				g2.setPaint(new TexturePaint(backgroundImage, anchorRect));
				log.debug("Tile bkgnd: " + backgroundImage.getWidth() + "x" + backgroundImage.getHeight());
				g2.fill(r);
			} else {
				Rectangle fR = fitImageRect(backgroundImage, r);
				g2.drawImage(backgroundImage, fR.x, fR.y, fR.width, fR.height, null);
			}
		}
		
		if(origComp != null)
			g2.setComposite(origComp);
	}
	
	/**
	 * Cover fit: scales the image to fill r while keeping its aspect ratio, centers it, and lets
	 * the overflow extend past r. For example, r=800x600 and an image of 1000x500 give 1200x600 at
	 * x=-200, y=0.
	 */
	private Rectangle fitImageRect(BufferedImage bckImg, Rectangle r){
		int wR = r.width;
		int hR = r.height;
		
		int H = wR;
		float imgRatio = ((float) bckImg.getHeight()) / ((float) bckImg.getWidth());
		int h = Math.round(H * imgRatio);
		int w = H;
		if (h < hR) {
			w = Math.round(hR / imgRatio);
			h = hR;
			// Guards against rounding leaving w a pixel narrower than r.
			if (w < H) {
				w = H;
			}
		}
		int x = (H - w) / 2;
		int y = (hR - h) / 2;
		
		Rectangle fR = new Rectangle(x, y, w, h);
		fR.x += r.x;
		fR.y += r.y;
		return fR;
	}
	
	/**
	 * Returns one tile rectangle centered in targetRect. An image larger than the target in either
	 * dimension is shrunk to fit inside it: 2000x1000 into 800x600 gives 800x400 at y+100.
	 * Otherwise the source is scaled by target/page. With a page 1000 wide, a target 500 wide and
	 * a source 200 wide, the tile is 100 wide.
	 */
	private static Rectangle computeTileRect(int srcWidth, int srcHeight, Rectangle targetRect) {
		int wf = srcWidth - targetRect.width;
		int hf = srcHeight - targetRect.height;
		
		int nWidth, nHeight;
		
		if(hf > 0 || wf > 0) {
			double ratio = srcHeight / (double) srcWidth;
			nHeight = (int) (targetRect.width * ratio);
			nWidth = targetRect.width;
			if(nHeight > targetRect.height) {
				nWidth = (int) (targetRect.height / ratio);
				nHeight = targetRect.height;
			}
		} else {
			Dimension pageDim = PageSizing.getPageDimension();
			float ratio = (float) pageDim.width / srcWidth;
			float x = (float)targetRect.getWidth() / ratio;
			nWidth = Math.round(x);
			ratio = (float) pageDim.height / srcHeight;
			x = (float)targetRect.getHeight() / ratio;
			nHeight = Math.round(x);
		}
		
		Rectangle outRect = new Rectangle(
			targetRect.x + (targetRect.width - nWidth)/2, 
			targetRect.y + (targetRect.height - nHeight)/2, 
			nWidth, nHeight);
		return outRect;
	}
	
	@Override
	public final boolean containsPoint(Point p) {
		// The background never takes pointer hits.
		return false;
	}
	
	@Override
	public final void setAttached(boolean a) { 
		// Unused by this object...
	}
	
	@Override
	public final void applyBounds(Rectangle r) { 
		// Ignore this for now.
	}
	
	@Override
	public final void applyRotation(int z) { 
		// Ignore for time being...
	}
	
	/**
	 * Makes the next addToPanel reload the image. Also maps the original file name to both project
	 * file names.
	 */
	@Override
	public final void initialize() {
		// Prepare for re-use by dropping the loaded image... 
		backgroundImage = null;
		
		selected = false;
		
		// Register the original file name and the names it is given in
		// the project folder.
		String origName = getProperty("originalFile");
		if(origName != null)
			ProjectFileManager.putLookup(origName, getProperty("fileName"), getProperty("hiresFileName"));
	}
	
	@Override
	public final boolean reportProblems(FixReport report){
		// Passes when no fileName is set, as for fills and gradients. Each problem is added as an
		// HTML required fix.
		boolean result = true;
		String normPath = getProperty("fileName"),
			   origPath = getProperty("originalFile"),
			   origPathShort = "";
		
		if (origPath != null)
			origPathShort = new File(origPath).getName();
		
		if(normPath != null){
			ProjectFileManager fileManager = ProjectFileManager.getProject(page).folders;
			String objectsDir = fileManager.getObjectsDir(), filePath = objectsDir + File.separator + normPath;
			// Make sure image/media file exists...
			if(!MediaManager.fileExists(filePath)) {
				report.addRequiredFix("Background: " + origPathShort + " (" + normPath + ")" + "<br>" + "<font color=\"red\">File is missing from the project folder.</font>");
				result = false;
			} else if(!MediaManager.isPlayableMedia(filePath)) {
				report.addRequiredFix("Background: " + origPathShort + " (" + normPath + ")" + "<br>" + "<font color=\"red\">Format is unreadable or corrupted.</font>");
				result = false;
			}
		}
		return result;
	}
	
	@Override
	public String toString(){
		Rectangle r = getBounds2();
		StringBuffer out = new StringBuffer("");
		out.append("Background Object\n");
	    out.append("Original File is " + getProperty("fileName") + "\n");
	    out.append("Boundary Rectangle is " + r.toString()+ "\n");
	    return out.toString();
	}
	
	@Override
	public final void renderForOutput(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		
		Composite origComp = null;
		if (opacity>=0F && opacity<1F){
			origComp = g2.getComposite();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		}
		
		Rectangle r = new Rectangle(0, 0, g2.getClipBounds().width, g2.getClipBounds().height);
		
		if (getInt("type") == 1) {
			Color bkColor = new Color(getInt("fillColor"));
			Color old = g2.getColor();
			g2.setColor(bkColor);
			g2.fillRect(0, 0, r.width, r.height);
			g2.setColor(old);
		} else if(getInt("type") == 4) {
			// Paint the gradient fill...
			g2.setPaint(UiUtils.scaleGradient(UiUtils.parseGradient(getProperty("GradientDefinition")), new Rectangle(0, 0, r.width, r.height)));
			g2.fillRect(0, 0, r.width, r.height);
		} else {
			BufferedImage bckImg = loadImage(getProperty("hiresFileName"));
			// A missing hires file aborts the whole render.
			if(bckImg == null)
				throw new RuntimeException("A problem was encountered while trying to render background object with filename"
						+ "\n\t" + getProperty("hiresFileName") + "\nThe rendering process cannot continue.");
					
			// if opacity applies and the bgimage has no transparency (alpha), copy it into a translucent image
			if(origComp != null && !bckImg.getColorModel().hasAlpha()) {
				final GraphicsConfiguration config = g2.getDeviceConfiguration();
				final BufferedImage _sourceImage = bckImg;
				bckImg = config.createCompatibleImage(
						bckImg.getWidth(), bckImg.getHeight(), Transparency.TRANSLUCENT);
				final Graphics graphics = bckImg.getGraphics();
				graphics.drawImage(_sourceImage, 0, 0, null);
				graphics.dispose();
			}
			
			RenderingHints rendHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			rendHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			rendHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHints(rendHints);
			
			if(this.getBoolean("tileBackground")) {
				BufferedImage img = GraphicsUtilities.toCompatibleImage(bckImg);
				Rectangle anchorRect = computeTileRect(img.getWidth(), img.getHeight(), r);
				
				g2.setPaint(new TexturePaint(img, anchorRect));
				log.debug("Tiling bkgnd: " + bckImg.getWidth() + "x" + bckImg.getHeight() + " into: " + anchorRect);
				g2.fill(r);
			} else {
				// Converts pan/zoom values stored at screen scale to this target. With scaledDpi
				// 800 and r.width 2400, the scaler is 3, so sX=-10 becomes -30.
				float scaler = 1f / ((float)com.gallarel.util.PageSizing.scaledDpi / r.width);
				
				r.x += Math.round(getInt("sX") * scaler);	r.y += Math.round(getInt("sY") * scaler);
				r.width += Math.round(getInt("sW") * scaler);	r.height += Math.round(getInt("sH") * scaler);
				
				// Bleed is applied after pan/zoom. A bleed of 12 moves x and y by 12 and cuts the
				// width and height by 24. The compound += truncates the double.
				double bleed = this.getDouble("bleedSize");
				if(bleed != 0) {
					// shrink the target area by the bleed on every side
					r.x += bleed;
					r.y += bleed;
					r.width -= bleed*2;
					r.height -= bleed*2;
				}
				
				Rectangle fR = fitImageRect(bckImg, r);
				g2.drawImage(bckImg, fR.x, fR.y, fR.width, fR.height, null);		
			}
			bckImg.flush();
		}
		
		// Paint the background finish, if any
		BufferedImage bckImg;
		// The finish is drawn after the background so it lies on top, under the same opacity.
		if(getProperty("pageHResFinish") != null && (bckImg = loadImage(getProperty("pageHResFinish"))) != null){
			log.debug("Printing finish...");
			g2.drawImage(bckImg, null, null);
			bckImg.flush();
		}
		
		// Restores only when this method replaced the composite.
		if(origComp != null)
			g2.setComposite(origComp);
	}
	
}
