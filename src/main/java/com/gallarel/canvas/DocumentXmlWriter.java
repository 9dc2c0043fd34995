/*
 * Serializes a Swing styled document into an XML file: a document root, one paragraph element per
 * non-empty paragraph with alignment and optionally line spacing, and one content element per text
 * run with font and color attributes. save builds a fresh tree, writeParagraphs walks the
 * paragraph and character elements, and writeStyle fills attributes according to the kind of
 * element it receives. The attribute names and encodings match those XmlDocumentLoader reads. Line
 * spacing is written only when the EditTextOnCanvas flag was on at construction.
 */
package com.gallarel.canvas;

import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/** Write the text content of a document to an XML file **/
public final class DocumentXmlWriter {
    private org.jdom.Document xmlDocument;
    private org.jdom.Element root ;
    
    /**
     * Read once in the constructor; later flag changes don't affect this writer.
     */
    private boolean editTextOnCanvas = false;
    
    public DocumentXmlWriter(){
        editTextOnCanvas = FeatureFlags.getInstance().get("EditTextOnCanvas");
    }

    
    public final void save(DefaultStyledDocument doc, String fileName) {
	// The tree is rebuilt on each call, so one writer can save repeatedly; an existing file is
	// overwritten.
	root = new Element("document");
	xmlDocument = new org.jdom.Document(root);
    
	// loop through elements of doc, which should be paragraphs
	doc.getDefaultRootElement();
	writeParagraphs(doc, root);
	try {
	    File outputFile = new File(fileName);
	    // One-space indentation, with new lines between elements.
	    XMLOutputter xmlout = new XMLOutputter(" ",true);
	    FileOutputStream in = new FileOutputStream(outputFile);
	    try {
		xmlout.output(xmlDocument, in);
	    } finally {
		// Closed in finally so the file handle is released even when writing fails; the
		// IOException then reaches the outer catch and is shown as an error.
		in.close();
	    }
	} catch (IOException exc) {
	    ErrorReporter.showError(exc.toString());
	}
    }
    
    private void writeParagraphs(DefaultStyledDocument doc, Element element) {
	javax.swing.text.Element defaultRoot = doc.getDefaultRootElement();
	for (int i = 0; i < defaultRoot.getElementCount(); i++) {
	    
	    javax.swing.text.Element paragraph = defaultRoot.getElement(i);
	    int pStart = paragraph.getStartOffset();
	    int pEnd = paragraph.getEndOffset();
	    // Zero-length paragraph elements produce no XML element.
	    if (pEnd != pStart) {
		// the paragraph element may contain more items
		Element childElement = new Element("paragraph");
		writeStyle(childElement, paragraph.getAttributes(), doc);
		
		for (int j = 0; j < paragraph.getElementCount(); j++) {
		    
		    javax.swing.text.Element character = paragraph.getElement(j);
		    int start = character.getStartOffset();
		    int end = character.getEndOffset();
		    int chLength = end - start;
		    AttributeSet attributes = character.getAttributes();
		    
		    try {
			// doc.getText returns a string
			String chunk = doc.getText(start, chLength);
			chunk = UiUtils.stripInvalidChars(chunk);
			// don't allow a newline elsewhere than at the end.
			int pos = chunk.indexOf("\n");
			if (pos > 0) {
			    chunk = chunk.substring(0, pos);
			}
			// skip empty elements and single undefined characters
			boolean addToPara = true;
			// A single-character run is dropped when stripping emptied it or its character is not
			// defined in Unicode.
			if (chLength == 1) {
			    if (chunk.length() == 0 || Character.isDefined(chunk.charAt(0))==false) addToPara = false;
			}
			if (pos == 0) addToPara = false;
			if (chunk != null && addToPara) {
			    Element grandchildElement = new Element("content");
			    grandchildElement.setText(chunk);
			    writeStyle(grandchildElement, attributes, doc);
			    
			    childElement.addContent(grandchildElement);
			}
		    } catch (BadLocationException exc) {
			// A bad offset only reports an error; the loop continues with the next run.
			ErrorReporter.showError(exc.toString());
		    }
		}
		element.addContent(childElement);
	    }
	}
	
    }
    
    private final void writeStyle(Element element, AttributeSet attribs, DefaultStyledDocument doc) {
	// The element name selects the style kind: paragraphs get alignment, every other element gets
	// character attributes.
	if (element.getName().equals("paragraph")) {
	    // set alignment
	    int alignment = StyleConstants.getAlignment(attribs);
	    if (alignment == StyleConstants.ALIGN_CENTER) {
		element.setAttribute("align", "CENTER");
	    }
	    if (alignment == StyleConstants.ALIGN_LEFT) {
		element.setAttribute("align", "LEFT");
	    }
	    if (alignment == StyleConstants.ALIGN_RIGHT) {
		element.setAttribute("align", "RIGHT");
	    }
	    if (alignment == StyleConstants.ALIGN_JUSTIFIED) {
		element.setAttribute("align", "JUSTIFIED");
	    }
            if(editTextOnCanvas) {
                // save line-spacing
                element.setAttribute("linespacing", Float.toString(StyleConstants.getLineSpacing(attribs)));
            }
	} else {
	    Color color = doc.getForeground(attribs);
	    Font font = doc.getFont(attribs);
	    
	    // The fractional size stored under TextAttribute.SIZE replaces the whole-point size that
	    // getFont uses, so a size of 10.5 is written as 10.5.
	    Float pointSize = (Float) attribs.getAttribute(TextAttribute.SIZE);
	    if (pointSize != null) {
		float adjSize = pointSize.floatValue();
		font = font.deriveFont(adjSize);
	    }
	    
	    boolean uscore = StyleConstants.isUnderline(attribs);
	    
	    element.setAttribute("fontFamily", font.getFamily());
	    element.setAttribute("fontsize", Float.toString(font.getSize2D()));
	    // Font.getStyle gives 0 plain, 1 bold, 2 italic, 3 bold italic.
	    element.setAttribute("fontstyle", Integer.toString(font.getStyle()));
	    element.setAttribute("fontname", font.getName());
	    // The underline attribute is present only when true.
	    if (uscore == true) {
		element.setAttribute("underline", "true");
	    }
	    element.setAttribute("colorRed", Integer.toString(color.getRed()));
	    element.setAttribute("colorGreen", Integer.toString(color.getGreen()));
	    element.setAttribute("colorBlue", Integer.toString(color.getBlue()));
	}
	
    }
}
