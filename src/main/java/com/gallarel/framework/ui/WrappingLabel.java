package com.gallarel.framework.ui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * A label whose text wraps onto several lines. Plain text is shown as html so that it wraps at the
 * width the layout gives; after setWidth the preferred size is that width and the height the
 * wrapped text needs.
 */
public class WrappingLabel extends JLabel {
    private int wrapWidth = 0;

    public WrappingLabel(String text) {
        super();
        setText(text);
    }

    @Override
    public void setText(String text) {
        if (text != null && !text.startsWith("<html>")) {
            text = "<html>" + text + "</html>";
        }
        super.setText(text);
    }

    /**
     * Sets the width in pixels at which the text wraps.
     */
    public final void setWidth(int width) {
        this.wrapWidth = width;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        View view = (View) getClientProperty(BasicHTML.propertyKey);
        if (wrapWidth <= 0 || view == null) {
            return super.getPreferredSize();
        }
        Insets insets = getInsets();
        int textWidth = wrapWidth - insets.left - insets.right;
        view.setSize(textWidth, 0);
        int textHeight = (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS));
        return new Dimension(wrapWidth, textHeight + insets.top + insets.bottom);
    }
}
