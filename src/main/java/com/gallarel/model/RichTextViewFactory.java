package com.gallarel.model;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Views for the rich text editor: the usual styled-text views, except that the whole text (the
 * section) is laid out in a ScaledBoxView, so it is shown at the canvas zoom and font scale.
 */
final class RichTextViewFactory implements ViewFactory {

    RichTextViewFactory(RichTextEditorKit kit) {
    }

    public View create(Element element) {
        String kind = element.getName();
        if (AbstractDocument.ContentElementName.equals(kind)) {
            return new LabelView(element);
        } else if (AbstractDocument.ParagraphElementName.equals(kind)) {
            return new ParagraphView(element);
        } else if (AbstractDocument.SectionElementName.equals(kind)) {
            return new ScaledBoxView(element, View.Y_AXIS);
        } else if (StyleConstants.ComponentElementName.equals(kind)) {
            return new ComponentView(element);
        } else if (StyleConstants.IconElementName.equals(kind)) {
            return new IconView(element);
        }
        return new LabelView(element);
    }
}
