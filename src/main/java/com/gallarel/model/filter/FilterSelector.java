/*
 * Maps numeric filter codes to filter objects. applyFilter runs codes 1–17 on an ImageObject's
 * hiresImage and replaces it only when the filter returns an image. Unknown codes, and filters
 * that return null for indexed images, therefore leave it untouched. filterImage runs the same
 * codes on a bare BufferedImage and adds codes 20 and 21 as rotations. It returns the input for
 * any other code and passes a null filter result straight back to its caller.
 */
package com.gallarel.model.filter;

import com.gallarel.model.ImageObject;
import com.gallarel.printing.PrinterBridge;

import java.awt.image.BufferedImage;

public final class FilterSelector {

	public static void applyFilter(ImageObject img, int filterType, int intensity) {

		BufferedImage result = null;

		// Invert, Gamma, ContrastPipeline, the two flip filters and EdgeFadeFilter are built
		// without intensity; every other case passes intensity to its constructor.
		switch (filterType) {

		case 1:			
			Sharpen s = new Sharpen(intensity);	
			result = s.apply(img.hiresImage);		
			break;

		case 2:
			BlurFilter b = new BlurFilter(intensity);	
			result = b.apply(img.hiresImage);	
			break;
		case 3:
			Invert i = new Invert();		
			result = i.apply(img.hiresImage);		
			break;
		case 4:
			AlphaGammaFilter ag = new AlphaGammaFilter(intensity);	
			result = ag.apply(img.hiresImage);		
			break;
		case 5:
			GammaFilter ga = new GammaFilter(intensity);	
			result = ga.apply(img.hiresImage);		
			break;
		case 6:
			Gamma g = new Gamma();	
			result = g.apply(img.hiresImage);		
			break;
		case 7:
			Emboss e = new Emboss(intensity);	
			result = e.apply(img.hiresImage);		
			break;
		case 8:
			ContrastPipeline cp = new ContrastPipeline();		
			result = cp.applyPipeline(img.hiresImage);		
			break;
		case 9:
			Grayscale gr = new Grayscale(intensity);	
			result = gr.apply(img.hiresImage);		
			break;
		case 10:
			LensDistortion ld = new LensDistortion(intensity);	
			result = ld.apply(img.hiresImage);		
			break;
		case 11:
			Scratches sc = new Scratches(intensity);	
			result = sc.apply(img.hiresImage);		
			break;
		case 12:
			HorizontalFlipFilter hf =  new HorizontalFlipFilter();
			result = hf.flip(img.hiresImage);		
			break;
		case 13:
			VerticalFlipFilter vf =  new VerticalFlipFilter();
			result = vf.flip(img.hiresImage);		
			break;
		case 14:
			EdgeFadeFilter fd =  new EdgeFadeFilter();
			result = fd.fadeEdges(img.hiresImage);	
			// Only this path clears the jpeg flag; filterImage's edge-fade case leaves no such
			// mark.
			img.jpeg = false;
			break;
		case 15:
			SepiaFilter se =  new SepiaFilter(intensity);
			result = se.apply(img.hiresImage);	
			break;
		case 16:
			// The constructor must run before applyPalette because it sets the static palette that
			// the call reads.
			CoolPalette coolPalette = new CoolPalette(intensity);
			result = coolPalette.applyPalette(img.hiresImage);
			break;
		case 17:
			WarmPalette warmPalette = new WarmPalette(intensity);
			result = warmPalette.applyPalette(img.hiresImage);
			break;
		}

		// A null result keeps the current hiresImage, so a rejected filter is a silent no-op.
		if (result != null) {
			img.hiresImage = null;	
			img.hiresImage = result;
		}
	}

	/**
	 * Applies a filter to a BufferedImage and returns the result. Unknown
	 * filter types return the image unchanged.
	 */
	public static BufferedImage filterImage(BufferedImage img, int filterType,
			int intensity) {

		BufferedImage result = null;

		switch (filterType) {

		case 1:
			Sharpen s = new Sharpen(intensity);
			result = s.apply(img);
			break;

		case 2:
			BlurFilter b = new BlurFilter(intensity);
			result = b.apply(img);
			break;
		case 3:
			Invert i = new Invert();
			result = i.apply(img);
			break;
		case 4:
			AlphaGammaFilter ag = new AlphaGammaFilter(intensity);
			result = ag.apply(img);
			break;
		case 5:
			GammaFilter ga = new GammaFilter(intensity);
			result = ga.apply(img);
			break;
		case 6:
			Gamma g = new Gamma();
			result = g.apply(img);
			break;
		case 7:
			Emboss e = new Emboss(intensity);
			result = e.apply(img);
			break;
		case 8:
			ContrastPipeline cp = new ContrastPipeline();
			result = cp.applyPipeline(img);
			break;
		case 9:
			Grayscale gr = new Grayscale(intensity);
			result = gr.apply(img);
			break;
		case 10:
			LensDistortion ld = new LensDistortion(intensity);
			result = ld.apply(img);
			break;
		case 11:
			Scratches sc = new Scratches(intensity);
			result = sc.apply(img);
			break;
		case 12:
			HorizontalFlipFilter hf = new HorizontalFlipFilter();
			result = hf.flip(img);
			break;
		case 13:
			VerticalFlipFilter vf = new VerticalFlipFilter();
			result = vf.flip(img);
			break;
		case 14:
			EdgeFadeFilter fd = new EdgeFadeFilter();
			result = fd.fadeEdges(img);
			break;
		case 15:
			SepiaFilter se = new SepiaFilter(intensity);
			result = se.apply(img);
			break;
		case 16:
			CoolPalette coolPalette = new CoolPalette(intensity);
			result = coolPalette.applyPalette(img);
			break;
		case 17:
			WarmPalette warmPalette = new WarmPalette(intensity);
			result = warmPalette.applyPalette(img);
			break;
		// Both rotation codes go to rotateImage with the code itself as argument, so PrinterBridge
		// tells the two apart.
		case 20:
		case 21:
			result = PrinterBridge.rotateImage(img, filterType);
			break;
		// The same image object is returned, not a copy, so callers must not assume a fresh image.
		default:
			result = img;

		}
		return result;
	}
}
