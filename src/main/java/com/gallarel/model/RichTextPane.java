package com.gallarel.model;

import com.gallarel.dlog.SpellCheckDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.panels.EditableProperties;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.SpellChecker;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

/**
 * <p>This class provides editing functionality for the text element.  
 * This class uses the RichTextEditorKit.</p>
 * 
 */
public class RichTextPane extends JTextPane {

	TextObject context;

	SpellChecker spellChecker;

	private PaddedLineBorder borderPainter;

	Point pointer = new Point();
	
	private Style defaultStyle;
	private Style plainStyle;
	private Style boldStyle;
	private Style underlineStyle;
	private Style italicStyle;
	private Style leftStyle;
	private Style centerStyle;	
	private Style rightStyle;	
	private Style fullStyle;

	private boolean disableRichText = false;

	static {
		Logger logger = Logger.getLogger(RichTextPane.class);
	}

	/**
	* This constructor sets up the editor for the given text object: it loads 
	* the object's document or starts an empty one with the current input style, 
	* and adds the border, spell checking, listeners and named styles.
	* @param object com.gallarel.model.TextObject - The page object being edited
	* context. 
	*/
	public RichTextPane(TextObject object) {
		super();
		// The kit is installed first because installing a kit replaces the document; the styled
		// document set afterwards is the one that stays.
		setEditorKit(new RichTextEditorKit());
		context = object;
		context.pageCanvas.addComponentListener(new ResizeListener(this));
		DefaultStyledDocument document = context.loadDocument();
		if (document != null) {
			setStyledDocument(context.loadDocument());
		} else {
			setStyledDocument(new DefaultStyledDocument());
			// Only a new, empty document gets the panel's input style; a loaded document keeps its
			// own attributes.
			applyInputStyle();
		}
		disableRichText = FeatureFlags.getInstance().get("DisableRichText");
		// "i18n" is the Swing document property that turns on bidirectional text layout.
		getDocument().putProperty("i18n", Boolean.TRUE);
		RichTextPane myself = this;
		myself.borderPainter = new PaddedLineBorder(this, Color.DARK_GRAY);
		myself.setBorder(this.borderPainter);
		myself.setBounds(context.getBounds2());
		myself.setOpaque(false);
		// A null selected-text colour lets selected text keep its own foreground.
		myself.setSelectedTextColor(null);
		Properties p = SpellCheckDialog.createSessionProperties();
		PropSpellingSession session = new PropSpellingSession(p);
		myself.spellChecker = new SpellChecker(myself, session);
		myself.addKeyListener(new KeyHandler(myself));
		myself.addMouseListener(new SpellCheckMouseAdapter(myself)); 
		myself.addMouseMotionListener(new CursorMotionListener(this));
 		RichTextPane mysimple = this;
  		// Each named style adds a single setting to the default style, so applying one with
  		// replace false leaves the other attributes alone.
  		mysimple.defaultStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
		mysimple.plainStyle = mysimple.addStyle("plain", mysimple.defaultStyle);
		StyleConstants.setBold(mysimple.plainStyle, false);
		StyleConstants.setUnderline(mysimple.plainStyle, false);
		StyleConstants.setItalic(mysimple.plainStyle, false);
		mysimple.boldStyle = mysimple.addStyle("bold", mysimple.defaultStyle);
		StyleConstants.setBold(mysimple.boldStyle, true);
		mysimple.underlineStyle = mysimple.addStyle("underline", mysimple.defaultStyle);
		StyleConstants.setUnderline(mysimple.underlineStyle, true);
		mysimple.italicStyle = mysimple.addStyle("italics", mysimple.defaultStyle);
		StyleConstants.setItalic(mysimple.italicStyle, true);
		mysimple.leftStyle = mysimple.addStyle("left", mysimple.defaultStyle);
		StyleConstants.setAlignment(mysimple.leftStyle, StyleConstants.ALIGN_LEFT);
		mysimple.centerStyle = mysimple.addStyle("center", mysimple.defaultStyle);
		StyleConstants.setAlignment(mysimple.centerStyle, StyleConstants.ALIGN_CENTER);
		mysimple.rightStyle = mysimple.addStyle("right", mysimple.defaultStyle);
		StyleConstants.setAlignment(mysimple.rightStyle, StyleConstants.ALIGN_RIGHT);
		mysimple.fullStyle = mysimple.addStyle("full", mysimple.defaultStyle);
		StyleConstants.setAlignment(mysimple.fullStyle, StyleConstants.ALIGN_JUSTIFIED);
	}

	/**
	 * Activate current panel edit properties for inserting text 
	 * starting after the end of existing text, or empty pane.
	 */
	final void applyInputStyle() {
		EditableProperties prop = AppLauncher.mainWindow.getObjectEditor().getTextEditor();
		// The panel text must be numeric, or Float.valueOf throws NumberFormatException, which is
		// not caught here. Example: 10.5 gives FontSize 11 and TextAttribute.SIZE 10.5.
		Float fontSize = Float.valueOf(prop.getFontSize());
		getInputAttributes().addAttribute(StyleConstants.FontSize, Math.round(fontSize.floatValue()));
		getInputAttributes().addAttribute(TextAttribute.SIZE, fontSize);
		String fontName = prop.getFontName();
		if (fontName != null) {
			getInputAttributes().addAttribute(StyleConstants.FontFamily, fontName);
		}
		// The panel's filled, stroked and dashed flags mean bold, underline and italic, and its
		// width means line spacing.
		if (prop.isBold()) {
			getInputAttributes().addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
		}
		if (prop.isUnderline()) {
			getInputAttributes().addAttribute(StyleConstants.Underline, Boolean.valueOf(true));
		}
		if (prop.isItalic()) {
			getInputAttributes().addAttribute(StyleConstants.Italic, Boolean.valueOf(true));
		}
		getInputAttributes().addAttribute(StyleConstants.Foreground, prop.getColor());
		SimpleAttributeSet centerAlign = new SimpleAttributeSet();
		// The panel's opacity value carries the alignment: 0 left, 1 center, 2 right, 3 justified,
		// matching the StyleConstants values.
		centerAlign.addAttribute(StyleConstants.Alignment, Integer.valueOf(prop.getAlignment()));
		setParagraphAttributes(centerAlign, false);
		setLineSpacing(prop.getLeading());
	}
	
	/**
	* This method overrides the super-class's functionality to map the 
	* rectangle through the main window's view transform.
	* @param rect is the dimensions we want to set to 
	*/
	@Override
	public void setBounds(Rectangle rect) {
		// The rectangle is in page coordinates and is mapped to screen coordinates here.
		super.setBounds(AppLauncher.mainWindow.getPrimaryView().scaleRect(rect));
	}

	/**
	 * Create a test to determine if point is within normal bounds of rectangle
	 * @return boolean flag for determination
	 */
	final boolean isAtEdge() {
		boolean alert = false;
		Insets paddings = this.getInsets();
		// A pointer inside the inset band counts as at the edge, where the move cursor is kept.
		if ((pointer != null) && (
				(pointer.x <= paddings.left) 
		|| (pointer.x >= getWidth() - paddings.right)
		|| (pointer.y <= paddings.top) 
		|| (pointer.y >= getHeight() - paddings.bottom))) {
			alert = true;
		}
		return alert;
	}
	
	/**
	* <p>This method checks whether the current formatted text in the editor 
	* overflows the visible displayable area.  It is called by the border 
	* painting to determine a warning color of the border.</p>
	* @return boolean - result to determine depth of field exceeded
	*/
	public final boolean isOverflowing() {
		// Text taller than the pane does not fit; this turns the border red.
		if (this.getPreferredSize().height > getHeight()) {
			return true;
		}
		return false;
	}

	@Override
	public void setCursor(Cursor cursor) {
		if ((cursor == null) || (cursor.getType() == Cursor.TEXT_CURSOR)) {
			super.setCursor(cursor);
			return;
		}
		if ((cursor.getType() == Cursor.MOVE_CURSOR) 
		|| (cursor.getType() == Cursor.DEFAULT_CURSOR)) {
			if (!isAtEdge()) {
				// Inside the pane, the move or default cursor shows only below the text; over the
				// text it becomes the text cursor.
				if (pointer.y > getPreferredSize().height) {
					super.setCursor(cursor);
				} else {
					super.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
				}
			} else {
				super.setCursor(cursor);
			}
		} else {
			super.setCursor(cursor);
		}
	}
	
	/**
	* This method draw's the border with the superclass method but 
	* overriding the color of the border depending on the overflow textual 
	* determination.
	* @param bulletin Java.Awt Graphics context
	*/
	@Override
	public void paintBorder(Graphics bulletin) {
		this.borderPainter.setLineColor(isOverflowing() ? Color.RED : Color.DARK_GRAY);
		super.paintBorder(bulletin);
	}

	/**
	* <p>This method overrides the paintComponent method by filling background with 
	* translucent white.  By ending with a super-class 
	* call, we assure that Swing components have a chance to be rendered.</p>
	 * @param console java.awt.Graphics
	 */
	@Override
	public void paintComponent(Graphics console) {
		// Alpha 127 is about half-transparent white, which lets the canvas show through the
		// non-opaque pane.
		console.setColor(new Color(255, 255, 255, 127));
		console.fillRect(0, 0, this.getWidth(), this.getHeight());
		super.paintComponent(console);
	}

	/**
	 * <p>This method always repaints the whole pane, whatever area was requested.</p>
	 */
	@Override
	public void repaint(int left, int top, int width, int height) {
		super.repaint(0, 0, this.getWidth(), this.getHeight());
	}

	/**
	 * Condition our RichTextPane styles from text insertion point
	 */
	final void syncStylesFromCaret() {
		// With the caret at the end of the text there is no character to read, so the panel style
		// is used instead.
		if (getCaretPosition() == getText().length()) {
			this.applyInputStyle();
			return;
		}
		StyledDocument doc = (StyledDocument) getDocument();
		int endpoint, startpt;
		// The character before the selection end is read, the one whose style typing there
		// continues. Example: end 5 reads offset 4; end 0 reads offset 0.
		endpoint = getSelectionEnd();
		if (endpoint > 0) {
			endpoint--;
		} 
		startpt = endpoint;
		Element elem = doc.getCharacterElement(startpt);
		EditableProperties prop = AppLauncher.mainWindow.getObjectEditor().getTextEditor();
		AttributeSet atts = elem.getAttributes();
		Integer alignThis = (Integer)atts.getAttribute(StyleConstants.Alignment);
		if (alignThis != null) {
			if (alignThis.intValue() == StyleConstants.ALIGN_CENTER) {
				prop.setAlignment(1);
			} else
			if (alignThis.intValue() == StyleConstants.ALIGN_RIGHT) {
				prop.setAlignment(2);
			} else {
				prop.setAlignment(0);
			}
		} else {
			// No alignment attribute counts as left.
			prop.setAlignment(0);
		}
		Boolean highlight = ((Boolean)atts.getAttribute(StyleConstants.Bold));
		prop.setBold((highlight != null) && highlight.booleanValue() == true);
		highlight = ((Boolean)atts.getAttribute(StyleConstants.Underline));
		prop.setUnderline((highlight != null) && highlight.booleanValue() == true);
		highlight = (Boolean)atts.getAttribute(StyleConstants.Italic);
		prop.setItalic((highlight != null) && highlight.booleanValue() == true);
		Object family = atts.getAttribute(StyleConstants.FontFamily);
		// The panel is updated only when the value differs.
		if ((family != null) && (!prop.getFontName().equals(family.toString()))) {
			prop.setFontName(family.toString());
		}
		Object size = atts.getAttribute(StyleConstants.FontSize);
		if ((size != null) && (!prop.getFontSize().equals(size.toString()))) {
			prop.setFontSize(size.toString());
		}
		Object value = atts.getAttribute(StyleConstants.Foreground);
		// We need to check for a returned null color against an existing property from panel
		if ((value != null) && (!prop.getColor().equals((Color)value))) {
			prop.setColor((Color)value);
		}
	}
	
	public final void applyFontStyle() {
		EditableProperties prop = AppLauncher.mainWindow.getObjectEditor().getTextEditor();
		Caret cursor = getCaret();
		cursor.setSelectionVisible(true);
		int startpt = getSelectionStart();
		int length = getSelectionEnd() - startpt;
		// With rich text disabled, formatting always covers the whole document, whatever the
		// selection.
		if (disableRichText) {
			startpt = 0;
			length = getDocument().getLength();
		}
		if (length > 0) {
			// Reset the selection to plain first, 
			// then apply each chosen style
			StyledDocument styledDoc = (StyledDocument) getDocument();
			// Resetting to plain first makes cleared flags take effect; replace false keeps font,
			// size and colour.
			styledDoc.setCharacterAttributes(startpt, length, plainStyle, false);
			if (prop.isBold()) {
				styledDoc.setCharacterAttributes(startpt, length, boldStyle, false);
			}
			if (prop.isUnderline()) {
				styledDoc.setCharacterAttributes(startpt, length, underlineStyle, false);
			}
			if (prop.isItalic()) {
				styledDoc.setCharacterAttributes(startpt, length, italicStyle, false);
			}
		} else {
			// Note that we don't reset fonts here, so that 
			// user can type in a style before first character
			getInputAttributes().addAttribute(StyleConstants.Bold, Boolean.valueOf(prop.isBold()));
			getInputAttributes().addAttribute(StyleConstants.Underline, Boolean.valueOf(prop.isUnderline()));
			getInputAttributes().addAttribute(StyleConstants.Italic, Boolean.valueOf(prop.isItalic()));
		}
	}
	
	public final void applyColor() {
		EditableProperties prop = AppLauncher.mainWindow.getObjectEditor().getTextEditor();
		Color color = prop.getColor();
		StyledDocument styledDoc = (StyledDocument) getDocument();
		int startpt = getSelectionStart();
		int length = getSelectionEnd() - startpt;
		if (disableRichText) {
			startpt = 0;
			length = getDocument().getLength();
		}
		if (length > 0) {
			// Styles are cached by name: colour text, family name, or "size" plus the value, as in
			// "size12.0".
			Style service = getStyle(color.toString());
			if (service == null) {
				service = addStyle(color.toString(), defaultStyle);
				StyleConstants.setForeground(service, color);
			}
			styledDoc.setCharacterAttributes(startpt, length, service, false);
		} else {
			// With no selection the colour applies only to text typed next.
			getInputAttributes().addAttribute(StyleConstants.Foreground, color);
		}
	}

	public final void applyAlignment() {
		EditableProperties prop = AppLauncher.mainWindow.getObjectEditor().getTextEditor();
		Caret cursor = getCaret();
		cursor.setSelectionVisible(true);
		StyledDocument styledDoc = (StyledDocument) getDocument();
		int startpt = getSelectionStart();
		int length = getSelectionEnd() - startpt;
		if (disableRichText) {
			startpt = 0;
			length = getDocument().getLength();
		}
		switch (prop.getAlignment()) {
		case 1 :
			styledDoc.setParagraphAttributes(startpt, length, centerStyle, false);
			break;
		case 2 :
			styledDoc.setParagraphAttributes(startpt, length, rightStyle, false);
			break;
		case 3 :
			styledDoc.setParagraphAttributes(startpt, length, fullStyle, false);
			break;
		default :
			styledDoc.setParagraphAttributes(startpt, length, leftStyle, false);
			break;
		}		
	}
	
	public final void applyFontFamily() {
		EditableProperties prop = AppLauncher.mainWindow.getObjectEditor().getTextEditor();
		Caret cursor = getCaret();
		cursor.setSelectionVisible(true);
		int startpt = getSelectionStart();
		int length = getSelectionEnd() - startpt;
		if (disableRichText) {
			startpt = 0;
			length = getDocument().getLength();
		}
		String family = prop.getFontName();
		// Note that we don't reset fonts here, so that 
		// user can type in a style before first character
		if (length > 0) {
			StyledDocument styledDoc = (StyledDocument) getDocument();
			if (family != null) {
				Style service = getStyle(family);
				if (service == null) {
					service = addStyle(family, defaultStyle);
					StyleConstants.setFontFamily(service, family);
				}
				styledDoc.setCharacterAttributes(startpt, length, service, false);
			}
		} else {
			getInputAttributes().addAttribute(StyleConstants.FontFamily, family);
		}
	}

	public final void applyFontSize() {
		EditableProperties prop = AppLauncher.mainWindow.getObjectEditor().getTextEditor();
		Caret cursor = getCaret();
		cursor.setSelectionVisible(true);
		int startpt = getSelectionStart();
		int length = getSelectionEnd() - startpt;
		if (disableRichText) {
			startpt = 0;
			length = getDocument().getLength();
		}
		try {
			Float size = Float.valueOf(prop.getFontSize());
			// intValue truncates before the range check: 3.9 is rejected, 600.9 is accepted.
			if ((size.intValue() >= 4f) && (size.intValue() <= 600f)) {
				// Note that we don't reset fonts here, so that 
				// user can type in a style before first character
				if (length > 0) {
					StyledDocument styledDoc = (StyledDocument) getDocument();
					float entry = size.floatValue();
					Style service = getStyle("size" + entry);
					if (service == null) {
						service = addStyle("size" + entry, defaultStyle);
						StyleConstants.setFontSize(service, Math.round(entry));
						service.addAttribute(TextAttribute.SIZE, new Float(entry));
					}
					styledDoc.setCharacterAttributes(startpt, length, service, false);
				} else {
					getInputAttributes().addAttribute(StyleConstants.FontSize, Math.round(size.floatValue()));
					getInputAttributes().addAttribute(TextAttribute.SIZE, size);									
				}
			} else {
				// out of range: restore the size shown in the panel from the text
				StyledDocument styledDoc = (StyledDocument) getDocument();
				// Out of range, the panel shows again the size of the character at the selection
				// start.
				Element elem = styledDoc.getCharacterElement(startpt);
				AttributeSet atts = elem.getAttributes();
				Object checksize = atts.getAttribute(StyleConstants.FontSize);
				if (checksize != null)
					prop.setFontSize(checksize.toString());
			}
		} catch (NumberFormatException ex) {
			// Non-numeric size text is reported to the user and logged; the text is not changed.
			JOptionPane.showMessageDialog(this, "The Text Size box will only accept numeric values.");
			ErrorReporter.logStackTrace(ex);
		}
	}

	public final void setLineSpacing(float spacing) {
		StyledDocument doc = getStyledDocument();
		SimpleAttributeSet lineSpacing = new SimpleAttributeSet();
		lineSpacing.addAttribute(StyleConstants.LineSpacing, spacing);
		// Line spacing always covers every paragraph, whatever the selection.
		doc.setParagraphAttributes(0, doc.getLength(), lineSpacing, false);
	}

	/**
	 * Syncs the panel styles after a typed character without meta or control.
	 */
	void syncStylesOnKey(KeyEvent event) {
		// Only defined characters typed without meta or control sync the panel.
		if (Character.isDefined(event.getKeyChar()) && !event.isMetaDown() && !event.isControlDown()) {
			syncStylesFromCaret();
		}
	}

	/**
	 * Typing over a selection of the whole text clears it and restores the input style;
	 * any key marks the text object as modified.
	 */
	void replaceFullSelectionOnKey(KeyEvent event) {
		// Only a printable key over a selection of the whole text clears it; the input style is
		// then reapplied so the new text uses the panel style.
		if (getSelectedText() != null && getSelectedText().length() > 0
				&& getText().length() == getSelectedText().length() && Character.isDefined(event.getKeyChar())
				&& !event.isMetaDown() && !event.isControlDown()) {
			setText("");
			applyInputStyle();
		}
		// Any key marks the text object modified, including keys that change nothing.
		context.modified = true;
	}

	void syncStylesOnMouse(MouseEvent event) {
		syncStylesFromCaret();
	}
}
