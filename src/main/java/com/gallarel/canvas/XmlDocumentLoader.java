/*
 * Rebuilds a Swing styled document from a JDOM tree by walking it recursively. Each element gets a
 * new unnamed style built from its attributes; content elements append their text with that style,
 * and paragraph elements insert a separating newline and then apply their style as paragraph
 * attributes once their children are in. The attribute names and encodings are those
 * DocumentXmlWriter writes. The lastStyle field carries the latest content style across elements,
 * for the newline between paragraphs and for the final newline in load. load appends to the held
 * document, so a second call adds to the first result.
 */
package com.gallarel.canvas;

import java.awt.Color;
import java.awt.font.TextAttribute;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import org.jdom.Attribute;
import org.jdom.Document;

import com.gallarel.framework.ui.FeatureFlags;

/**
 * Builds a styled document from a parsed XML document
 */
public final class XmlDocumentLoader {
    
    private StyleContext styles;
    private DefaultStyledDocument document;
    /**
     * True until the first paragraph element is seen; only later paragraphs get a leading newline.
     */
    private boolean firstParagraph = true;
    /**
     * Style of the most recent content element; null until one has been loaded.
     */
    private Style lastStyle;
    
    private boolean editTextOnCanvas = false;
    
    public XmlDocumentLoader() {
        styles = new StyleContext();
        document = new DefaultStyledDocument(styles);
        
        editTextOnCanvas = FeatureFlags.getInstance().get("EditTextOnCanvas");
    }
    
    public final void load(Document xmldoc) {
        org.jdom.Element root = xmldoc.getRootElement();
        loadElement(root, 0);
        // The element at the end offset holds the newline a DefaultStyledDocument always keeps
        // last; when its size is 1 it holds only that newline and takes the last content style.
        Element lastElement = document.getCharacterElement(document.getLength());
        int size = lastElement.getEndOffset() - lastElement.getStartOffset();
        // a trailing single-character element gets the last content style
        if (lastElement.getName().equals("content") && size == 1 && lastStyle != null) {
            document.setCharacterAttributes(
                lastElement.getStartOffset(),
                lastElement.getEndOffset(),
                lastStyle,
                true);
        }
        
    }
    
    private void loadElement(org.jdom.Element jdomElement, int depth) {
        boolean isParagraph = false;
        int start = 0;
        String value ;
        String attName ;
        String jdomName = jdomElement.getName();
        
        List jdomAttribs = jdomElement.getAttributes();
        // One unnamed style per XML element, including the root and paragraph elements.
        Style style = styles.addStyle(null, null);
        // Missing color attributes stay 0, so an element without them gets black.
        int red = 0;
        int green = 0;
        int blue = 0;
        float lineSpacing = 0;
        
        // build style for character or paragraph
        Iterator ai = jdomAttribs.iterator();
        while (ai.hasNext()) {
            Attribute jdomAttrib = (Attribute) ai.next();
            attName = jdomAttrib.getName();
            value = jdomAttrib.getValue();
            // check the attibutes
            if (attName.equals("fontname")) {
                StyleConstants.setFontFamily(style, value);
            }
            if (attName.equals("fontstyle")) {
                // The codes match Font.getStyle: 1 bold, 2 italic, 3 both; 0 or any other value
                // leaves the style plain.
                if (value.equals("1")) StyleConstants.setBold(style, true);
                if (value.equals("2")) StyleConstants.setItalic(style, true);
                if (value.equals("3")) {
                    StyleConstants.setItalic(style, true);
                    StyleConstants.setBold(style, true);
                }
            }
            if (attName.equals("align")) {
                if (value.equals("CENTER")) {
                    StyleConstants.setAlignment(style, StyleConstants.ALIGN_CENTER);
                }
                if (value.equals("LEFT")) {
                    StyleConstants.setAlignment(style, StyleConstants.ALIGN_LEFT);
                }
                if (value.equals("RIGHT")) {
                    StyleConstants.setAlignment(style, StyleConstants.ALIGN_RIGHT);
                }
                if (value.equals("JUSTIFIED")) {
                    StyleConstants.setAlignment(style, StyleConstants.ALIGN_JUSTIFIED);
                }
            }
            if (attName.equals("fontsize")) {
                // StyleConstants takes whole points, so "10.5" becomes 11 through Math.round,
                // while the exact 10.5 is kept under TextAttribute.SIZE, where the writer reads it
                // back.
                StyleConstants.setFontSize(style, Math.round(Float.parseFloat(value)));
                style.addAttribute(TextAttribute.SIZE, Float.valueOf(value));
            }
            if (attName.equals("underline")) {
                StyleConstants.setUnderline(style, true);
            }
            if (attName.equals("colorRed")) {
                // A non-numeric value throws NumberFormatException out of load, as does a bad size
                // or line spacing.
                red = Integer.parseInt(value);
            }
            if (attName.equals("colorGreen")) {
                green = Integer.parseInt(value);
            }
            if (attName.equals("colorBlue")) {
                blue = Integer.parseInt(value);
            }
            if(editTextOnCanvas) {
                // read line spacing
                if (attName.equals("linespacing")) {
                    lineSpacing = Float.parseFloat(value);
                }
            }
        }
        StyleConstants.setForeground(style, new Color(red, green, blue));
        if(editTextOnCanvas) {
            // With the flag on and no linespacing attribute, the spacing is set to 0.
            StyleConstants.setLineSpacing(style, lineSpacing);
        }
        
        Style currentStyle = style;
        
        // update attributes and linefeeds of paragraph
        if (jdomName.equals("paragraph")) {
            isParagraph = true;
            // Example: for a second paragraph with the document at length 2, start is 3, which is
            // just past the newline appended next.
            start = document.getLength() + 1;
            
            // add linefeed when starting new paragraph
            // except for the first one
            if (firstParagraph == false) {
                // without a last style the linefeed gets no attributes
                if (lastStyle != null) {
                    // copyAttributes inserts a copy, so later changes to the style don't reach the
                    // text.
                    appendText("\n", lastStyle.copyAttributes());
                } else {
                    appendText("\n", null);
                }
            } else {
                firstParagraph = false;
            }
            
        }
        // append text to paragraph
        if (jdomName.equals("content")) {
            // save as last valid style
            lastStyle = currentStyle;
            // lastStyle is updated before appending so the next paragraph's newline uses this
            // style.
            appendText(jdomElement.getText(), currentStyle.copyAttributes());
        }
        // write child elements
        List children = jdomElement.getChildren();
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            org.jdom.Element child = (org.jdom.Element) iter.next();
            // Children are loaded in document order, so a paragraph's text is complete before its
            // attributes are set below.
            loadElement(child, depth + 1);
        }
        // finally, if paragraph, then ...
        if (isParagraph == true) {
            // Continuing the example: after "\n" and "Yo" the length is 5, so stop is 2 and
            // attributes cover offsets 3 to 5; the first paragraph starts at 1, not 0.
            int stop = document.getLength() - start;
            AttributeSet aset = currentStyle.copyAttributes();
            // replace is false, so the style's attributes merge with those already present.
            document.setParagraphAttributes(start, stop, aset, false);
            try {
                document.getText(start, stop);
            } catch (BadLocationException exc) {
            }
        }
        
    }
    
    private void appendText(String text, AttributeSet aset) {
        try {
            // Always appends at the end; a BadLocationException is printed to standard error and
            // that text is left out.
            document.insertString(document.getLength(), text, aset);
        } catch (BadLocationException exc) {
            System.err.println(exc.toString());
        }
    }
    
    public final DefaultStyledDocument getDocument() {
        return this.document;
    }
    
    /**
     * After release, getDocument returns null and load fails with a NullPointerException.
     */
    public final void release() {
        this.styles = null;
        this.document = null;
    }
}
