/*
 * Stand-in for the blogofbug image utilities (Swing effects library, not served by any
 * registry): renders a component or lines of text into an image.
 */
package com.blogofbug.utility;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public final class ImageUtilities {

    private ImageUtilities() {
    }

    /** Paints the component, at its current size, into a translucent image of that size. */
    public static BufferedImage renderComponentToImage(JComponent component) {
        int w = Math.max(1, component.getWidth());
        int h = Math.max(1, component.getHeight());
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            component.paint(g);
        } finally {
            g.dispose();
        }
        return image;
    }

    /**
     * Renders the lines centred, one under another, wrapping each at the given width, onto a
     * transparent image just tall enough to hold them.
     */
    public static BufferedImage renderTextToImage(Font font, Color color, String[] lines, int width) {
        width = Math.max(1, width);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D pg = probe.createGraphics();
        FontMetrics fm = pg.getFontMetrics(font);
        pg.dispose();
        List<String> wrapped = new ArrayList<String>();
        for (String line : lines) {
            wrap(line.trim(), fm, width, wrapped);
        }
        int lineHeight = fm.getHeight();
        BufferedImage image = new BufferedImage(width, Math.max(1, lineHeight * wrapped.size()),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font);
        g.setColor(color);
        int y = fm.getAscent();
        for (String s : wrapped) {
            g.drawString(s, (width - fm.stringWidth(s)) / 2, y);
            y += lineHeight;
        }
        g.dispose();
        return image;
    }

    private static void wrap(String text, FontMetrics fm, int width, List<String> out) {
        if (text.length() == 0) {
            out.add("");
            return;
        }
        StringBuilder line = new StringBuilder();
        for (String word : text.split("\\s+")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && fm.stringWidth(candidate) > width) {
                out.add(line.toString());
                line.setLength(0);
                line.append(word);
            } else {
                line.setLength(0);
                line.append(candidate);
            }
        }
        out.add(line.toString());
    }
}
