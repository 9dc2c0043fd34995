/*
 * Shows a box of styled text on a page: the text comes from an XML file in the project's temp or
 * objects folder, is split into one TextSegment per paragraph, and is painted wrapped inside the
 * box. Painting can be left, right, centred or justified, with added leading, rotation, opacity, a
 * cached drop shadow, an image filled into the glyphs, or the text run along an arc or rectangle
 * path. addToPanel must run first, because it loads the document, builds paragraphs and sets
 * layoutWidth. Each pass then calls resetLayout, and the draw helpers move the shared penPosition
 * and firstLine down line by line, raising overflowing when text passes the bottom edge. In-place
 * editing swaps in a RichTextPane, saves the edited text to a new temp file and reloads it, and
 * reportProblems checks for a missing file, missing fonts and off-page placement.
 */
package com.gallarel.model;

import com.gallarel.canvas.DocumentXmlWriter;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.TextOnPathStroke;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.canvas.XmlDocumentLoader;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.SelectionTransformer;
import com.gallarel.preview.MediaManager;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.FixReport;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jdesktop.swingx.util.GraphicsUtilities;
import org.jdesktop.swingx.graphics.ShadowRenderer;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class TextObject extends TransformablePageObject {
	/**
	 * Public, static and non-final, so assigning any of these defaults changes them for every text
	 * object at once.
	 */
	public static Font defaultFont = Font.decode("Arial-PLAIN-12");
	public static int defaultMargin = 2;
	public static Color defaultColor = Color.BLACK;
	public static int defaultLeading = 0;

	/**
	 * Styled text loaded from the object's XML file. It is null until addToPanel or getTextRange
	 * loads it, and null again after initialize or after an edit leaves the text empty; while
	 * null, draw paints the placeholder and renderForOutput paints no text.
	 */
	protected DefaultStyledDocument document;
	/**
	 * One TextSegment per non-empty paragraph element, in document order. It is rebuilt on each
	 * addToPanel, and every draw pass and buildTextShape walk it from first to last.
	 */
	protected List paragraphs;
	private JTextPane editorPane;
	/**
	 * Baseline cursor shared by the draw helpers. resetLayout puts it 3 pixels inside the top-left
	 * corner, and each laid-out line moves it down, so consecutive paragraphs stack within one
	 * pass.
	 */
	protected Point2D.Float penPosition = null;
	private boolean paragraphPending = false;
	/**
	 * Wrapping width in page pixels: the box width minus 6, 3 on each side, or the full width when
	 * that would be zero or less, so a 4-pixel box wraps at 4 and not -2.
	 */
	private float layoutWidth;
	/**
	 * Extra pixels added above every line but the first. It comes from the "leading" property, or,
	 * when editing on canvas, from the first paragraph's LineSpacing times 10.
	 */
	protected int lineSpacing = 0;
	/**
	 * True until the first line of a pass is laid out, so no leading is added above the top line.
	 */
	protected boolean firstLine = true;
	/**
	 * Height in page pixels that the text needs, as measured by the last buildTextShape call;
	 * growToFitText reads it.
	 */
	private float contentHeight;
	/**
	 * Raised when a pass finds the pen below the bottom edge or the path stroke reports
	 * truncation. It is cleared at the start of each pass and whenever the bounds change.
	 */
	private boolean overflowing;
	/**
	 * Optional image painted inside the glyph outlines instead of solid text, loaded from the
	 * "textImageFile" property.
	 */
	protected BufferedImage textImage = null;
	//cached shadow image, rebuilt when cleared
	private BufferedImage shadowImage = null;
	/**
	 * Font families used by runs but not found in the installed font list; buildParagraphs empties
	 * and refills it on each call.
	 */
	protected List missingFonts;

	/**
	 * Every font family seen in any text object's runs. One list is shared by all instances and is
	 * only appended to, never cleared.
	 */
	public static List fontFamilies;

	static {
		fontFamilies = new Vector();
	}

	//added for in-place Text Editing
	RichTextPane textEditor;
	/**
	 * True while the RichTextPane is on the canvas; draw then paints only the transformer.
	 */
	private boolean editing = false;
	/**
	 * Copy of the "EditTextOnCanvas" feature flag, reread on each addToPanel. It decides whether a
	 * JTextPane is kept and where lineSpacing is read from.
	 */
	protected boolean editOnCanvas = false;

	protected ShadowRenderer shadowRenderer;

	public TextObject(StoryItem item) {
		super(item);
	}

	/**
	 * Invoked when a text object is added to the canvas drawing panel. At the
	 * same time, the text image, if any, is loaded into memory. Also, if the
	 * feature is enabled, set up the components for editing the text of the
	 * object directly on the canvas.
	 */
	@Override
	public void addToPanel(JPanel panel) {
		// The cast needs a PageCanvas; setAttached and setEditing later use this reference as the
		// canvas.
		pageCanvas = (PageCanvas) panel;
		
		// selected is set at the end of this method, so a second add of an unchanged object keeps
		// its loaded document and paragraphs. Only modified objects, or objects whose selected
		// flag was cleared, reload.
		if (selected && !modified) {
			return;
		}
	
		// Clearing first makes loadTextImage reread the file, since it returns early while an
		// image is held.
		textImage = null;
		loadTextImage();
		// The cached shadow belongs to the old text, so dropping it makes the next draw rebuild
		// it.
		shadowImage = null;
		editOnCanvas = FeatureFlags.getInstance().get("EditTextOnCanvas");
		if (editOnCanvas) {
			editorPane = new JTextPane();
			editorPane.setMargin(new Insets(3, 3, 1, 3));
			editorPane.setEditable(false);
			editorPane.setOpaque(false);
		}
		paragraphs = new Vector();
		// Edited objects keep their text file in the temp folder and saved ones in the objects
		// folder; the same choice is repeated in reportProblems, collectMissingFonts and
		// normalizeFontSizes.
		ProjectFileManager fileManager = ProjectFileManager.getProject(page).folders;
		String fileDir;
		if (modified) {
			fileDir = fileManager.getTempDir();
		} else {
			fileDir = fileManager.getObjectsDir();
		}
		String fileName = (String) getProperty("fileName");
		if (fileName != null) {
			File file = new File(fileDir, fileName);
			if (file.exists()) {
				try {
					SAXBuilder builder = new SAXBuilder();
					// Both external-entity features are switched off, so entities declared in the
					// file are not fetched while parsing.
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					FileInputStream fis = new FileInputStream(file);
					Document doc = null;
					// The stream is closed in finally, so a parse failure does not leave the file
					// open.
					try {
						doc = builder.build(fis);
					} finally {
						fis.close();
					}
					// The loader turns the JDOM tree into a DefaultStyledDocument; the document is
					// taken before release is called.
					XmlDocumentLoader xdl = new XmlDocumentLoader();
					xdl.load(doc);
					document = xdl.getDocument();
					xdl.release();
					if (editOnCanvas) {
						document.putProperty("i18n", Boolean.TRUE);
					}
				} catch (IOException e) {
					System.err.println("Error in TextObject - reading in Document file");
					e.printStackTrace();
				} catch (JDOMException e) {
					ErrorReporter.showException(e);
				}

			}
			// Reached with a null document when there is no file or loading failed; paragraphs
			// then stays empty and nothing is drawn from it.
			if (document != null) {
				if (editOnCanvas) {
					Float spacing = 0.0f;
					if (getProperty("leading") != null) {
						int leading = getInt("leading");
						// Leading is stored in tenths. A "leading" of 15 becomes a LineSpacing of
						// 1.5 on every paragraph, and draw turns it back into (int)(1.5 * 10) =
						// 15.
						spacing = leading / 10.0f;
						SimpleAttributeSet attrs = new SimpleAttributeSet();
						attrs.addAttribute(javax.swing.text.StyleConstants.LineSpacing, spacing);
						// replace is false, so LineSpacing is merged into each paragraph's
						// existing attributes rather than replacing them.
						document.setParagraphAttributes(0, document.getLength(), attrs, false);
					}
				}
				buildParagraphs(document.getDefaultRootElement());
				if (editOnCanvas) {
					editorPane.setStyledDocument(document);
				}
			}
		}
		// A negative width or height is reset to 100 both in the stored property and in the local
		// rectangle used below.
		Rectangle r = getBounds2();
		if (r.width < 0) {
			setProperty("width", "100");
			r.width = 100;
		}
		if (r.height < 0) {
			setProperty("height", "100");
			r.height = 100;
		}
		layoutWidth = r.width - 6;
		if (layoutWidth <= 0) {
			layoutWidth = r.width;
		}
		overflowing = false;
		// Marks the object as loaded, so the early return above can skip the next reload.
		selected = true;
	}


	/**
	 * Builds one TextSegment per non-empty paragraph with its text, alignment and run styling, and
	 * collects font families, recording those not installed in missingFonts.
	 */
	protected final void buildParagraphs(Element root) {
		// binarySearch below needs this array to be sorted in case-insensitive order.
		String[] fontList = UiUtils.getFontNames();
		if (missingFonts != null) {
			missingFonts.clear();
		} else {
			missingFonts = new Vector();
		}
		Comparator comp = String.CASE_INSENSITIVE_ORDER;
		for (int i = 0; i < root.getElementCount(); i++) {
			Element para = root.getElement(i);
			int start = para.getStartOffset();
			int end = para.getEndOffset();

			// Zero-length paragraph elements are skipped and add no segment.
			if (start == end) {
				continue;
			}

			// getTextRange returns null on bad offsets; such paragraphs are skipped rather than
			// failing the whole build.
			String segment = getTextRange(start, end - start);

			if (segment == null) {
				continue;
			}
			TextSegment textSegment = new TextSegment(this, segment, start, end);
			// Root attributes and the root's alignment are applied before the paragraph's own
			// attributes, so values set on the paragraph are applied last.
			AttributeSet paraAttrs = root.getAttributes();
			int paragraphAlignment = StyleConstants.getAlignment(paraAttrs);
			textSegment.applyAttributes(paraAttrs);
			textSegment.setAlignment(paragraphAlignment);
			int alignment = StyleConstants.getAlignment(para.getAttributes());
			textSegment.applyAttributes(para.getAttributes());
			for (int j = 0; j < para.getElementCount(); j++) {
				Element run = para.getElement(j);

				// start and end are reused for run offsets, which applyRunAttributes takes as
				// document positions.
				start = run.getStartOffset();
				end = run.getEndOffset();
				if (start == end) {
					continue;
				}

				AttributeSet attrs = run.getAttributes();
				textSegment.applyRunAttributes(attrs, start, end);
				String name = StyleConstants.getFontFamily(attrs);
				// Duplicates are checked before adding, so each family appears once in the shared
				// list.
				if (!fontFamilies.contains(name)) {
					fontFamilies.add(name);
				}
				// With no font list available, no font is reported missing.
				if (fontList != null) {
					// A negative result means the family is not installed. Names already listed,
					// and "MS Sans Serif", are not added.
					if (Arrays.binarySearch(fontList, name, comp) < 0) {
						if (!missingFonts.contains(name)) {
							if (!name.equals("MS Sans Serif")) {
								missingFonts.add(name);
							}
						}
					}
				}
			}
			paragraphs.add(textSegment);
		}
	}

	/**
	 * Reads up to length characters from start, first loading the document from the temp folder if
	 * none is held. It returns null when there is no document or the offsets are bad.
	 */
	private String getTextRange(int start, int length) {
		String text = null;
		try {
			if (document == null) {
				document = loadDocument();
			}
			if (document != null) {
				// The +1 lets a read reach the document's closing newline, which ends the last
				// paragraph. For example, start 8 and length 5 on a 10-character document reads
				// min(5, 3) = 3 characters.
				int toRead = Math.min(length, (document.getLength() - start + 1));
				text = document.getText(start, toRead);
			}
		} catch (BadLocationException e) {
			System.err.println("Error geting text from document in TextObject ["
				+ start + "," + length + "] on: " + getPage().getName2());
		}
		return text;
	}


	@Override
	public org.jdom.Element toXmlBrief(boolean doBrief) {
		// A brief export has no text element; a full one is the superclass's element named "text".
		if (doBrief) {
			return null;
		}
		return super.toXml("text");
	}

	/**
	 * Paints the placeholder when no document is loaded, path text when a "shape" property is set,
	 * or else the shadow and the aligned paragraphs clipped to the box, then the selection marks.
	 * Transform, composite and hints are restored before returning on every path but the editing
	 * one.
	 */
	@Override
	public void draw(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		RenderingHints oldHints = g2.getRenderingHints();
		RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		Rectangle bounds = getBounds2();

		// While the editor pane is on the canvas, only the transformer is painted; the pane shows
		// the text itself.
		if (editing) {
			hitTester.paint(g2);
			return;
		}

		// The pen and the overflow flag are reset on every pass, so the flag reflects only this
		// pass's layout.
		resetLayout();
		overflowing = false;
		Composite oldComp = null;
		int rotation = getInt("rotation");

		//TextLayout can't adjust line spacing by itself, so the leading is
		//added to each line while drawing
		if (!editOnCanvas) {
			lineSpacing = getInt("leading");
		} else {
			if (document != null) {
				// Only the first paragraph's LineSpacing is read, and it applies to every line in
				// the box.
				lineSpacing = (int) (StyleConstants.getLineSpacing(document.getParagraphElement(0).getAttributes()) * 10);
			}
		}
		AffineTransform originalTransform = g2.getTransform();

		// Rotation is about the box centre. The rotated outline is kept in clipShape, which
		// reportProblems reuses for its off-page check.
		if (rotation != 0) {
			AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(rotation),
					bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);

			g2.transform(at);
			clipShape = (new GeneralPath(bounds)).createTransformedShape(at);
		} else {
			clipShape = null;
		}

		// getDouble's result is ignored when the property is absent, so a missing "imageopacity"
		// means fully opaque.
		float opacity = (float) getDouble("imageopacity");
		if (getProperty("imageopacity") == null) {
			opacity = 1.0f;
		}
		if (document == null) {
			g2.setRenderingHints(hints);
			if (!ready) {
	
				// The placeholder, a translucent grey box with three message lines, is drawn only
				// when ready is false.
				g.setColor(new Color(192, 189, 183, 230));
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
	
				g.setColor(Color.black);
				Font f = new Font("SansSerif", Font.PLAIN, 12);
				int fontSize = 12;
				g.setFont(f);
				FontMetrics fm = g.getFontMetrics();
				int stringWidth = fm.stringWidth(Messages.getString("NoFileLine3"));
	
				// The font shrinks one point at a time until the third line fits with 5 pixels
				// spare on each side, stopping at 9 points, so from 12 there are at most three
				// steps.
				while ((stringWidth > bounds.width - 10) && fontSize > 9) {
					fontSize--;
					f = new Font("SansSerif", Font.PLAIN, fontSize);
					g.setFont(f);
					fm = g.getFontMetrics();
					stringWidth = fm.stringWidth(Messages.getString("NoFileLine3"));
				}
				// All three lines start at the x that centres the third line.
				int startX = (bounds.width - fm.stringWidth(Messages.getString("NoFileLine3"))) / 2;
	
				g.drawString(Messages.getString("NoTextLine1"), bounds.x + startX, bounds.y + bounds.height / 2 - 7);
				g.drawString(Messages.getString("NoTextLine2"), bounds.x + startX, bounds.y + bounds.height / 2 + 5);
				g.drawString(Messages.getString("NoFileLine3"), bounds.x + startX, bounds.y + bounds.height / 2 + 17);
			}
		} else {
			hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g2.setRenderingHints(hints);

			// A composite is set only for opacity in [0, 1); values of 1 or more, or negative
			// ones, draw without one.
			if (opacity >= 0 && opacity < 1.0f) {
				oldComp = g2.getComposite();
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
			}

			// Path text returns early, skipping the shadow and the clip, so it restores hints,
			// composite and transform itself.
			if (getProperty("shape") != null) {
				drawOutline(g2);
				g2.setRenderingHints(oldHints);
				if (oldComp != null) {
					g2.setComposite(oldComp);
				}
				drawSelection(g2);
				g2.setTransform(originalTransform);
				return;
			}

			if (editOnCanvas) {
				editorPane.setSize(bounds.width, bounds.height);
			}

			if (getBoolean("shadow")) {
				// The shadow is built once from the text outline and reused until applyBounds,
				// addToPanel, clearShadow or initialize clears it.
				if (shadowImage == null) {
					Shape shape = buildTextShape();

					createShadow(hints, shape);
				}
				drawShadow(g2);
			}
			Shape oldClip = g2.getClip();
			// Text past the box is cut off by this clip, but overflow is still measured from the
			// pen position.
			g2.setClip(bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);
			
			TextSegment paragraph;
			// Each helper continues from the pen left by the paragraph before, so paragraphs stack
			// top to bottom.
			for (int i = 0; i < paragraphs.size(); i++) {
				paragraph = (TextSegment) (paragraphs.get(i));
				switch (paragraph.alignment) {
					case StyleConstants.ALIGN_CENTER:
						drawCentered(g2, paragraph.getAttributedText());
						break;
					case StyleConstants.ALIGN_RIGHT:
						drawRightAligned(g2, paragraph.getAttributedText());
						break;
					case StyleConstants.ALIGN_JUSTIFIED:
						drawJustified(g2, paragraph.getAttributedText());
						break;
					default:
						drawLeftAligned(g2, paragraph.getAttributedText());
						break;
				}
				paragraphPending = false;
			}
			g2.setClip(oldClip);
		}

		if (oldComp != null) {
			g2.setComposite(oldComp);
		}
		drawSelection(g2);
		g2.setTransform(originalTransform);
		g2.setRenderingHints(oldHints);
	}//draw

	/**
	 * Draw the resize and movement handles and other visual indicators
	 * for the text object.
	 */
	protected final void drawSelection(Graphics2D g2) {
		Rectangle bounds = getBounds2();
		// All marks are skipped when ready is true.
		if (!ready) {

			if (isOverflowing()) {
				g2.setColor(Color.red);
				// The overflow mark is a 20 by 10 red box centred under the bottom edge, with a
				// plus sign drawn inside it by the two lines below.
				g2.drawRect(bounds.x + bounds.width / 2 - 10, bounds.y + bounds.height, 20, 10);
				g2.drawLine(bounds.x + bounds.width / 2 - 2, bounds.y + bounds.height + 5,
					bounds.x + bounds.width / 2 + 2, bounds.y + bounds.height + 5);
				g2.drawLine(bounds.x + bounds.width / 2, bounds.y + bounds.height + 2,
					bounds.x + bounds.width / 2, bounds.y + bounds.height + 7);
			}
			// An attached box gets an outline, red when overflowing and dark grey otherwise, plus
			// the transformer's handles; a detached box is outlined only when overflowing.
			if (isAttached()) {
				if (isOverflowing()) {
					g2.setColor(Color.red);
				} else {
					g2.setColor(Color.darkGray);
				}
				g2.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
				hitTester.paint(g2);
			} else {
				if (isOverflowing()) {
					g2.setColor(Color.red);
					g2.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
				}
			}
		}
	}


	/**
	 * Runs all paragraph text, joined as is, along a path through TextOnPathStroke, using the font
	 * and colour of the first character. A "shape" of 0 gives an arc, and any other value a
	 * rectangle.
	 */
	private void drawOutline(Graphics2D g2) {

		Stroke oldStroke = g2.getStroke();
		Rectangle bounds = getBounds2();
		// These property values and defaults are only used when there are no paragraphs; otherwise
		// the first character's attributes replace them.
		String fontName = (String) getProperty("fontName");
		if (fontName == null) {
			fontName = "Arial";
		}
		int fontStyle = getInt("fontStyle");
		int fontSize = getInt("fontSize");
		if (fontSize == 0) {
			fontSize = 12;
		}
		Color color = Color.BLACK;
		double dKern = getDouble("fontKern");
		TextSegment paragraph;
		String pathText = "";
		AttributedString as;
		for (int i = 0; i < paragraphs.size(); i++) {
			paragraph = (TextSegment) (paragraphs.get(i));
			pathText += paragraph.getText();
			if (i == 0) {
				//grab the styling of the first char.
				as = paragraph.getAttributedText();
				AttributedCharacterIterator aci = as.getIterator();
				Font f = (Font) (aci.getAttribute(TextAttribute.FONT));
				fontName = f.getName();
				fontStyle = f.getStyle();
				fontSize = f.getSize();
				color = (Color) (aci.getAttribute(TextAttribute.FOREGROUND));
			}
		}
		Font font = new Font(fontName, fontStyle, fontSize);

		Shape shape;
		TextOnPathStroke stroke = new TextOnPathStroke(pathText, font, (float) dKern);
		g2.setStroke(stroke);

		// Half the font size: the path is pulled in by this much on each side when text runs
		// outside it.
		int yOffset = fontSize / 2;

		if (getInt("shape") == 0) {
			//arc text
			int sweep = -360;
			if (getBoolean("drawInside")) {
				sweep = 360;
			} else {
				bounds.grow(-yOffset, -yOffset);
			}
			Arc2D.Double arc = new Arc2D.Double(bounds.x, bounds.y, bounds.width,
				bounds.height, 180, sweep, Arc2D.OPEN);
			shape = arc;
		} else if (getBoolean("drawInside")) {
			// For inside drawing, the rectangle is traced down the left edge first, the reverse
			// direction of the Rectangle's own path used in the outside case.
			GeneralPath gp = new GeneralPath();
			gp.moveTo(bounds.x, bounds.y);
			gp.lineTo(bounds.x, bounds.y + bounds.height);
			gp.lineTo(bounds.x + bounds.width, bounds.y + bounds.height);
			gp.lineTo(bounds.x + bounds.width, bounds.y);
			gp.closePath();
			shape = gp;
		} else {
			bounds.grow(-yOffset, -yOffset);
			shape = bounds;
		}

		g2.setColor(color);
		g2.draw(shape);

		// A stroke that could not fit all the text counts as overflow.
		if (stroke.isTruncated()) {
			overflowing = true;
		}
		g2.setStroke(oldStroke);

	}

	/**
	 * Reset the draw position to the initial upper left corner.
	 */
	protected void resetLayout() {
		// Starts each pass with the pen 3 pixels inside the top-left corner and the leading
		// suppressed for the first line.
		paragraphPending = false;
		firstLine = true;
		penPosition = new Point2D.Float(getBounds2().x + 3,
			getBounds2().y + 3);
	}


	/**
	 * Draws one paragraph with each line ending 3 pixels inside the right edge, moving the shared
	 * pen down and flagging overflow.
	 */
	private void drawRightAligned(Graphics g, AttributedString as) {
		Graphics2D g2 = (Graphics2D) g;
		float inverseScale = PageSizing.getFontScale();
		// The wrapping width is divided by the font scale, so after scaling, lines still span
		// layoutWidth page pixels.
		float wrappingWidth = layoutWidth / inverseScale;
		Rectangle bounds = getBounds2();
		// In scaled space, x = bounds.x + (width - 3) / s maps back to 3 pixels inside the right
		// edge. With s = 2 and width 103, this is bounds.x + 50, which lands at bounds.x + 100.
		float rightEdge = bounds.x + (bounds.width - 3) / inverseScale;
		AffineTransform originalTransform = g2.getTransform();
		AffineTransform newAT = new AffineTransform(originalTransform);
		newAT.scale(inverseScale, inverseScale);
		// Translating by bounds * (1/s - 1) after scaling keeps the top-left corner fixed. With s
		// = 2 and x = 100, the shift is -50, and (100 - 50) * 2 = 100.
		newAT.translate(bounds.x * (1 / inverseScale - 1), bounds.y * (1 / inverseScale - 1));
		g2.setTransform(newAT);
		Rectangle imageBounds = null;

		if (textImage != null) {
			imageBounds = fitRectangle(textImage);
		}

		AttributedCharacterIterator paragraph = as.getIterator();
		LineBreakMeasurer measurer = new LineBreakMeasurer(paragraph,
			new FontRenderContext(null, true, true));
		TextLayout layout;

		while ((layout = measurer.nextLayout(wrappingWidth)) != null) {

			// The pen moves from the previous descent line to this baseline, adding lineSpacing
			// except on the first line.
			penPosition.y += (layout.getAscent() + (firstLine ? 0 : lineSpacing));
			penPosition.x = rightEdge - layout.getVisibleAdvance();

			if (textImage != null) {
				drawTextAsImage(g2, layout, penPosition, imageBounds);
			}
			else {
				//only draw lines that have a visible width
				if (layout.getVisibleAdvance() > 0) {
					layout.draw(g2, penPosition.x, penPosition.y);
				}
			}

			penPosition.y += (layout.getDescent() + layout.getLeading());
			// Each baseline is rounded to a whole unit so rounding errors do not build up down the
			// box.
			penPosition.y = Math.round(penPosition.y);

			firstLine = false;
		}//while

		// The pen offset is scaled back to page pixels before the test. With s = 1, bounds.y 50,
		// height 100 and the pen at 160, 110 > 100 marks overflow.
		if ((penPosition.y - bounds.y) * inverseScale > bounds.height) {
			overflowing = true;
		}

		g2.setTransform(originalTransform);
	}

	/*
	* Draw a centered block of text at the current pen position.
	*/
	private void drawCentered(Graphics g, AttributedString as) {

		Graphics2D g2 = (Graphics2D) g;
		float inverseScale = PageSizing.getFontScale();
		float wrappingWidth = layoutWidth / inverseScale;
		Rectangle bounds = getBounds2();
		// Lines are centred within the full box width rather than layoutWidth. With width 200, s =
		// 1 and an advance of 120, x = bounds.x + 40.
		float rightEdge = bounds.width / inverseScale;

		AffineTransform originalTransform = g2.getTransform();
		AffineTransform newAT = new AffineTransform(originalTransform);
		newAT.scale(inverseScale, inverseScale);
		newAT.translate(bounds.x * (1 / inverseScale - 1), bounds.y * (1 / inverseScale - 1));
		g2.setTransform(newAT);

		Rectangle imageBounds = null;
		if (textImage != null) {
			imageBounds = fitRectangle(textImage);
		}

		AttributedCharacterIterator paragraph = as.getIterator();
		LineBreakMeasurer measurer = new LineBreakMeasurer(paragraph,
			new FontRenderContext(null, true, true));
		TextLayout layout;
		while ((layout = measurer.nextLayout(wrappingWidth)) != null) {

			penPosition.y += (layout.getAscent() + (firstLine ? 0 : lineSpacing));
			penPosition.x = bounds.x + (rightEdge - layout.getVisibleAdvance()) / 2;

			if (textImage != null) {
				drawTextAsImage(g2, layout, penPosition, imageBounds);
			}
			else {
				if (layout.getVisibleAdvance() > 0) {
					layout.draw(g2, penPosition.x, penPosition.y);
				}
			}

			penPosition.y += (layout.getDescent() + layout.getLeading());
			penPosition.y = Math.round(penPosition.y);

			firstLine = false;
		}//while

		if ((penPosition.y - bounds.y) * inverseScale > bounds.height) {
			overflowing = true;
		}
		g2.setTransform(originalTransform);
	}

	/**
	 * Draw a justified block of text at the current pen position. The last
	 * line of the paragraph is not stretched.
	 */
	private void drawJustified(Graphics g, AttributedString as) {
		Graphics2D g2 = (Graphics2D) g;
		float inverseScale = PageSizing.getFontScale();
		float justified = layoutWidth / inverseScale;
		Rectangle bounds = getBounds2();
		AffineTransform originalTransform = g2.getTransform();
		AffineTransform newAT = new AffineTransform(originalTransform);
		newAT.scale(inverseScale, inverseScale);
		newAT.translate(bounds.x * (1 / inverseScale - 1), bounds.y * (1 / inverseScale - 1));
		g2.setTransform(newAT);

		List layouts = new Vector();

		AttributedCharacterIterator paragraph = as.getIterator();
		LineBreakMeasurer measurer = new LineBreakMeasurer(paragraph,
			new FontRenderContext(null, true, true));
		TextLayout layout;
		while ((layout = measurer.nextLayout(justified)) != null) {
			layouts.add(layout);
		}
		TextLayout justLayout;
		for (int i = 0; i < layouts.size(); i++) {
			layout = (TextLayout) (layouts.get(i));

			if (i != layouts.size() - 1) {
				// Every line but the last is stretched to the full wrapping width.
				justLayout = layout.getJustifiedLayout(justified);
			} else {
				justLayout = layout;
			}

			penPosition.y += (layout.getAscent() + (firstLine ? 0 : lineSpacing));
			// Every justified line starts 3 units right of the left edge in scaled space.
			penPosition.x = bounds.x + 3;

			justLayout.draw(g2, penPosition.x, penPosition.y);

			penPosition.y += (justLayout.getDescent() + justLayout.getLeading());
			penPosition.y = Math.round(penPosition.y);

			firstLine = false;
		}

		if ((penPosition.y - bounds.y) * inverseScale > bounds.height) {
			overflowing = true;
		}

		g2.setTransform(originalTransform);
	}

	/*
	* Draw a left aligned block of text at the current pen position.
	*/
	private void drawLeftAligned(Graphics g, AttributedString as) {
		Graphics2D g2 = (Graphics2D) g;
		float inverseScale = PageSizing.getFontScale();
		float wrappingWidth = layoutWidth / inverseScale;
		Rectangle bounds = this.getBounds2();

		AffineTransform originalTransform = g2.getTransform();
		AffineTransform newAT = new AffineTransform(originalTransform);
		newAT.scale(inverseScale, inverseScale);
		newAT.translate(bounds.x * (1 / inverseScale - 1), bounds.y * (1 / inverseScale - 1));
		g2.setTransform(newAT);
		Rectangle imageBounds = null;
		if (textImage != null) {
			imageBounds = fitRectangle(textImage);
		}
		AttributedCharacterIterator paragraph = as.getIterator();
		LineBreakMeasurer measurer = new LineBreakMeasurer(paragraph,
			new FontRenderContext(null, true, true));
		TextLayout layout;
		while ((layout = measurer.nextLayout(wrappingWidth)) != null) {

			penPosition.y += (layout.getAscent() + (firstLine ? 0 : lineSpacing));
			penPosition.x = bounds.x + 3;
			
			if (textImage != null) {

				drawTextAsImage(g2, layout, penPosition, imageBounds);
			}
			else {
				if (layout.getVisibleAdvance() > 0) {
					layout.draw(g2, penPosition.x, penPosition.y);
				}
			}

			penPosition.y += (layout.getDescent() + layout.getLeading());
			penPosition.y = Math.round(penPosition.y);

			firstLine = false;
		}

		if ((penPosition.y - bounds.y) * inverseScale > bounds.height) {
			overflowing = true;
		}

		g2.setTransform(originalTransform);
	}

	/**
	 * Scale the bounds of the given image so that they cover the bounds of this
	 * text object, keeping the image's aspect ratio, and center them on the
	 * text object.
	 * 
	 * @param image image to use to fill this text object
	 * 
	 * @return rectangle in which to fit the image
	 */
	public final Rectangle fitRectangle(BufferedImage image) {
		// Uses the box width first; if the scaled height then falls short, it uses the box height
		// instead, so the image always covers the box. For a 200x100 box and a 400x400 image this
		// gives 200x200 at y - 50; for a 400x100 image it gives 400x100 at x - 100.
		Rectangle objBox = getBounds2();
		double r = (double) image.getHeight() / (double) image.getWidth();

		Rectangle imageBox = new Rectangle();

		imageBox.width = objBox.width;
		imageBox.height = (int) (imageBox.width * r);

		if (imageBox.height < objBox.height) {
			imageBox.height = objBox.height;
			imageBox.width = (int) (imageBox.height / r);
		}
		imageBox.x = objBox.x + (objBox.width - imageBox.width) / 2;
		imageBox.y = objBox.y + (objBox.height - imageBox.height) / 2;

		return imageBox;
	}

	/**
	 * Fill the shape of current paragraph with an image.
	 */
	private void drawTextAsImage(Graphics2D g2, TextLayout layout, Point2D.Float pen, Rectangle area) {
		// The glyph outline is placed at the pen, and the image, stretched by the offset
		// properties, is drawn only inside it.
		Shape shape = layout.getOutline(AffineTransform.getTranslateInstance(pen.x, pen.y));
		int xOffset = getInt("xOffset");
		int yOffset = getInt("yOffset");
		int wOffset = getInt("wOffset");
		int hOffset = getInt("hOffset");

		Shape oldClip = g2.getClip();
		g2.clip(shape);
		// The "xOffset", "yOffset", "wOffset" and "hOffset" properties shift and resize the image
		// area from the fitted rectangle.
		g2.drawImage(textImage, area.x + xOffset, area.y + yOffset, area.width + wOffset, area.height + hOffset, null);
		g2.setClip(oldClip);
		g2.setColor(Color.black);

		if (getBoolean("outlineText")) {
			g2.draw(shape);
		}
	}

	/**
	 * Load the image into memory.
	 */
	protected void loadTextImage() {
		// No property means no image. An image already held is kept, so addToPanel clears
		// textImage before calling here to force a reread.
		String fileName = getProperty("textImageFile");
		if (fileName == null) {
			textImage = null;
			return;
		}
		if (textImage != null) {
			return;//already loaded image
		}

		File imageFile = null;
		if (fileName != null) {
			// The image is always looked up in the objects folder, whatever the modified state.
			ProjectFileManager fileManager = ProjectFileManager.getProject(page).folders;

			String objDir = fileManager.getObjectsDir();
			imageFile = new File(objDir, fileName);
		}

		if (imageFile != null && imageFile.exists()) {
			String imagePath = imageFile.getAbsolutePath();

			textImage = Thumbnails.loadImage(imagePath, 2);

		} else {
			textImage = null;
		}
	}

	@Override
	public String toString() {
		Rectangle rect = getBounds2();
		StringBuffer buf = new StringBuffer("");
		buf.append(Messages.getString("TextObs") + " Object\n");
		buf.append("File is " + getProperty("fileName") + "\n");
		buf.append("Boundary Rectangle is " + rect.toString() + "\n");
		return buf.toString();
	}

	private boolean isOverflowing() {
		if (editOnCanvas) {
			return overflowing;
		}
		return overflowing;
	}

	/*
	* Return true if the given point is within the object's
	* bounding outline.
	*/
	@Override
	public final boolean containsPoint(Point p) {
		boolean hit = super.containsPoint(p);

		if (!hit) {
			getProperty("shape");
		}

		return hit;
	}

	/**
	 * Stores the angle and ends any edit, since the editor pane is shown unrotated, then turns the
	 * transformer's handles to match.
	 */
	public final void setRotation(int angle) {
		setInt("rotation", angle);
		if (editing) {
			setEditing(!editing);
		}
		if (hitTester != null) {
			hitTester.setRotation(angle);

		}
	}

	/**
	 * Switch current selected status of this object. Called when moving
	 * or changing the selected object in a drawing.
	 */
	@Override
	public final void setAttached(boolean yes) {

		// Locked objects and calls that do not change the state are ignored.
		if (isLocked()) {
			return;
		}
		if (isAttached() == yes) {
			return;
		}
		super.setAttached(yes);
		if (yes) {
			// The transformer is created once per attach, on the canvas from addToPanel, with the
			// current rotation and the eight resize handles.
			if (hitTester == null) {
				int rotation = getInt("rotation");
				Rectangle objBounds = getBounds2();
				hitTester = new SelectionTransformer(pageCanvas, objBounds);
				if (rotation != 0) {
					hitTester.setRotation(rotation);
				}
				hitTester.addObserver(pageCanvas);
				hitTester.enabled = false;
				addResizeHandles();
			}
		} else {
			// Detaching ends editing, grows the box to fit and disposes the transformer.
			stopEditing();
		}
	}

	/**
	 * Update the state of the object to reflect changes in its size.
	 */
	@Override
	public final void applyBounds(Rectangle newBounds) {
		setBounds(newBounds);
		// Six pixels, 3 per side, are kept clear, as in addToPanel.
		int membraneWidth = 6;
		layoutWidth = newBounds.width - membraneWidth;
		if (layoutWidth <= 0) {
			layoutWidth = newBounds.width;
		}
		overflowing = false;

		// Handles are rebuilt from scratch at the new corners and midpoints.
		if (hitTester != null) {
			hitTester.clearHandles();
			hitTester.setBounds(newBounds);
			addResizeHandles();
		}

		if (editing) {
			textEditor.setBounds(newBounds);
		}
		// The shadow image has the old size, so it is dropped and rebuilt on the next draw.
		shadowImage = null;

		AppLauncher.mainWindow.refresh();
	}


	@Override
	public final void applyRotation(int pos) {
		setRotation(pos);
	}

	@Override
	public final void initialize() {
		// Detaches first, while paragraphs still exist so growToFitText can run, then drops all
		// loaded state so the next addToPanel reloads.
		setAttached(false);
		paragraphs = null;
		document = null;
		penPosition = null;
		shadowImage = null;
		selected = false;
	}

	/**
	 * Check the text object for problems and add them to the given report.
	 */
	@Override
	public boolean reportProblems(FixReport report) {
		// Adds required fixes for a missing text file, a failed reload, overflow and missing
		// fonts, and an optional fix when the box lies partly off the page. It returns false if
		// any required fix was added.
		boolean isok = true;
		String filename = (String) getProperty("fileName");
		if (filename != null) {
			ProjectFileManager fileManager = ProjectFileManager.getProject(page).folders;
			String fileDir;
			if (modified) {
				fileDir = fileManager.getTempDir() + File.separator + filename;
			} else {
				fileDir = fileManager.getObjectsDir() + File.separator + filename;
			}
			if (!MediaManager.fileExists(fileDir)) {
				report.addRequiredFix("Text Box: " + filename + " <font color=\"red\">File does not exist in project folder.</font>");
				isok = false;
			}
		}

		// Clearing selection makes the addToPanel call below do a full reload instead of returning
		// early.
		setSelected(false);
		// The first ten characters label each message; getTextRange may load the document from the
		// temp folder to get them.
		String textPreview = getTextRange(0, 10);
		
		try {
			this.addToPanel(pageCanvas);
		}catch (Exception e) {
			ErrorReporter.logStackTrace(e);
			report.addRequiredFix("Text Box: \"" + textPreview
					+ "...\" <font color=\"red\">Error loading image to"
					+ " display inside text box.</font>");
			isok = false;
		}
		if (isOverflowing()) {
			report.addRequiredFix("Text Box: \"" + textPreview +
				"...\" <font color=\"red\">Text exceeds boundary of text box.</font>");
			isok = false;
		}
		if (missingFonts != null && missingFonts.size() > 0) {
			String missingFontStr = "";
			// Missing families are joined with ", " in the order they were found.
			for (int i = 0; i < missingFonts.size(); i++) {
				if (i == 0) {
					missingFontStr += (String) missingFonts.get(i);
				} else {
					missingFontStr += (", " + (String) missingFonts.get(i));
				}
			}
			report.addRequiredFix("Text Box: \"" + textPreview +
				"...\" <font color=\"red\">Missing font family.</font> (" + missingFontStr + ")");
			isok = false;
		}
		Rectangle bounds = getBounds2();
		int rotation = getInt("rotation");
		
		// Reuses the outline that draw stored, or computes the rotated outline when draw has not
		// run. Its bounding box is what is tested, so a 100x20 box rotated 90 degrees is checked
		// as about 20x100.
		if (clipShape == null && rotation != 0) {
			AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(rotation),
				bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
			clipShape = (new GeneralPath(bounds)).createTransformedShape(at);
		}
		if (clipShape != null) {
			bounds = clipShape.getBounds();
			log.debug("Checking rotated text bounds: " +
				bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);

		}
		if (MediaManager.isOutside(bounds)) {
			report.addOptionalFix("Text Box - \"" + textPreview + "...\": This object is partly or completely off the page.");
		}
		return isok;
	}

	/**
	 * Build a list of missing fonts required to render the text of this object.
	 * Scans the storage document for fonts not currently installed on the
	 * system.
	 */
	public final List collectMissingFonts(List fontNames) {
		// Parses the text file on its own, without touching document or paragraphs, and appends
		// uninstalled families to the given list. That list is created when null, and is returned.
		List allMissingFonts = fontNames;

		ProjectFileManager fileManager = ProjectFileManager.getProject(page).folders;

		String fileDir;
		if (modified) {
			fileDir = fileManager.getTempDir();
		} else {
			fileDir = fileManager.getObjectsDir();
		}
		String fileName = (String) getProperty("fileName");

		if (fileName != null) {
			File file = new File(fileDir, fileName);

			if (file.exists()) {
				try {
					SAXBuilder builder = new SAXBuilder();
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					FileInputStream fis = new FileInputStream(file);
					Document doc = null;
					try {
						doc = builder.build(fis);
					} finally {
						fis.close();
					}
					XmlDocumentLoader xdl = new XmlDocumentLoader();
					xdl.load(doc);
					DefaultStyledDocument theDocument = xdl.getDocument();
					xdl.release();
					if (theDocument != null) {
						Element root = theDocument.getDefaultRootElement();

						String[] fontList = UiUtils.getFontNames();
						Comparator comp = String.CASE_INSENSITIVE_ORDER;

						for (int i = 0; i < root.getElementCount(); i++) {

							Element para = root.getElement(i);
							int start = para.getStartOffset();
							int end = para.getEndOffset();

							if (start == end) {
								continue;
							}

							String segment = null;
							try {
								segment = theDocument.getText(start, Math.min(end - start, theDocument.getLength() - start + 1));
							} catch (BadLocationException e) {
							}
							if (segment == null) {
								continue;
							}

							for (int j = 0; j < para.getElementCount(); j++) {
								Element run = para.getElement(j);
								start = run.getStartOffset();
								end = run.getEndOffset();

								if (start == end) {
									continue;
								}

								AttributeSet attrs = run.getAttributes();
								String name = StyleConstants.getFontFamily(attrs);

								if (fontList != null) {
									if (Arrays.binarySearch(fontList, name, comp) < 0) {
										// Same rules as buildParagraphs: duplicates and "MS Sans
										// Serif" are not added.
										if (allMissingFonts == null || !(allMissingFonts.contains(name))) {
											if (!name.equals("MS Sans Serif")) {
												if (allMissingFonts == null) {
													allMissingFonts = new Vector();
												}
												allMissingFonts.add(name);
											}
										}
									}
								}
							}
						}
					}
				} catch (IOException e) {
					System.err.println("Error in TextObject - reading in Document file");
					e.printStackTrace();
				} catch (JDOMException e) {
					ErrorReporter.showException(e);
				}
			}
		}

		return allMissingFonts;
	}

	public final void normalizeFontSizes() {
		// Rewrites the text file in place with every "fontsize" rounded to a whole number; the
		// loaded document is not refreshed.
		ProjectFileManager fileManager = ProjectFileManager.getProject(page).folders;

		String fileDir;
		if (modified) {
			fileDir = fileManager.getTempDir();
		} else {
			fileDir = fileManager.getObjectsDir();
		}

		String fileName = (String) getProperty("fileName");

		if (fileName != null) {
			File file = new File(fileDir, fileName);

			if (file.exists()) {
				try {
					SAXBuilder builder = new SAXBuilder();
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					FileInputStream fis = new FileInputStream(file);
					Document doc = null;
					try {
						doc = builder.build(fis);
					} finally {
						fis.close();
					}
					org.jdom.Element element = doc.getRootElement();
					normalizeElement(element);
					//save it back out again, overwriting the original file.
					XMLOutputter out = new XMLOutputter(" ", true);
					FileOutputStream fos = new FileOutputStream(file);
					try {
						out.output(doc, fos);
					} finally {
						fos.close();
					}
				} catch (IOException e) {
					System.err.println("Error in TextObject - reading in Document file");
					e.printStackTrace();
				} catch (JDOMException e) {
					ErrorReporter.showException(e);
				}
			}
		}
	}

	/**
	 * Round every "fontsize" attribute of the element and its children to a
	 * whole number.
	 */
	private void normalizeElement(org.jdom.Element element) {

		List attrs = element.getAttributes();
		for (Iterator iter = attrs.iterator(); iter.hasNext();) {
			Attribute attr = (Attribute) iter.next();
			String name = attr.getName();
			String value = attr.getValue();
			if (name.equals("fontsize")) {
				// Math.round rounds halves up, so 12.5 becomes 13 and 12.4 becomes 12. A value
				// that is not a number throws NumberFormatException, which this method does not
				// catch.
				float fValue = Float.valueOf(value).floatValue();
				value = String.valueOf(Math.round(fValue));
				attr.setValue(value);
			}
		}

		List children = element.getChildren();
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			org.jdom.Element child = (org.jdom.Element) iter.next();
			// Recursion covers every nested element, so sizes at any depth are rounded.
			normalizeElement(child);
		}
	}

	/**
	 * Finish any editing, grow the box to fit its text and remove the
	 * selection handles.
	 */
	public void stopEditing() {

		// Editing ends before growing, so the overflow flag taken from the editor pane drives
		// growToFitText. Without a transformer, nothing happens.
		if (hitTester != null) {
			if (editing) {
				setEditing(false);
			}
			if (paragraphs != null) {
				growToFitText();
			}

			hitTester.deleteObservers();
			hitTester.dispose();
			hitTester = null;
		}
	}

	/**
	 * Add the eight resize handles at the corners and edge midpoints.
	 */
	private void addResizeHandles() {
		// The handle ids run 1 to 8 clockwise from the top middle, with 8 at the top-left corner.
		Rectangle bounds = getBounds2();
		hitTester.addHandle(new Point(bounds.x, bounds.y), 8);
		hitTester.addHandle(new Point(bounds.x + bounds.width / 2, bounds.y), 1);
		hitTester.addHandle(new Point(bounds.x + bounds.width, bounds.y), 2);
		hitTester.addHandle(new Point(bounds.x + bounds.width, bounds.y + bounds.height / 2), 3);
		hitTester.addHandle(new Point(bounds.x + bounds.width, bounds.y + bounds.height), 4);
		hitTester.addHandle(new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height), 5);
		hitTester.addHandle(new Point(bounds.x, bounds.y + bounds.height), 6);
		hitTester.addHandle(new Point(bounds.x, bounds.y + bounds.height / 2), 7);
	}

	//----------------------------------------------- 
	//in-place Text Editing         
	//----------------------------------------------- 

	public final DefaultStyledDocument loadDocument() {

		// This local variable shadows the field. The result comes from the temp folder only and is
		// null when there is no file name, no file, or a read error.
		DefaultStyledDocument document = null;
		getFile();
		String fileName = (String) getProperty("fileName");
		if (fileName == null) {
			return null;
		}
		Project project = ProjectFileManager.getProject(getPage());
		ProjectFileManager fileManager = project.folders;
		File fullFile = new File(fileManager.getTempDir(), fileName);
		if (fullFile.exists()) {
			String file = fullFile.getAbsolutePath();
			try {
				File f = new File(file);
				SAXBuilder builder = new SAXBuilder();
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				FileInputStream fis = new FileInputStream(f);
				Document storyDoc = null;
				try {
					storyDoc = builder.build(fis);
				} finally {
					fis.close();
				}

				XmlDocumentLoader xdl = new XmlDocumentLoader();
				xdl.load(storyDoc);
				document = xdl.getDocument();
				xdl.release();
				if (editOnCanvas) {
					document.putProperty("i18n", Boolean.TRUE);
				}
			} catch (IOException ex) {

				ErrorReporter.showException(ex, Messages.getString("StyleReadError"));
			} catch (JDOMException jde) {
				ErrorReporter.showException(jde, Messages.getString("StyleReadError"));
			}
		}
		return document;
	}

	public final void saveDocument(DefaultStyledDocument document) {
		// The current file name is posted as an undo edit before a new uniquely named .srw file is
		// written in the temp folder. The property then points to the new file and the old file is
		// left in place.
		String fileName = (String) getProperty("fileName");
		AppLauncher.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(this, "Style Change", "fileName", fileName));

		Project project = ProjectFileManager.getProject(getPage());
		ProjectFileManager fileManager = project.folders;
		String tmpDir = fileManager.getTempDir();
		File objFile = new File(FileUtil.createUniqueFileName(tmpDir, ".srw"));
		DocumentXmlWriter writer = new DocumentXmlWriter();
		writer.save(document, objFile.getAbsolutePath());
		setProperty("fileName", objFile.getName());
	}


	/**
	 * Called for editing the text on the drawing canvas
	 */
	public void setEditing(boolean flag) {

		// Entering edit mode needs an attached object, since the transformer is used directly. It
		// unrotates the transformer, puts a RichTextPane on the canvas bound to the style
		// controller, and queues the caret reset on the event thread.
		if (flag) {
			editing = true;

			hitTester.setRotation(0);
			textEditor = new RichTextPane(this);
			hitTester.setComponent(textEditor);
			TextStyleController.instance.bindDocument(this, (DefaultStyledDocument) textEditor.getDocument());
			pageCanvas.add(textEditor);
			SwingUtilities.invokeLater(new CaretResetTask(this));
			pageCanvas.renderBuffer();
			return;
		}

		// Leaving edit mode removes the pane, restores the transformer's component and rotation,
		// and takes the pane's overflow state.
		if (textEditor != null) {
			if (textEditor != null && pageCanvas != null) {
				pageCanvas.remove(textEditor);
				if (hitTester != null) {
					overflowing = textEditor.isOverflowing();
					hitTester.setComponent(pageCanvas);
					hitTester.setRotation(getInt("rotation"));
					TextStyleController.instance.bindDocument(this, (DefaultStyledDocument) textEditor.getDocument());
				}
			}
			if (modified) {
				// Non-empty text is saved and reloaded; because modified is set, addToPanel reads
				// the new temp file. Empty text drops the document and the file name, and is also
				// posted as an undo edit.
				if (textEditor.getText().length() > 0) {
					saveDocument((DefaultStyledDocument) textEditor.getStyledDocument());
					try {
						addToPanel(pageCanvas);
					} catch (Exception ex) {
					}
					// addToPanel clears the flag, so the pane's overflow state is applied again.
					overflowing = textEditor.isOverflowing();
				} else {
					String fileName = (String) getProperty("fileName");
					AppLauncher.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(this, "Style Change", "fileName", fileName));
					document = null;
					removeProperty("fileName");
				}
				//mark the page as modified so it is saved later
				getPage().changed = true;

				AppLauncher.mainWindow.refresh();

			}
		}
		AppLauncher.mainWindow.getPrimaryView().requestFocus();
		textEditor = null;
		// Whatever the path, focus returns to the main view and the editor reference is dropped.
		editing = false;
	}

	public final boolean isEditing() {
		return editing;
	}


	public final RichTextPane getEditor() {
		return textEditor;
	}

	/**
	 * Fills the text shape, in box-local coordinates, into a translucent image the size of the
	 * box, then blurs it with the shadow colour and opacity from the properties.
	 */
	private void createShadow(RenderingHints hints, Shape clip) {
		Rectangle bounds = getBounds2();
		shadowImage = GraphicsUtilities.createCompatibleTranslucentImage(bounds.width, bounds.height);
		Graphics2D g2 = shadowImage.createGraphics();
		g2.setRenderingHints(hints);
		
		// Fill the text into what will eventually be
		// the shadow image
		g2.fill(clip);
		g2.dispose();
	
		if (shadowRenderer == null) {
			shadowRenderer = new ShadowRenderer();
		}
		int red = getInt("shadowred");
		int green = getInt("shadowgreen");
		int blue = getInt("shadowblue");
		Color sc = new Color(red, green, blue);
	
		float opacity = (float) getDouble("shadowopacity");
	
		shadowRenderer.setColor(sc);
		// The blur size of 3 matches the -3 shift drawShadow applies when placing the image.
		shadowRenderer.setSize(3);
		shadowRenderer.setOpacity(opacity);
		//build the shadow
		shadowImage = shadowRenderer.createShadow(shadowImage);

	}

	public final void clearShadow() {
		shadowImage = null;
	}

	private void drawShadow(Graphics2D g2d) {
		/*
		 * If the object itself is drawn with reduced opacity, reduce the
		 * shadow's opacity by the same amount.
		 */
		float shadowOpacity = (float) getDouble("shadowopacity");
		// When the object itself is translucent, the shadow loses the same amount. A shadow
		// opacity of 0.8 with an image opacity of 0.5 gives 0.3, clamped at 0.
		float opacity = (float) getDouble("imageopacity");
		if ((opacity >= 0 && opacity < 1.0f) && getProperty("imageopacity") != null) {
			shadowOpacity -= (1.0f - opacity);
			if (shadowOpacity < 0) {
				shadowOpacity = 0.0f;
			}
		}
		Composite oldComp = g2d.getComposite();
		if (shadowOpacity >= 0 && shadowOpacity < 1.0f) {
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, shadowOpacity));
		}
	
		int xOffset = getInt("offsetx");
		int yOffset = getInt("offsety");

		Rectangle r = getBounds2();

		// The shadow is shifted by the "offsetx" and "offsety" properties from the box corner.
		g2d.drawImage(shadowImage, r.x - 3 + xOffset, r.y - 3 + yOffset, null);
		g2d.setComposite(oldComp);
	}

	public final void growToFitText() {
		boolean changed = false;
	
		// First jumps straight to the measured content height, then adds 5 pixels while the flag
		// is still set; each applyBounds clears the flag.
		if (isOverflowing()) {
			//updates contentHeight
			buildTextShape();
			Rectangle bounds = getBounds2();
			if (bounds.height < contentHeight) {
				bounds.height = Math.round(contentHeight);
				applyBounds(bounds);
				changed = true;
			}
		}
	
		while (isOverflowing()) {
			Rectangle bounds = getBounds2();
			bounds.height = bounds.height + 5;
			applyBounds(bounds);
			changed = true;
		}
		Rectangle b = getBounds2();
		if (changed && MediaManager.isOutside(b)) {
			// When a grown box is off the page, it is moved up by how far its bottom passes y 600,
			// but no further than y 0. For y 500 and height 150 the excess is 50, giving y 450;
			// for y 20 and height 700 the excess is 120, limited to 20, giving y 0.
			int excess = (b.y + b.height) - 600;
			excess = Math.min(excess, b.y);
			if (excess > 0) {
				b.y = b.y - excess;
				applyBounds(b);
			}
		}
	}

	/**
	 * Lays out the paragraphs as the draw helpers do, but in box-local coordinates starting at (3,
	 * 3), and returns the combined glyph outlines. As a side effect it sets contentHeight, and it
	 * needs paragraphs built by addToPanel.
	 */
	public final Shape buildTextShape() {

		float inverseScale = PageSizing.getFontScale();
		Rectangle bounds = getBounds2();

		float rightEdge = (bounds.width - 3) / inverseScale;


		float justified = bounds.width / inverseScale;
		float wrappingWidth = layoutWidth / inverseScale;

		List layouts = paragraphs;
		GeneralPath path = new GeneralPath();

		FontRenderContext frc = new FontRenderContext(null, true, true);

		int alignment;
		TextSegment paragraph;

		Point2D.Float pen = new Point2D.Float(3, 3);
		boolean firstLine = true;

		// A zero or negative wrapping width means no wrapping, so each paragraph stays on one
		// line.
		boolean noWidthLimit = wrappingWidth <= 0 ? true : false;
		if (noWidthLimit) {
			wrappingWidth = Float.MAX_VALUE;
		}
		for (int i = 0; i < layouts.size(); i++) {
			paragraph = (TextSegment) layouts.get(i);
			AttributedString text = paragraph.getAttributedText();
			alignment = paragraph.alignment;
			AttributedCharacterIterator paragraphCI = text.getIterator();
			LineBreakMeasurer measurer = new LineBreakMeasurer(paragraphCI, frc);
			TextLayout layout;
			while ((layout = measurer.nextLayout(wrappingWidth)) != null) {

				if (alignment == StyleConstants.ALIGN_CENTER) {
					pen.x = (justified - layout.getVisibleAdvance()) / 2;
				} else if (alignment == StyleConstants.ALIGN_RIGHT) {
					pen.x = rightEdge - layout.getVisibleAdvance();
				} else {
					pen.x = 3;
				}
				// This uses lineSpacing as last set by draw or renderForOutput.
				pen.y += (layout.getAscent() + (firstLine ? 0 : lineSpacing));
				AffineTransform tx = new AffineTransform();
				// Scaling before translating puts each line at pen * s, so the outline is in page
				// pixels.
				tx.scale(inverseScale, inverseScale);
				tx.translate(pen.x, pen.y);

				if (layout.getVisibleAdvance() > 0) {
					path.append(layout.getOutline(tx), false);
				}
				pen.y += (layout.getDescent() + layout.getLeading());
				pen.y = Math.round(pen.y);

				firstLine = false;
			}
		}
		// The 3-pixel bottom margin is added before scaling. A pen at 97 with s = 1 gives a
		// content height of 100.
		contentHeight = (pen.y + 3) * inverseScale;
		return path;
	}

	/**
	 * Paints the text for output like draw, but skips multimedia objects and draws no placeholder,
	 * selection marks or editor state. It does not update clipShape.
	 */
	@Override
	public void renderForOutput(Graphics g) {

		if (getBoolean("multimediaObject")) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		AffineTransform originalTransform = g2.getTransform();
		resetLayout();
		overflowing = false;
		Rectangle bounds = getBounds2();
		Composite oldComp = null;
	
		if (!editOnCanvas) {
			lineSpacing = getInt("leading");
		} else {
			if (document != null) {
				lineSpacing = (int) (StyleConstants.getLineSpacing(document.getParagraphElement(0).getAttributes()) * 10);
			}
		}
		int rotation = getInt("rotation");
		if (rotation != 0) {
			AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(rotation),
					bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
			g2.transform(at);
		}
	
		float opacity = (float) getDouble("imageopacity");
		if (getProperty("imageopacity") == null) {
			opacity = 1.0f;
		}
		// Unlike draw, the opacity composite is set before the document check, and it is restored
		// at the end even when no document is loaded.
		if (opacity >= 0 && opacity < 1.0f) {
			oldComp = g2.getComposite();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		}

		if (document != null) {
			RenderingHints oldHints = g2.getRenderingHints();
			RenderingHints hints = 
					new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g2.setRenderingHints(hints);
	
			if (getProperty("shape") != null) {
				drawOutline(g2);
				g2.setRenderingHints(oldHints);
				if (oldComp != null) {
					g2.setComposite(oldComp);
				}
				g2.setTransform(originalTransform);
				return;
			}
	
			if (editOnCanvas) {
				editorPane.setSize(bounds.width, bounds.height);
			}
	
			if (getBoolean("shadow")) {
				if (shadowImage == null) {
					Shape shape = buildTextShape();
					createShadow(hints, shape);
				}
				drawShadow(g2);
			}
			Shape oldClip = ((Graphics2D) g).getClip();
			g.setClip(bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);
			TextSegment paragraph;
			for (int i = 0; i < paragraphs.size(); i++) {
				paragraph = (TextSegment) (paragraphs.get(i));
				switch (paragraph.alignment) {
					case StyleConstants.ALIGN_CENTER:
						drawCentered(g, paragraph.getAttributedText());
						break;
					case StyleConstants.ALIGN_RIGHT:
						drawRightAligned(g, paragraph.getAttributedText());
						break;
					case StyleConstants.ALIGN_JUSTIFIED:
						drawJustified(g, paragraph.getAttributedText());
						break;
					default:
						drawLeftAligned(g, paragraph.getAttributedText());
						break;
				}
				paragraphPending = false;
			}
			g.setClip(oldClip);
			g2.setRenderingHints(oldHints);
		}

		if (oldComp != null) {
			g2.setComposite(oldComp);
		}

		g2.setTransform(originalTransform);
	}
}//class
