package com.gallarel.model;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * <p>This class encapsulates the text within a span from a 
 * start point to an end point</p>
 *
 */
public final class TextSegment {
	/**
	 * Variable reference to parent TextObject 
	 */
	TextObject context;
	String text;
	AttributedString attributed;
	AttributeSet attributes;
	int alignment;
	int start;
	private int end;
	
/**
 * This constructor sets a start and end offset
 */
public TextSegment(TextObject object, String rawchars, int start, int end) {
	super();
	context = object;
	text = rawchars;
	this.start = start;
	this.end = end;
	// Each newline becomes a space one for one, so the length stays equal to the raw text and
	// offsets line up with the raw text.
	attributed = new AttributedString(rawchars.replace('\n', ' '));
}

/**
 * <p>This method is a getter for raw text string</p>
 * 
 * @return java.lang.String
 */
public final String getText() {
	return text;
}

/**
 * <p>This method is a getter for the attributed text</p>
 * 
 * @return java.text.AttributedString
 */
public final AttributedString getAttributedText() {
	return attributed;
}

/**
 * <p>This method returns a string from a TextSegment</p>
 * 
 * @return java.lang.String
 */
@Override
public final String toString() {
	// text segment start/end
	StringBuffer out = new StringBuffer("TextDocument\n");
	out.append("String Length[" + text.length() + "]: " + text + "\n");
	out.append("\tOffset are [" + start + "," + end + "]\n");
	out.append("\t");
	if (attributes != null) {
		Font font = context.document.getFont(attributes);
		Color c = context.document.getForeground(attributes);
		out.append("\tFont is " + font.toString() + "\n");
		out.append("\tColor is " + c.toString() + "\n");
		out.append("\tAlignment is " + alignment + "\n");
	}
	return out.toString();
}

/**
 * <p>Applies font, color and alignment of the given attributes to the whole
 * segment, unless the segment is empty.</p>
 */
void applyAttributes(AttributeSet set) {
	// AttributedString rejects a whole-string addAttribute when its length is 0, so an empty
	// segment keeps its previous attributes.
	if (text.length() != 0) {
		attributes = set;
		Color foreground = context.document.getForeground(set);
		Font font = context.document.getFont(set);
		attributed.addAttribute(TextAttribute.FONT, font);
		attributed.addAttribute(TextAttribute.FOREGROUND, foreground);
		alignment = StyleConstants.getAlignment(set);
	}
}

void setAlignment(int alignment) {
	this.alignment = alignment;
}

/**
 * <p>Applies font, color and underline of the given attributes to a run of
 * document offsets within this segment.</p>
 */
void applyRunAttributes(AttributeSet set, int runStart, int runEnd) {
	Font font = context.document.getFont(set);
	Color foreground = context.document.getForeground(set);
	// TextAttribute.SIZE holds the exact float size, which replaces the rounded integer size in
	// the font.
	Float size = (Float) set.getAttribute(TextAttribute.SIZE);
	if (size != null) {
		font = font.deriveFont(size.floatValue());
	}
	// Document offsets are made relative to the segment. Example: start 40, run 45–50 gives 5–10;
	// the result must lie inside the segment text.
	attributed.addAttribute(TextAttribute.FONT, font, runStart - start, runEnd - start);
	attributed.addAttribute(TextAttribute.FOREGROUND, foreground, runStart - start, runEnd - start);
	if (StyleConstants.isUnderline(set)) {
		// large fonts get a thicker underline
		if (font.getSize() > 100) {
			attributed.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_TWO_PIXEL, runStart - start, runEnd - start);
			// The return keeps the one-pixel underline from being applied on top of the two-pixel
			// one.
			return;
		}
		attributed.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL, runStart - start, runEnd - start);
	}
}
}
