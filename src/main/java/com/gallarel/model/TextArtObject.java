/*
 * Renders styled text as a vector outline that can be filled, stroked, bevelled, warped and
 * shadowed, and draws it onto a page through an offscreen translucent image. addToPanel seeds the
 * styled document, writes default style properties and caches the stroke width and bevel settings
 * in fields; draw reads those fields, so addToPanel must run before draw. draw gets the outline
 * from createTextShape, paints it with createFillPaint and the chosen stroke, then composites a
 * shadow and the image at the object's rotated location. saveWithPreview and loadProperties move
 * the style properties to and from a file with a PNG preview, and reportProblems checks the saved
 * document file, fonts and page placement.
 */
package com.gallarel.model;

import com.jhlabs.image.BrushedMetalFilter;
import com.jhlabs.image.CausticsFilter;
import com.jhlabs.image.CellularFilter;
import com.jhlabs.image.CheckFilter;
import com.jhlabs.image.FBMFilter;
import com.jhlabs.image.Gradient;
import com.jhlabs.image.LightFilter;
import com.jhlabs.image.PlasmaFilter;
import com.jhlabs.image.ScratchFilter;
import com.jhlabs.image.ShapeFilter;
import com.jhlabs.image.TextureFilter;
import com.jhlabs.image.WoodFilter;
import com.jhlabs.math.ImageFunction2D;
import com.gallarel.canvas.DocumentXmlWriter;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.preview.MediaManager;
import com.gallarel.shape.ArcTransform;
import com.gallarel.shape.TransformEffects;
import com.gallarel.shape.WaveTransform;
import com.gallarel.util.FixReport;
import com.gallarel.util.UiUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.FileUtil;
import com.gallarel.util.ErrorReporter;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import org.apache.batik.ext.awt.LinearGradientPaint;
import org.apache.batik.ext.awt.MultipleGradientPaint;
import org.jdesktop.swingx.util.GraphicsUtilities;
import org.jdesktop.swingx.graphics.ShadowRenderer;
import org.jdesktop.swingx.painter.AbstractAreaPainter;
import org.jdesktop.swingx.painter.effects.AreaEffect;
import org.jdesktop.swingx.painter.effects.GlowPathEffect;
import org.jdesktop.swingx.painter.effects.NeonBorderEffect;
import org.jdesktop.swingx.util.PaintUtils;
import org.jdom.Element;

/**
 * Style settings are read from named string properties rather than fields, except the stroke and
 * bevel values cached by addToPanel.
 */
public class TextArtObject extends TextObject {
	/**
	 * Each constant maps through getFilterClassName to an image filter class; that class name is
	 * stored in the textureFill property and instantiated by createFillPaint.
	 */
	public enum TEXTURE_FILTER {
		BRUSHEDMETALFILTER, CAUSTICSFILTER, CELLULARFILTER, CHECKFILTER, FBMFILTER, PLASMAFILTER, TEXTUREFILTER, SCRATCHFILTER, WOODFILTER,
	}

	/**
	 * The constant name is stored in the fillType property, and createFillPaint switches on it.
	 */
	public enum FILL_TYPE {
		SOLIDFILL, GRADIENTFILL, IMAGEFILL, TEXTUREFILL,
	}

	/**
	 * Solid and gradient strokes are drawn with a BasicStroke; neon and glow are painted by swingx
	 * area effects around the outline.
	 */
	public enum STROKE_FILL_TYPE {
		SOLIDSTROKE, GRADIENTSTROKE, NEONSTROKE, GLOWSTROKE,
	}

	/**
	 * Applied to each text line in createTextShape, and only when the shapeEnabled property is
	 * true.
	 */
	public enum SHAPE_TYPE {
		ARC, SHEAR, WAVE,
	}

	/**
	 * The ordinal is passed to LightFilter as the bump shape, so reordering these constants
	 * changes which bump shape each stored name produces.
	 */
	public enum BEVEL_SHAPE {
		NORMAL, OUTER, INNER, PILLOW, UP, DOWN
	}

	/**
	 * Used as the default stroke colour, as the solid mask colour for bevelling, and as the base
	 * of the fully transparent border paint for neon and glow strokes.
	 */
	public static Color defaultColor2 = Color.BLACK;
	/**
	 * A vertical white-to-black gradient over a unit height; getSizedDefaultGradient stretches it
	 * to the object bounds.
	 */
	public static LinearGradientPaint defaultGradientPaint = new LinearGradientPaint(0,0,0,1,new float[]{0.0f,1.0f},new Color[]{Color.WHITE,Color.BLACK},MultipleGradientPaint.NO_CYCLE);
	/**
	 * Written into properties by addToPanel when the key is absent.
	 */
	public static float defaultStrokeWidth = 3;
	public static float defaultBevelHeight = 1;
	public static float defaultBevelSoftness = 5;
	public static Color defaultHighlightColor = Color.GREEN;
	public static Color defaultBackgroundColor = Color.WHITE;
	public static Color defaultGlowColor = Color.GRAY;
	/**
	 * Blur and shadow opacity are fallbacks read by draw when the shadow properties are missing.
	 */
	public static int defaultBlur = 5;
	public static float defaultShadowOpacity = 0.5f;

	/**
	 * Family and size of this font seed the bold attribute set of a newly created document.
	 */
	private Font defaultFont2 = new Font("SansSerif", Font.BOLD, 10);
	/**
	 * Character attributes for the whole text; getTextFont builds every outline font from them, so
	 * they must be set before draw or getTextBounds.
	 */
	private AttributeSet attributes;
	/**
	 * Set only in addToPanel; zero when stroking is disabled. It controls the stroke translation
	 * in draw and how much createTextShape shrinks the outline.
	 */
	private float strokeWidth;
	/**
	 * Bevel settings cached from properties by addToPanel and fed to LightFilter in draw.
	 */
	private float bevelHeight;
	private BEVEL_SHAPE bevelShape;
	private float bevelSoftness;

	public TextArtObject(StoryItem page) {
		super(page);
	}

	@Override
	public void addToPanel(JPanel panel) {
		// Superclass setup runs first so the document and page fields it provides are in place
		// before they are checked here.
		super.addToPanel(panel);
		// First use: create a one-string document, save it to the project temp folder and build
		// paragraphs from it.
		if (document == null) {
			document = new DefaultStyledDocument();
			try {
				SimpleAttributeSet defaultAttributes = new SimpleAttributeSet();
				defaultAttributes.addAttribute(StyleConstants.FontFamily, defaultFont2.getFamily());
				defaultAttributes.addAttribute(StyleConstants.FontSize, defaultFont2.getSize());
				defaultAttributes.addAttribute(StyleConstants.Bold, Boolean.TRUE);
				attributes = defaultAttributes;
				document.insertString(0, Messages.getString("TextArt.defaultText"), attributes);
				// write the document to the project's temp folder
				ProjectFileManager folders = ProjectFileManager.getProject(getPage()).folders;
				// A saved file name is reused so the same temp file is rewritten; without one a
				// unique .srw name is generated.
				String fileName = getProperty("fileName");
				String documentPath;
				if (fileName == null)
					documentPath = FileUtil.createUniqueFileName(folders.getTempDir(), ".srw");
				else
					documentPath = folders.getTempDir() + File.separator + fileName;
				File documentFile = new File(documentPath);
				// The old file is removed before the writer saves to the same path.
				if (documentFile.exists())
					documentFile.delete();
				new DocumentXmlWriter().save(document, documentFile.getAbsolutePath());
				// Only the bare name is kept; reportProblems later looks for it in the temp and
				// objects folders.
				setProperty("fileName", documentFile.getName());
				// createTextShape iterates the paragraphs built here, one outline line per
				// paragraph.
				buildParagraphs(document.getDefaultRootElement());
			} catch (Throwable e) {
				// Any failure, checked or not, is rethrown without wrapping.
				throw sneakyThrow(e);
			}
		} else {
			if (attributes == null) {
				// Taken from the first character, so a document with mixed styles is outlined
				// entirely in that character's font.
				attributes = document.getCharacterElement(0).getAttributes();
				log.debug(attributes);
			}
		}
		// set default properties
		if (getProperty("fillEnabled") == null)
			setBoolean("fillEnabled", true);
		// The gradient default is written only alongside a missing fillType, sized to the bounds
		// at that moment.
		String fillType = getProperty("fillType");
		if (fillType == null) {
			fillType = FILL_TYPE.GRADIENTFILL.name();
			setProperty("fillType", fillType);
			setProperty("gradientFill", UiUtils.gradientToString(getSizedDefaultGradient()));
		}
		if (getProperty("fillOpacity") == null)
			setDouble("fillOpacity", 1);
		if (getProperty("strokeFillType") == null) {
			setProperty("strokeFillType", STROKE_FILL_TYPE.SOLIDSTROKE.name());
			setInt("strokeSolidFill", defaultColor2.getRGB());
		}
		if (getProperty("strokeWidth") == null)
			setDouble("strokeWidth", defaultStrokeWidth);
		// stroke enabled
		String property = getProperty("strokeEnabled");
		// Reset on every call: the field stays zero unless strokeEnabled is the string "true", in
		// which case strokeWidth is read, e.g. "3.0" gives 3. A missing strokeEnabled is written
		// as false.
		strokeWidth = 0f;
		if (property == null)
			setBoolean("strokeEnabled", false);
		else if (Boolean.valueOf(property).equals(Boolean.TRUE))
			strokeWidth = (float) getDouble("strokeWidth");
		// stroke opacity
		if (getProperty("strokeOpacity") == null)
			setDouble("strokeOpacity", 1);
		// bevel enabled
		if (getProperty("bevelEnabled") == null)
			setBoolean("bevelEnabled", false);
		// Each bevel value is read from its property, or the default is used and written back so
		// later calls read it.
		String bevelHeightValue = getProperty("bevelHeight");
		if (bevelHeightValue == null) {
			bevelHeight = defaultBevelHeight;
			setDouble("bevelHeight", bevelHeight);
		} else
			bevelHeight = (float) getDouble("bevelHeight");
		String bevelSoftnessValue = getProperty("bevelSoftness");
		if (bevelSoftnessValue == null) {
			bevelSoftness = defaultBevelSoftness;
			setDouble("bevelSoftness", bevelSoftness);
		} else
			bevelSoftness = (float) getDouble("bevelSoftness");
		String bevelShapeName = getProperty("bevelShape");
		if (bevelShapeName == null) {
			bevelShape = BEVEL_SHAPE.NORMAL;
			setProperty("bevelShape", bevelShape.name());
		} else
			bevelShape = BEVEL_SHAPE.valueOf(bevelShapeName);
		// shape defaults
		if (getProperty("shapeType") == null) {
			setProperty("shapeType", SHAPE_TYPE.ARC.name());
			setDouble("shapeArcAngle", 1.0d);
			setDouble("shapeShearY", 0.2d);
			setInt("shapeWaveHeight", -31);
		}
	}

	/**
	 * Stretches the unit default gradient to the current width and height of the object bounds.
	 */
	public MultipleGradientPaint getSizedDefaultGradient() {
		// default gradient resized to the object bounds
		return (MultipleGradientPaint) PaintUtils.resizeGradient(defaultGradientPaint, getBounds2().width,
				getBounds2().height);
	}

	/**
	 * Applies the set to every character; passing false merges it into the existing attributes
	 * instead of replacing them.
	 */
	public void setAttributes(AttributeSet set) {
		attributes = set;
		document.setCharacterAttributes(0, document.getLength(), attributes, false);
	}

	public AttributeSet getAttributes2() {
		return attributes;
	}

	@Override
	public void draw(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// Layout state is reset before each draw; this class's override also returns the pen
		// position to the origin.
		resetLayout();
		Composite old = null;
		// Outside canvas editing the spacing comes from the leading property; while editing it is
		// the first paragraph's line spacing times 10, so 1.5 becomes 15.
		if (!editOnCanvas)
			lineSpacing = getInt("leading");
		else if (document != null) {
			AttributeSet paragraphAttributes = document.getParagraphElement(0).getAttributes();
			lineSpacing = (int) (StyleConstants.getLineSpacing(paragraphAttributes) * 10);
		}
		Rectangle bounds2 = getBounds2();
		int rotation = getInt("rotation");
		AffineTransform transform = g2.getTransform();
		AffineTransform transform2 = null;
		// The bounds are rotated about their centre, e.g. bounds 0,0,100,40 at 90 degrees pivot on
		// (50,20); reportProblems reuses the rotated clipShape.
		if (rotation != 0) {
			// rotate the bounding rectangle
			transform2 = AffineTransform.getRotateInstance(Math.toRadians(rotation), bounds2.x + bounds2.width / 2,
					bounds2.y + bounds2.height / 2);
			GeneralPath p = new GeneralPath(bounds2);
			clipShape = p.createTransformedShape(transform2);
		} else
			// reset clipping shape for new clip
			clipShape = null;
		// The read value is discarded when the property is absent, so a missing imageopacity means
		// fully opaque.
		float imageOpacity = (float) getDouble("imageopacity");
		if (getProperty("imageopacity") == null)
			imageOpacity = 1;
		RenderingHints hints = g2.getRenderingHints();
		RenderingHints softHints = new RenderingHints(null);
		softHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// text-based objects
		if (document == null) {
			super.draw(g);
		} else {
			// Only opacities in [0,1) change the composite; the old composite is kept in old and
			// restored after drawing.
			if (0 <= imageOpacity && imageOpacity < 1) {
				old = g2.getComposite();
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, imageOpacity));
			}
			softHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			softHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			softHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			softHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			softHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			softHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
			softHints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			softHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g2.setRenderingHints(softHints);
			// draw to image in bitmap component mode since we have to build
			// a dynamic shape
			BufferedImage image = GraphicsUtilities.createCompatibleTranslucentImage(bounds2.width + 1,
					bounds2.height + 1);
			Graphics2D bg2 = image.createGraphics();
			bg2.setRenderingHints(softHints);
			// shift by half the width of the stroke as stroke is at center line
			// of path
			int strokeAdjust = Math.round(strokeWidth / 2);
			bg2.translate(strokeAdjust, strokeAdjust);
			// The outline is measured with the page graphics' font render context but painted on
			// the offscreen image.
			Shape textShape = createTextShape(g2, bounds2);
			// fill area
			Boolean fillEnabled = getBoolean("fillEnabled");
			if (fillEnabled != null && fillEnabled.equals(Boolean.TRUE)) {
				float fillOpacity = 1f;
				if (getProperty("fillOpacity") != null)
					fillOpacity = (float) getDouble("fillOpacity");
				// Saved so the fill's opacity is undone before stroking; otherwise the stroke
				// alpha would be multiplied by the fill alpha.
				AlphaComposite savedFillComposite = (AlphaComposite) bg2.getComposite();
				if (0 <= fillOpacity && fillOpacity < 1) {
					float alpha = 1;
					if (savedFillComposite != null)
						alpha = savedFillComposite.getAlpha();
					// The fill opacity multiplies the current alpha, e.g. 0.5 over an opaque
					// composite gives 0.5.
					bg2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillOpacity * alpha));
				}
				Boolean bevelEnabled = getBoolean("bevelEnabled");
				// Bevel path: a solid mask of the outline becomes a height map through
				// ShapeFilter, LightFilter lights the fill buffer using that map, and the lit
				// image then fills the outline as a texture so the edges stay antialiased.
				if (bevelEnabled != null && bevelEnabled.equals(Boolean.TRUE)) {
					// create solid color over canvas then apply filter to
					// extract shape edges
					BufferedImage source = GraphicsUtilities.createCompatibleTranslucentImage(bounds2.width,
							bounds2.height);
					Graphics2D sg2 = source.createGraphics();
					sg2.setRenderingHints(bg2.getRenderingHints());
					sg2.setPaint(defaultColor2);
					sg2.fill(textShape);
					sg2.dispose();
					// draw the paint in a buffered image so that the light
					// filter can bevel it
					BufferedImage buffer = GraphicsUtilities.createCompatibleTranslucentImage(bounds2.width,
							bounds2.height);
					Graphics2D buffg2 = buffer.createGraphics();
					buffg2.setRenderingHints(bg2.getRenderingHints());
					buffg2.setPaint(createFillPaint(bounds2));
					buffg2.fill(textShape);
					buffg2.dispose();
					ShapeFilter shapeFilter = new ShapeFilter();
					BufferedImage filtered = shapeFilter.filter(source, null);
					ImageFunction2D function = new ImageFunction2D(filtered);
					LightFilter lightFilter = new LightFilter();
					lightFilter.setBumpFunction(function);
					lightFilter.setBumpSource(LightFilter.BUMPS_FROM_MAP);
					// The stored height is divided by 10, so the default height of 1 becomes a
					// bump height of 0.1.
					lightFilter.setBumpHeight(bevelHeight / 10);
					lightFilter.setBumpShape(bevelShape.ordinal());
					lightFilter.setBumpSoftness(bevelSoftness);
					BufferedImage bumpLitImage = lightFilter.filter(buffer, null);
					// to draw antialiased text shapes
					bg2.setPaint(new TexturePaint(bumpLitImage, new Rectangle(0, 0, bounds2.width, bounds2.height)));
					bg2.fill(textShape);
				} else {
					bg2.setPaint(createFillPaint(bounds2));
					bg2.fill(textShape);
				}
				bg2.setComposite(savedFillComposite);
			}
			Boolean strokeEnabled = getBoolean("strokeEnabled");
			// stroke area
			if (strokeEnabled != null && strokeEnabled.equals(Boolean.TRUE)) {
				float strokeOpacity = 1f;
				if (getProperty("strokeOpacity") != null)
					strokeOpacity = (float) getDouble("strokeOpacity");
				// Handled like the fill opacity and restored after the stroke so later drawing is
				// unaffected.
				AlphaComposite savedStrokeComposite = (AlphaComposite) bg2.getComposite();
				if (0 <= strokeOpacity && strokeOpacity < 1) {
					float alpha = 1;
					if (savedStrokeComposite != null)
						alpha = savedStrokeComposite.getAlpha();
					bg2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, strokeOpacity * alpha));
				}
				// addToPanel always writes strokeFillType, so it is present once the object has
				// been added to a panel.
				STROKE_FILL_TYPE strokeFillType = STROKE_FILL_TYPE.valueOf(getProperty("strokeFillType"));
				switch (strokeFillType) {
				case SOLIDSTROKE:
					Stroke stroke = bg2.getStroke();
					// The colour is stored as an integer string and Color.decode parses it back.
					bg2.setPaint(Color.decode(getProperty("strokeSolidFill")));
					// Round caps and joins stop sharp glyph corners from spiking out past the
					// bounds.
					bg2.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					bg2.draw(textShape);
					bg2.setStroke(stroke);
					break;
				case GRADIENTSTROKE:
					Stroke stroke2 = bg2.getStroke();
					String gradientDefinition = getProperty("strokeGradientFill");
					// The stored gradient definition is parsed and scaled to the object's own
					// width and height.
					Paint strokePaint = UiUtils.scaleGradient(UiUtils.parseGradient(gradientDefinition), new Rectangle(0, 0,
							bounds2.width, bounds2.height));
					bg2.setPaint(strokePaint);
					bg2.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					bg2.draw(textShape);
					bg2.setStroke(stroke2);
					break;
				case NEONSTROKE:
					// Painted only when the first paragraph has more than one character.
					if (((TextSegment) paragraphs.get(0)).getText().length() > 1) {
						ArtShapePainter borderPainter = new ArtShapePainter(this, textShape);
						borderPainter.setStyle(AbstractAreaPainter.Style.OUTLINE);
						// A fully transparent border paint leaves only the neon effect visible.
						borderPainter.setBorderPaint(PaintUtils.setAlpha(defaultColor2, 0));
						NeonBorderEffect neonOutlineEffect = new NeonBorderEffect();
						neonOutlineEffect.setEffectWidth(Math.round(strokeWidth));
						String neonColorString = getProperty("strokeNeonEdgeFill");
						if (neonColorString != null) {
							Color neonStrokeColor = new Color(getInt("strokeNeonEdgeFill"));
							neonOutlineEffect.setEdgeColor(neonStrokeColor);
						}
						neonColorString = getProperty("strokeNeonCenterFill");
						if (neonColorString != null) {
							Color neonStrokeColor2 = new Color(getInt("strokeNeonCenterFill"));
							neonOutlineEffect.setCenterColor(neonStrokeColor2);
						}
						borderPainter.setAreaEffects(new AreaEffect[] { neonOutlineEffect });
						// need to adjust negative to clear border around edges
						bg2.translate(-(strokeWidth / 2.0f), -(strokeWidth / 2.0f));
						borderPainter.doPaint(bg2, pageCanvas, bounds2.width, bounds2.height);
						bg2.translate(strokeWidth / 2.0f, strokeWidth / 2.0f);
					}
					break;
				case GLOWSTROKE:
					// Same one-character guard and transparent border as the neon stroke; the
					// brush is gray unless strokeGlowFill is set.
					if (((TextSegment) paragraphs.get(0)).getText().length() > 1) {
						ArtShapePainter borderPainter = new ArtShapePainter(this, textShape);
						borderPainter.setStyle(AbstractAreaPainter.Style.OUTLINE);
						borderPainter.setBorderPaint(PaintUtils.setAlpha(defaultColor2, 0));
						GlowPathEffect glowOutlineEffect = new GlowPathEffect();
						Color glowStrokeColor = Color.GRAY;
						String glowFillString = getProperty("strokeGlowFill");
						if (glowFillString != null)
							glowStrokeColor = new Color(getInt("strokeGlowFill"));
						glowOutlineEffect.setBrushColor(glowStrokeColor);
						glowOutlineEffect.setEffectWidth(Math.round(strokeWidth));
						borderPainter.setAreaEffects(new AreaEffect[] { glowOutlineEffect });
						bg2.translate(-(strokeWidth / 2.0f), -(strokeWidth / 2.0f));
						borderPainter.doPaint(bg2, pageCanvas, bounds2.width, bounds2.height);
						bg2.translate(strokeWidth / 2.0f, strokeWidth / 2.0f);
					}
					break;
				default:
					break;
				}
				bg2.setComposite(savedStrokeComposite);
			}
			// The offscreen graphics are disposed before the image is placed on the page.
			bg2.dispose();
			// apply shadow and offset before drawing the text art image
			if (transform2 != null)
				g2.transform(transform2);
			AffineTransform offsetTransform = new AffineTransform(g2.getTransform());
			offsetTransform.translate(bounds2.x, bounds2.y);
			g2.setTransform(offsetTransform);
			boolean shadow = getBoolean("shadow");
			// The shadow renderer is created once and reused; its colour comes from three integer
			// properties, and opacity and blur fall back to the class defaults.
			if (shadow) {
				if (shadowRenderer == null)
					shadowRenderer = new ShadowRenderer();
				int red = getInt("shadowred");
				int green = getInt("shadowgreen");
				int blue = getInt("shadowblue");
				Color shadowColor = new Color(red, green, blue);
				shadowRenderer.setColor(shadowColor);
				float shadowOpacity = defaultShadowOpacity;
				String property = getProperty("shadowopacity");
				if (property != null)
					shadowOpacity = (float) getDouble("shadowopacity");
				shadowRenderer.setOpacity(shadowOpacity);
				int blur = defaultBlur;
				if (getProperty("blur") != null)
					blur = getInt("blur");
				shadowRenderer.setSize(blur);
				// The shadow is built from the finished image and drawn first, offset by offsetx
				// and offsety, so it sits under the text.
				BufferedImage renderedShadow = shadowRenderer.createShadow(image);
				int shadowOffsetX = getInt("offsetx");
				int shadowOffsetY = getInt("offsety");
				g2.drawImage(renderedShadow, shadowOffsetX, shadowOffsetY, null);
			}
			g2.drawImage(image, null, null);
			g2.setTransform(transform);
		}
		// Undoes the image opacity composite set before the offscreen drawing.
		if (old != null)
			g2.setComposite(old);
		// The selection is drawn in the rotated frame and is skipped while saveWithPreview renders
		// its PNG.
		if (transform2 != null)
			g2.transform(transform2);
		if (!savingImage)
			drawSelection(g2);
		g2.setTransform(transform);
		g2.setRenderingHints(hints);
	}

	@Override
	public void renderForOutput(Graphics g) {
		// Objects flagged as multimedia produce no output.
		if (getBoolean("multimediaObject"))
			return;
		// hiresMode stays true only for this draw, so loadTextImage reads the high resolution
		// image file.
		hiresMode = true;
		draw(g);
		hiresMode = false;
	}

	/**
	 * Unions the outline bounds of each line laid out in the current font, then moves the result
	 * to the object's location; width and height are the text's, and an empty array gives a
	 * zero-size rectangle at the object's position.
	 */
	public Rectangle getTextBounds(String[] textLines) {
		// return outlined bounds of each line of text
		Font defaultFont = getTextFont();
		Rectangle bounds = new Rectangle();
		for (int i = 0; i < textLines.length; i++) {
			// A fresh graphics context is taken for each line and disposed in finally so none is
			// leaked if layout throws.
			Graphics2D rg2 = (Graphics2D) pageCanvas.getGraphics();
			try {
				TextLayout textLayout = new TextLayout(textLines[i], defaultFont, rg2.getFontRenderContext());
				bounds = bounds.union(textLayout.getOutline(null).getBounds());
			} finally {
				rg2.dispose();
			}
		}
		// transfer relative location to bounds rectangle
		Rectangle bounds2 = getBounds2();
		bounds.x = bounds2.x;
		bounds.y = bounds2.y;
		return bounds;
	}

	/**
	 * Resolves family, size and style from the shared attribute set through the default style
	 * context.
	 */
	private Font getTextFont() {
		return StyleContext.getDefaultStyleContext().getFont(attributes);
	}

	/**
	 * Lays out each paragraph as one line, scales it to the full width and an equal share of the
	 * height, stacks the lines, optionally warps each one, then fits the combined path to the
	 * bounds minus the stroke width.
	 */
	public Shape createTextShape(Graphics2D g2, Rectangle bounds) {
		GeneralPath textShape = new GeneralPath();
		Point2D.Float startPoint = new Point2D.Float();
		// draw each line of text with a font scaled to the parent panel
		for (int i = 0; i < paragraphs.size(); i++) {
			String text = ((TextSegment) paragraphs.get(i)).getText();
			Font defaultFont = getTextFont();
			TextLayout textLayout = new TextLayout(text, defaultFont, g2.getFontRenderContext());
			Rectangle2D bounds2 = textLayout.getBounds();
			// scale each line to its share of the bounds
			AffineTransform deviceScaling = AffineTransform.getScaleInstance(bounds.width / bounds2.getWidth(),
					(bounds.height / paragraphs.size()) / bounds2.getHeight());
			Font sizedFont = defaultFont.deriveFont(deviceScaling);
			textLayout = new TextLayout(text, sizedFont, g2.getFontRenderContext());
			float visibleAdvance = textLayout.getVisibleAdvance();
			// Lines with no visible advance, such as whitespace only, add nothing and do not move
			// the pen.
			if (visibleAdvance > 0) {
				// Shifts the line so its left ink edge starts at x=0.
				startPoint.x = -(float) textLayout.getBounds().getX();
				// subtract ascent to push font up to top
				if (firstLine)
					startPoint.y = Math.abs((float) textLayout.getBounds().getY());
				// add spacing after ascent of first line to account for descent of prior line
				// other wise it is drawing over prior
				else
					startPoint.y += textLayout.getAscent() + lineSpacing;
				AffineTransform textStrokeTransform = AffineTransform.getTranslateInstance(startPoint.getX(),
						startPoint.getY());
				Shape lineShape = textLayout.getOutline(textStrokeTransform);
				Shape transformedTextShape = null;
				if (getBoolean("shapeEnabled")) {
					SHAPE_TYPE shapeType = SHAPE_TYPE.valueOf(getProperty("shapeType"));
					switch (shapeType) {
					case ARC:
						float arcAngle = (float) getDouble("shapeArcAngle");
						// A downward arc uses the negated angle.
						if (getBoolean("shapeArcDown"))
							// reverse angle for downward arc
							arcAngle = -arcAngle;
						ArcTransform transformOp = new ArcTransform(arcAngle);
						TransformEffects transformEffects = new TransformEffects(1);
						transformOp.setEffects(transformEffects);
						transformedTextShape = transformOp.transform(lineShape);
						break;
					case SHEAR:
						double shearX = getDouble("shapeShearX");
						double shearY = getDouble("shapeShearY");
						transformedTextShape = AffineTransform.getShearInstance(shearX, shearY).createTransformedShape(
								lineShape);
						break;
					case WAVE:
						int waveHeight = getInt("shapeWaveHeight");
						WaveTransform waterTransformOp = new WaveTransform(1, waveHeight);
						TransformEffects effects = new TransformEffects(1);
						waterTransformOp.setEffects(effects);
						transformedTextShape = waterTransformOp.transform(lineShape);
						break;
					default:
						break;
					}
				}
				// Appending without connecting keeps each glyph subpath separate so the fill rule
				// and stroke see the original contours.
				if (transformedTextShape != null)
					textShape.append(transformedTextShape, false);
				else
					textShape.append(lineShape, false);
				firstLine = false;
			}
		}
		// Final fit: with bounds width 200 and stroke width 3 the target width is 197, so a 180
		// wide path gets xIncrement 197/180.
		double xIncrement = 1;
		double yIncrement = 1;
		// scale the text shape to fit the bounds minus the stroke width
		int width = Math.round(bounds.width - strokeWidth);
		int height = Math.round(bounds.height - strokeWidth);
		Rectangle2D bounds2 = textShape.getBounds2D();
		if (bounds2.getWidth() != width)
			xIncrement = width / bounds2.getWidth();
		if (bounds2.getHeight() != height)
			yIncrement = height / bounds2.getHeight();
		// only transform text if width or height are different
		if (xIncrement != 1 || yIncrement != 1) {
			AffineTransform resizeTransform = AffineTransform.getScaleInstance(xIncrement, yIncrement);
			double transformX = 0;
			double transformY = 0;
			if (bounds2.getX() != 0)
				transformX = -bounds2.getX();
			if (bounds2.getY() != 0)
				transformY = -bounds2.getY();
			resizeTransform.translate(transformX, transformY);
			return resizeTransform.createTransformedShape(textShape);
		}
		return textShape;
	}

	/**
	 * Returns the fully qualified filter class name that createFillPaint later loads by reflection
	 * from the textureFill property.
	 */
	public static String getFilterClassName(TEXTURE_FILTER textureFilter) {
		String classNameString = null;
		switch (textureFilter) {
		case BRUSHEDMETALFILTER:
			classNameString = BrushedMetalFilter.class.getName();
			break;
		case CAUSTICSFILTER:
			classNameString = CausticsFilter.class.getName();
			break;
		case CELLULARFILTER:
			classNameString = CellularFilter.class.getName();
			break;
		case CHECKFILTER:
			classNameString = CheckFilter.class.getName();
			break;
		case FBMFILTER:
			classNameString = FBMFilter.class.getName();
			break;
		case PLASMAFILTER:
			classNameString = PlasmaFilter.class.getName();
			break;
		case TEXTUREFILTER:
			classNameString = TextureFilter.class.getName();
			break;
		case SCRATCHFILTER:
			classNameString = ScratchFilter.class.getName();
			break;
		case WOODFILTER:
			classNameString = WoodFilter.class.getName();
			break;
		default:
			break;
		}
		return classNameString;
	}

	/**
	 * Builds the fill paint for the current fillType; IMAGEFILL without a loaded image, or any
	 * failure in the image or texture branch, yields null after reporting the error.
	 */
	private Paint createFillPaint(Rectangle bounds2) {
		Paint fillPaint = null;
		FILL_TYPE fillType = FILL_TYPE.valueOf(getProperty("fillType"));
		switch (fillType) {
		case SOLIDFILL:
			fillPaint = Color.decode(getProperty("solidFill"));
			break;
		case GRADIENTFILL:
			String property = getProperty("gradientFill");
			MultipleGradientPaint gradientPaint = UiUtils.parseGradient(property);
			fillPaint = UiUtils.scaleGradient(gradientPaint, new Rectangle(0, 0, bounds2.width, bounds2.height));
			break;
		case IMAGEFILL:
			try {
				// The tile anchor from fitRectangle is made relative to the object origin, moved
				// by xOffset and yOffset and enlarged by wOffset and hOffset; an anchor at 120,80
				// sized 300x200 on an object at 100,50 with offsets 5,0,10,0 gives 25,30,310,200.
				if (textImage != null) {
					// draw image to text background
					textImage = GraphicsUtilities.toCompatibleImage(textImage);
					Rectangle tiledAnchor = fitRectangle(textImage);
					Rectangle objectBounds = getBounds2();
					// from x and y offset from parent
					int xoffset = getInt("xOffset");
					int yoffset = getInt("yOffset");
					int width = getInt("wOffset");
					int height = getInt("hOffset");
					fillPaint = new TexturePaint(textImage, new Rectangle(tiledAnchor.x - objectBounds.x + xoffset,
							tiledAnchor.y - objectBounds.y + yoffset, tiledAnchor.width + width, tiledAnchor.height
									+ height));
				}
			} catch (Exception ioe) {
				ErrorReporter.showException(ioe);
			}
			break;
		case TEXTUREFILL:
			try {
				String textureClassString = getProperty("textureFill");
				// The stored class must have a public no-argument constructor and implement
				// BufferedImageOp, or the exception is reported and no paint is made.
				Class cls = Class.forName(textureClassString);
				BufferedImageOp bufferedImageOp = (BufferedImageOp) cls.newInstance();
				// define colors for FBM filter
				if (bufferedImageOp instanceof FBMFilter) {
					int[] colorSplitPoints = { 0x00, 0x3f, 0x7f, 0xbe, 0xff, 0x100 };
					int[] colormapColors = { 0xff000000, 0xffdd4307, 0xfffba709, 0xfffff72e, 0xffffffff };
					Gradient colormap = new Gradient(colorSplitPoints, colormapColors, null);
					((FBMFilter) bufferedImageOp).setColormap(colormap);
				}
				// use translucency so we can stack multiple filters
				BufferedImage texturedImage = GraphicsUtilities.createCompatibleTranslucentImage(bounds2.width,
						bounds2.height);
				BufferedImage filteredImage2 = bufferedImageOp.filter(texturedImage, null);
				fillPaint = new TexturePaint(filteredImage2, new Rectangle(0, 0, bounds2.width, bounds2.height));
			} catch (Exception e) {
				ErrorReporter.showException(e);
			}
			break;
		default:
			break;
		}
		return fillPaint;
	}

	@Override
	public Element toXmlBrief(boolean editMode) {
		// Nothing is written in edit mode; otherwise the full XML is produced under the textArt
		// element name.
		if (editMode)
			return null;
		return super.toXml("textArt");
	}

	@Override
	protected void resetLayout() {
		super.resetLayout();
		// The pen position is reset to the origin after the superclass reset.
		penPosition = new Point2D.Float(0, 0);
	}

	public DefaultStyledDocument getDocument() {
		return document;
	}

	@Override
	public void stopEditing() {
		super.stopEditing();
		// An emptied document gets the default text back with the root attributes and is saved, so
		// the outline always has text to draw.
		if (document.getLength() == 0) {
			// simply add default text back in
			try {
				document.insertString(0, Messages.getString("TextArt.defaultText"), document
						.getDefaultRootElement().getAttributes());
				saveDocument(document);
			} catch (BadLocationException e) {
				ErrorReporter.showException(e);
			}
		}
	}

	/**
	 * Deliberately empty: this override does nothing when editing is switched on or off.
	 */
	@Override
	public void setEditing(boolean editor) {
	}

	@Override
	protected void loadTextImage() {
		// In hires mode textImageFile is swapped for hiresFileName while the superclass loads,
		// then restored; nothing is loaded when textImageFile is unset.
		if (hiresMode) {
			// load hires image from file
			String fileName = getProperty("textImageFile");
			if (fileName != null) {
				setProperty("textImageFile", getProperty("hiresFileName"));
				super.loadTextImage();
				setProperty("textImageFile", fileName);
			}
		} else
			super.loadTextImage();
	}

	/**
	 * True only while renderForOutput is drawing.
	 */
	private boolean hiresMode;

	/**
	 * Copies every key from the file into this object's properties, overwriting existing values;
	 * the stream is closed even if loading fails.
	 */
	public void loadProperties(File file) throws IOException {
		Properties properties = new Properties();
		FileInputStream instream = new FileInputStream(file);
		try {
			properties.load(instream);
		} finally {
			instream.close();
		}
		for (Iterator iterator = properties.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			setProperty(key, properties.getProperty(key));
		}
	}

	/**
	 * Stores every property except the file name, position and size keys so the file can be
	 * applied to another object with loadProperties, then renders a PNG preview of the object.
	 */
	public void saveWithPreview(File file) throws IOException {
		try {
			Properties properties = new Properties();
			Set<String> propertyNames = getPropertyNames();
			for (Iterator i = propertyNames.iterator(); i.hasNext();) {
				String name = (String) i.next();
				if (!name.contentEquals("fileName") && !name.contentEquals("startX")
						&& !name.contentEquals("startY") && !name.contentEquals("width")
						&& !name.contentEquals("height"))
					properties.put(name, getProperty(name));
			}
			FileOutputStream outstream = new FileOutputStream(file);
			try {
				properties.store(outstream, null);
			} finally {
				outstream.close();
			}

			Rectangle bounds = (Rectangle) getBounds2().clone();

			// With a shadow the image grows by 50 pixels each way to leave room for the offset,
			// blurred shadow.
			if (getBoolean("shadow")) {
				bounds.width += 50;
				bounds.height += 50;
			}

			BufferedImage image = GraphicsUtilities.createCompatibleTranslucentImage(bounds.width,
					bounds.height);
			Graphics2D g = image.createGraphics();
			// Shifting by the object's location makes its page position draw at the image origin.
			g.translate(-bounds.x, -bounds.y);
			// Suppresses the selection outline in the preview and is cleared right after drawing.
			savingImage = true;
			draw(g);
			savingImage = false;
			g.dispose();

			// write the preview image next to the properties file
			String pngName = FileUtil.removeExtension(file.getName());
			// The PNG is written beside the properties file under its base name.
			String filePath = new File(file.getParent(), pngName + ".png").getAbsolutePath();
			Thumbnails.writePng(image, filePath);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	private boolean savingImage;

	@Override
	@SuppressWarnings("rawtypes")
	public boolean reportProblems(FixReport reports) {
		// Returns false only when a required fix is added; the off-page case is optional and
		// leaves the result true.
		boolean valid = true;
		setSelected(false);
		String text = "";
		try {
			// Adding to the panel seeds the document and default properties; failures are only
			// logged and the text stays empty.
			addToPanel(pageCanvas);
			if (document != null)
				text = document.getText(0, document.getLength());
		} catch (Exception e) {
			ErrorReporter.logStackTrace(e);
		}
		String property = getProperty("fileName");
		// A required fix is reported only when the saved document file is missing from both the
		// temp and objects folders.
		if (property != null) {
			ProjectFileManager folders = ProjectFileManager.getProject(page).folders;
			String tempFile = folders.getTempDir() + File.separator + property;
			if (!MediaManager.fileExists(tempFile)) {
				String objectsFile = folders.getObjectsDir() + File.separator + property;
				if (!MediaManager.fileExists(objectsFile)) {
					reports.addRequiredFix(Messages.getString("TextArt.defaultText") + ": " + property
							+ " <font color=\"red\">File does not exist in project folder.</font>");
					valid = false;
				}
			}
		}
		if (missingFonts != null && missingFonts.size() > 0) {
			String missingFontString = "";
			// Joins the font names with commas, e.g. A and B give "A, B".
			for (int i = 0; i < missingFonts.size(); i++) {
				if (i == 0)
					missingFontString += (String) missingFonts.get(i);
				else
					missingFontString += ", " + (String) missingFonts.get(i);
			}
			String defaultText = Messages.getString("TextArt.defaultText");
			reports.addRequiredFix(defaultText + ": \"" + text
					+ "...\" <font color=\"red\">Missing font family.</font> ("
					+ missingFontString + ")");
			valid = false;
		}
		Rectangle bounds2 = getBounds2();
		int rotation = getInt("rotation");
		// compute the rotated bounds if they were not computed while drawing
		if (clipShape == null && rotation != 0) {
			AffineTransform transform2 = AffineTransform.getRotateInstance(Math.toRadians(rotation), bounds2.x
					+ bounds2.width / 2, bounds2.y + bounds2.height / 2);
			GeneralPath p = new GeneralPath(bounds2);
			clipShape = p.createTransformedShape(transform2);
		}
		if (clipShape != null) {
			bounds2 = clipShape.getBounds();
			log.debug("Checking rotated text bounds: " + bounds2.x + "," + bounds2.y + "," + bounds2.width + ","
					+ bounds2.height);
		}
		// The page check uses the bounding box of the rotated rectangle when there is one.
		if (MediaManager.isOutside(bounds2))
			reports.addOptionalFix(Messages.getString("TextArt.defaultText") + " - \"" + text
					+ "...\": This object is partly or completely off the page.");
		return valid;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
